/*
 * Shows a paged list of comments for the article whose id arrives in the "articleId" intent extra,
 * and lets a logged-in user post a new one. initData starts the first page load through
 * CommentRequester. Each later load comes from pull-to-refresh, load-more or onCommentAdded, and
 * its page is delivered to onComments. onComments either replaces or appends to the shared
 * comments list, depending on the refreshing flag set just before the request. The adapter reads
 * that same list through getData and draws each entry with bindItem. Posting checks login, sends
 * the text and shows a progress dialog that onCommentAdded dismisses.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.MyApplication;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.bean.Comment;
import com.nordeza.huaxia.geography.bean.CommentReplayBean;
import com.nordeza.huaxia.geography.model.CommentRequester;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity
        implements BaseListAdapter.ItemProvider,CommentRequester.CommentCallback{
    /**
     * Backing list handed to the adapter through getData; it is only cleared and added to, never
     * reassigned, so the adapter keeps reading the same instance.
     */
    private List<Comment> comments = new ArrayList<>();
    private RecyclerView recyclerView;
    private BaseListAdapter adapter;
    private CommentRequester commentPresenter;
    private TextView emptyView;
    /**
     * Page size and 1-based page number, both sent to the requester as strings; a refresh or a
     * post resets the page to 1 and each load-more adds 1, e.g. 1, 2, 3.
     */
    private int pageSize = 10;
    private int pageNumber = 1;
    private String articleId;
    private SmartRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    /**
     * True when the next result must replace the list (first load, refresh, after a post), false
     * when it must be appended (load-more); it starts true so the load from initData replaces.
     */
    private boolean refreshing = true;
    private EditText contentEdit;
    private String commentText = "";
    private MyApplication application;
    /**
     * Created anew on each send and dismissed in onCommentAdded, which relies on a send having
     * created it first.
     */
    private ProgressDialog progressDialog;

    @Override
    public void initData() {
        application = (MyApplication) getApplication();
        articleId = getIntent().getStringExtra("articleId");
        commentPresenter = new CommentRequester(this,this);
        // The concatenations turn the ints into strings, so size 10 and page 1 are sent as "10"
        // and "1".
        commentPresenter.loadComments(articleId, "" + pageSize, "" + pageNumber);
    }

    @Override
    public void onComments(List<Comment> result) {
        // Replace mode clears first, so a null or empty first page leaves an empty list with the
        // empty hint shown rather than stale comments.
        if(refreshing){
            comments.clear();
            if(result == null || result.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                comments.addAll(result);
                emptyView.setVisibility(View.GONE);
            }
        }else{
            // Append mode: a null or empty page marks the end, switching the footer to its
            // no-more-data state and leaving the list unchanged; pageNumber stays at the value
            // already advanced.
            if(result == null || result.size() == 0){
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                comments.addAll(result);
            }
        }
        // These run after either mode, so whichever gesture started the load is ended and the
        // spinner from the first load is hidden.
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        // The comment input uses the layout id phoneEdit.
        contentEdit = (EditText) findViewById(R.id.phoneEdit);
        ((TextView)findViewById(R.id.title)).setText("评论");
        progressBar  = (ProgressBar) findViewById(R.id.progressbar);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                CommonUtils.hideSoftInput(contentEdit);
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.nulllsTv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is both the adapter's item source and its row binder.
        adapter = new BaseListAdapter(this,this);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The flag is set before the request so the result replaces the list instead of
                // appending.
                refreshing = true;
                pageNumber = 1;
                commentPresenter.loadComments(articleId, "" + pageSize, "" + pageNumber);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Append mode, then the next page, e.g. from page 2 to page 3.
                refreshing = false;
                pageNumber = pageNumber + 1;
                commentPresenter.loadComments(articleId, "" + pageSize, "" + pageNumber);
            }
        });
        findViewById(R.id.sendComTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkLogin shows a login prompt and returns false when no user is logged in, so
                // nothing is sent.
                if(!checkLogin()) return;
                commentText = contentEdit.getText().toString();
                // TextUtils.isEmpty is true for null or empty text only, so text made only of
                // spaces passes and is sent.
                if(TextUtils.isEmpty(commentText)){
                    ToastUtils.showCenterToast("请输入评论内容哦",CommentActivity.this);
                }else{
                    // The request goes out first and the dialog then stays up until onCommentAdded
                    // dismisses it.
                    commentPresenter.addComment(articleId,commentText);
                    progressDialog = new ProgressDialog(CommentActivity.this);
                    progressDialog.setMessage("请求中...");
                    progressDialog.show();
                }
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showSoftInput(CommentActivity.this,contentEdit);
            }
        });
    }

    /**
     * Returns true only when the application reports a logged-in user; otherwise it shows a
     * confirm dialog whose confirm button opens LoginActivity and whose cancel listener does
     * nothing, and it returns false at once without waiting for the user's choice.
     */
    private boolean checkLogin() {
        if(application.isLoggedIn()){
            return true;
        }else{
            ConfirmDialog confirmDialog = new ConfirmDialog(this).build();
            confirmDialog.setContent("需要登录才能评论 是否登录");
            confirmDialog.setConfirm("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CommentActivity.this,LoginActivity.class));
                }
            });
            confirmDialog.setCancel("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            confirmDialog.show();
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_layout;
    }

    @Override
    public List<Comment> getData() {
        return comments;
    }

    /**
     * Every row uses the same layout; the view type is not used.
     */
    @Override
    public int getLayoutId(ViewGroup parent, int type) {
        return R.layout.comment_items;
    }

    @Override
    public <T> void bindItem(CommonViewHolder holder, int position, T item) {
        // The cast holds because getData supplies only Comment items.
        Comment comment = (Comment) item;
        holder.setText(R.id.nicknameTv, comment.getUserName());
        holder.setText(R.id.contentTv,comment.getContent());
        holder.setText(R.id.timeTv,comment.getTs());
        TextView replayTv = holder.getTextView(R.id.replayTv);
        ImageView imageView = (ImageView) holder.getView(R.id.touxiangImg);
        // A null or empty URL falls back to the bundled avatar, which also replaces any image left
        // in a recycled row.
        if(!TextUtils.isEmpty(comment.getHeadImageUrl())){
            ImageLoader.loadAvatar(this,comment.getHeadImageUrl(),imageView);
        }else{
            imageView.setImageResource(R.mipmap.touxiang_img);
        }
        // A comment carries at most one reply, shown as "<creator>回复 : <content>"; hiding the view
        // otherwise keeps a recycled row from showing an earlier reply.
        if(comment.getMemberCommentReply() != null){
            CommentReplayBean memberCommentReply = comment.getMemberCommentReply();
            replayTv.setVisibility(View.VISIBLE);
            replayTv.setText(memberCommentReply.getCreatorName() + "回复 : " +memberCommentReply.getContent());
        }else{
            replayTv.setVisibility(View.GONE);
        }
    }

    /**
     * After a post, reloads from page 1 in replace mode and closes the dialog; the input is emptied
     * only when the post was accepted, so a refused comment can be sent again.
     */
    @Override
    public void onCommentAdded(boolean isSucc) {
        refreshing = true;
        pageNumber = 1;
        commentPresenter.loadComments(articleId, "" + pageSize, "" + pageNumber);
        // Dismisses the dialog created by the last send.
        progressDialog.dismiss();
        CommonUtils.hideSoftInput(contentEdit);
        if (isSucc) contentEdit.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // The back key hides the keyboard and finishes, and the event is still passed on to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtils.hideSoftInput(contentEdit);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
