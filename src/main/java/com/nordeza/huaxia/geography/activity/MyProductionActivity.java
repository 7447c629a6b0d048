/*
 * Shows a list of works (ProductionBean) in a two-column grid, filtered by a classify chosen from
 * a spinner, with refresh, load-more, upload and delete. initData starts two requests:
 * BannerRequester loads the classifies, which onClassify turns into spinner names, and
 * ProductionListRequest loads page 1 with no classify. Choosing a spinner entry stores its id in
 * classifyId and reloads page 1. Later pages, refreshes, upload returns and deletes all reuse that
 * id. onResult replaces or extends productions according to isRefreshing, and the adapter reads
 * that list back through getData.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.BaseListAdapter;
import com.nordeza.huaxia.geography.adapter.CommonViewHolder;
import com.nordeza.huaxia.geography.bean.Banners;
import com.nordeza.huaxia.geography.bean.CommunityClassifyBean;
import com.nordeza.huaxia.geography.bean.OpusImagesBean;
import com.nordeza.huaxia.geography.bean.ProductionBean;
import com.nordeza.huaxia.geography.bean.Result;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.model.BannerRequester;
import com.nordeza.huaxia.geography.model.ProductionListRequest;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.view.callback.ListCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProductionActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, BaseListAdapter.ItemProvider, BannerRequester.BannerCallback, ListCallback<ProductionBean> {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BaseListAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Backing list handed to BaseListAdapter through getData; refresh results replace its contents
     * and load-more results extend it.
     */
    private List<ProductionBean> productions = new ArrayList<ProductionBean>();
    private ProductionListRequest productionPresenter;
    private BannerRequester classifyPresenter;
    private int pageSize = 15;
    private int pageNum = 1;
    private boolean isRefreshing = true;
    private TextView nicknameView;
    private ImageView avatarView;
    private Button uploadButton;
    /**
     * Filled from the intent in initData and passed on unchanged to the upload screen.
     */
    private String nickname = "", headImg = "", phone = "";
    private Spinner classifySpinner;
    /**
     * Classifies in spinner order, so a spinner position is also an index into this list.
     */
    private List<CommunityClassifyBean> classifies = new ArrayList<>();
    /**
     * Null until a spinner entry is chosen, so the first load and any reload before a choice send
     * no classify id.
     */
    private String classifyId;
    private ProgressDialog progressDialog;

    @Override
    public void initData() {
        progressDialog = new ProgressDialog(MyProductionActivity.this);
        productionPresenter = new ProductionListRequest(this, this);
        classifyPresenter = new BannerRequester(this, this);
        classifyPresenter.loadClassify();
        // Page 1 of 15 items with no classify; isRefreshing is still true here, so onResult
        // replaces the list.
        productionPresenter.loadProductions("" + pageSize, pageNum + "", null, 1);
        nickname = getIntent().getStringExtra("nickname");
        headImg = getIntent().getStringExtra("headimg");
        phone = getIntent().getStringExtra("phone");
        nicknameView.setText(nickname);
        // nicknameView and avatarView come from initViews, which must have run first.
        ImageLoader.loadAvatar(this, headImg, avatarView);

    }

    @Override
    public void onResult(List<ProductionBean> result) {
        if (isRefreshing) {
            productions.clear();
            if (result == null || result.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("此分类下暂未上传作品");
            } else {
                productions.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (result == null || result.size() == 0) {
                // An empty later page marks the end of data and leaves the list as it is; pageNum
                // keeps its raised value.
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                productions.addAll(result);
            }
        }
        // Both finish calls run after either kind of load, so the header and the footer always
        // stop; the progress bar is hidden after the first result.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        emptyView = (TextView) findViewById(R.id.nulllsTv);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("我的作品");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Two cells per row; every cell uses production_items_layout, whatever its view type.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        nicknameView = (TextView) findViewById(R.id.nicknameTv);
        avatarView = (ImageView) findViewById(R.id.touxiangImg);
        uploadButton = (Button) findViewById(R.id.uploderproduction);

        classifySpinner = (Spinner) findViewById(R.id.spinner);
        classifySpinner.setOnItemSelectedListener(new MyProductionActivity.ClassifySelectedListener());
        classifySpinner.setVisibility(View.VISIBLE);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProductionActivity.this, UploadProductionActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("nickname", nickname);
                intent.putExtra("phone", phone);
                intent.putExtra("headimg", headImg);
                // Request code 1 is not checked on return; onActivityResult reloads for result
                // code 200 alone.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Writes classifyId and then calls onRefresh, so each spinner change reloads from page 1 of
     * the new classify.
     */
    class ClassifySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes classifies, which onClassify filled in the same order as the
            // spinner names.
            classifyId = classifies.get(position).getId();
            onRefresh(refreshLayout);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.my_production_layout;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads page 1 of the chosen classify. Also called after an upload returns 200 and after a
        // successful delete.
        pageNum = 1;
        isRefreshing = true;
        productionPresenter.loadProductions("" + pageSize, pageNum + "", classifyId, 1);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The next page is requested for the chosen classify.
        isRefreshing = false;
        pageNum++;
        productionPresenter.loadProductions("" + pageSize, pageNum + "", classifyId, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 reloads; any other code leaves the list as it is.
        if (resultCode == 200) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public List<ProductionBean> getData() {
        return productions;
    }

    @Override
    public <T> void bindItem(CommonViewHolder holder, final int position, T t) {
        final ProductionBean bean = (ProductionBean) t;
        holder.setText(R.id.production_tv, bean.getName());
        ImageView productionImg = holder.getImageView(R.id.production_img);
        ImageView deleteImage = holder.getImageView(R.id.deleteImg);


        // Every cell shows the delete icon. Its click deletes this bean's id and opens a progress
        // dialog, which deleteProduction's callback closes.
        deleteImage.setVisibility(View.VISIBLE);


        ImageLoader.loadHorizontalImage(this, bean.getFileBrowseUrl(), productionImg);

        // The opus image list is captured here and sent as the "viewpager_image" extra when the
        // cell is tapped.
        final List<OpusImagesBean> list = bean.getOpusImages();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProductionActivity.this, ProductionDetailsViewpagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("viewpager_image", (Serializable) list);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
       deleteImage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              deleteProduction(bean.getId());
              progressDialog.setMessage("请求中...");
              progressDialog.show();
           }
       });

    }


    public void deleteProduction(String id) {
        // The body is a JSON object with a single id field, for example {"id":"42"} for id 42,
        // sent as application/json in UTF-8.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        String json = new Gson().toJson(params);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // enqueue runs the call asynchronously; the callback alone decides the toast, the reload
        // and the dialog dismissal.
        CookieApiClient.getInstance(this).getApiService().deleteOpus(requestBody).enqueue(new Callback<Result<String>>() {
            @Override
            public void onResponse(Call<Result<String>> call, Response<Result<String>> response) {
                if (response.isSuccessful()) {
                    Result<String> result = response.body();
                    // A delete counts as done only when the HTTP call succeeds and the Result type
                    // is "info"; page 1 of the current classify is then reloaded.
                    if (result.getType().equals("info")) {
                        ToastUtils.showCenterToast("删除作品成功", MyProductionActivity.this);
                        onRefresh(refreshLayout);
                    } else {
                        ToastUtils.showCenterToast("删除作品失败", MyProductionActivity.this);
                    }

                } else {
                    ToastUtils.showCenterToast("删除作品失败", MyProductionActivity.this);
                }
                // The dialog is dismissed on every response path here and in onFailure, so it
                // closes whenever the call ends.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<Result<String>> call, Throwable t) {
                ToastUtils.showCenterToast("网络连接有误", MyProductionActivity.this);
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.production_items_layout;
    }


    @Override
    public void onBanners(List<Banners> list) {

    }

    @Override
    public void onClassify(List<CommunityClassifyBean> classify) {
        List<String> strings = new ArrayList<>();
        // With no classifies, the previous classifies list is kept and the spinner still gets a
        // new, empty adapter.
        if (classify == null || classify.size() == 0) {

        } else {
            classifies.clear();
            classifies.addAll(classify);
            // Names are added in list order, so spinner index i matches classifies index i.
            for (int i = 0; i < classify.size(); i++) {
                strings.add(classify.get(i).getName());
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strings);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classifySpinner.setAdapter(dataAdapter);
    }
}
