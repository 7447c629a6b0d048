/*
 * Lists messages page by page in a pull-to-refresh list, and lets the user open or delete each
 * one. The first load and every refresh ask MessageListRequest for page 1 with isRefreshing true,
 * so onMessagesLoaded replaces the messages list. Load-more raises pageNum and sets isRefreshing
 * false, so its result is appended instead. A delete goes through MessageRequest, and a non-empty
 * reply reloads page 1. Each load result ends with notifyDataSetChanged.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.MessageAdapter;
import com.nordeza.huaxia.geography.bean.MessageBean;
import com.nordeza.huaxia.geography.model.MessageListRequest;
import com.nordeza.huaxia.geography.model.MessageRequest;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener,
        MessageAdapter.OnItemActionListener, MessageRequest.MessageCallback,MessageListRequest.MessageListCallback {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private MessageAdapter adapter;
    /**
     * Backing list for the adapter; a refresh result clears it and a load-more result grows it.
     */
    protected List<MessageBean> messages=new ArrayList<>();
    protected int pageSize = 10;
    protected int pageNum = 1;
    /**
     * Tells onMessagesLoaded whether to replace or append. It starts true, so the first result
     * from initData replaces.
     */
    protected boolean isRefreshing = true;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private MessageListRequest listPresenter;
    private MessageRequest deletePresenter;
    protected TextView emptyView;

    @Override
    public void initData() {
        listPresenter = new MessageListRequest(this, this);
        deletePresenter =new MessageRequest(this,this);
        // First request: page 1 with isRefreshing still at its initial true.
        listPresenter.loadMessages("", "" + pageSize, "" + pageNum);
        progressDialog = new ProgressDialog(MessageListActivity.this);
    }

    @Override
    public void initViews() {
        emptyView = (TextView) findViewById(R.id.nulllsTv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
       progressBar = (ProgressBar)findViewById(R.id.progressbar);
        TextView title=findViewById(R.id.title);
        title.setText("私信");
      findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
             finish();
          }
      });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this, messages);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.smart_refreshlayout_layout;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        isRefreshing = true;
        listPresenter.loadMessages("", "" + pageSize, "" + pageNum);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isRefreshing = false;
        // Example: after the first page, pageNum goes from 1 to 2 and the request asks for 10
        // items of page 2. pageNum is not lowered again if that page comes back empty.
        pageNum++;
        listPresenter.loadMessages("", "" + pageSize, "" + pageNum);
    }

    @Override
    public void onItemContentClick(View v, int position) {
          // Skipped on an empty list; otherwise position picks the MessageBean sent as the
          // "messages" extra.
          if(messages.size()!=0){
              Intent intent = new Intent(MessageListActivity.this,MessageDetialsActivity.class);
              intent.putExtra("messages",messages.get(position));
              startActivity(intent);
          }

    }

    @Override
    public void onItemDeleteClick(View v, int position) {
        if(messages.size()!=0){
           // The dialog stays up until onMessageResult dismisses it.
           String id =  messages.get(position).getId();
            deletePresenter.deleteMessage(id);
            progressDialog.setMessage("删除中");
            progressDialog.show();
        }

    }

    @Override
    public void onMessageResult(String result) {
        // Any non-empty reply counts as done and reloads page 1 in refresh mode; the dialog is
        // dismissed for every reply.
        if(!TextUtils.isEmpty(result)){
            pageNum = 1;
            isRefreshing = true;
            listPresenter.loadMessages("", "" + pageSize, "" + pageNum);
        }
         progressDialog.dismiss();
    }

    @Override
    public void onMessagesLoaded(List<MessageBean> result) {
        if(isRefreshing){
            messages.clear();
            // A null or empty page 1 leaves the list cleared and shows the empty view.
            if(result==null||result.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                messages.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        }else{
            // A null or empty later page tells the layout there is no more data; the list keeps
            // what it had.
            if(result==null||result.size()==0){
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                messages.addAll(result);
            }
        }
        adapter.notifyDataSetChanged();
        // Both finish calls run in either mode, so the refresh header and the load-more footer
        // always stop.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(View.GONE);
    }
}
