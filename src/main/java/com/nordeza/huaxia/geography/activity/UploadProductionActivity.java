/*
 * Lets the user pick up to ten images, give the work a title, text and category, and submit it.
 * initData loads categories through BannerRequester, whose onClassify fills the spinner, and
 * starts the grid with a single "add" tile; it calls photoAdapter, so initViews must have run
 * first. Tapping the last tile asks for storage permission and opens the Matisse picker, whose
 * result is appended to pickedPaths and pickedUris, kept in the same order. Save turns the URIs
 * into files and uploads them; onUploaded builds a ProductionBean that pairs each returned file
 * with the caption the adapter keeps for that position, and saves it through
 * ProductionSaveRequest, whose onItem closes the screen with result 200.
 */
package com.nordeza.huaxia.geography.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.adapter.ImageUploadAdapter;
import com.nordeza.huaxia.geography.bean.Banners;
import com.nordeza.huaxia.geography.bean.CommunityClassifyBean;
import com.nordeza.huaxia.geography.bean.HeadportraitBean;
import com.nordeza.huaxia.geography.bean.OpusImagesBean;
import com.nordeza.huaxia.geography.bean.ProductionBean;
import com.nordeza.huaxia.geography.model.BannerRequester;
import com.nordeza.huaxia.geography.model.ImageUploadRequest;
import com.nordeza.huaxia.geography.model.ProductionSaveRequest;
import com.nordeza.huaxia.geography.utils.UriFileUtils;
import com.nordeza.huaxia.geography.utils.ToastUtils;
import com.nordeza.huaxia.geography.utils.permission.PermissionCallback;
import com.nordeza.huaxia.geography.utils.permission.PermissionsUtil;
import com.nordeza.huaxia.geography.view.callback.ItemCallback;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadProductionActivity extends BaseActivity implements
        ImageUploadRequest.UploadCallback, BannerRequester.BannerCallback,
        ItemCallback<ProductionBean> {

	private Spinner classSpinner;

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ImageUploadAdapter photoAdapter;
    private TextView saveBtn;
    private EditText titleEdit, contentEdit;
    private ProgressDialog loadingDialog;

    private BannerRequester classifyPresenter;
    private ImageUploadRequest fileUploadPresenter;
    private ProductionSaveRequest productionPresenter;

    /**
     * displayItems backs the grid: the picked paths plus a trailing "add" tile while fewer than
     * maxCount are picked.
     */
    private List<String> displayItems = new ArrayList<>(), pickedPaths = new ArrayList<>();
    private List<Uri> pickedUris = new ArrayList<>();
    private List<CommunityClassifyBean> classifyList = new ArrayList<>();

	/**
	 * typeId stays "8" until a spinner item is selected.
	 */
	private String typeId = "8";
    private int maxCount = 10;
    private String nickname = "", headImg = "", phone = "";
    /**
     * Request code for the Matisse picker, checked in onActivityResult.
     */
    private int requestCode = 23;

    @Override
    public int getLayoutId() {
        return R.layout.upload_production_layout;
    }

    @Override
    public void initData() {
        loadingDialog = new ProgressDialog(this);

        classifyPresenter = new BannerRequester(this,this);
        classifyPresenter.loadClassify();
        fileUploadPresenter = new ImageUploadRequest(this,this);
        productionPresenter = new ProductionSaveRequest(this,this);

        // Each extra is null when the launching intent does not carry it.
        nickname = getIntent().getStringExtra("nickname");
        headImg = getIntent().getStringExtra("headimg");
        phone = getIntent().getStringExtra("phone");

        displayItems.add("add");
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBanners(List<Banners> banners) {
        //Do nothing
    }

    @Override
    public void initViews() {
        saveBtn = (TextView)findViewById(R.id.savaInfoTv);
        titleEdit = (EditText)findViewById(R.id.titleEdit);
        contentEdit = (EditText)findViewById(R.id.contentEdit);
        ((TextView)findViewById(R.id.title)).setText("上传作品");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        photoAdapter = new ImageUploadAdapter(this,displayItems);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setListener(photoListener);

        classSpinner = (Spinner)findViewById(R.id.spinner);
        //创建并设置事件监听
        classSpinner.setOnItemSelectedListener(new ClassifySelectedListener());
        classSpinner.setVisibility(View.VISIBLE);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URIs, not the display paths, are what get turned into files for the upload.
                if (pickedUris != null && pickedUris.size() != 0) {
                    loadingDialog.setMessage("拼命上传中...");
                    loadingDialog.show();

                    try {
                        List<File> files = new ArrayList<>();
                        for (int i = 0; i < pickedUris.size(); i++) {
                            // An exception from any single conversion skips the whole upload and says so.
                            files.add(UriFileUtils.uriToFile(UploadProductionActivity.this,pickedUris.get(i)));
                        }
                        fileUploadPresenter.uploadImages(files,"image.misc","opus",true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        ToastUtils.showCenterToast("读取图片失败,请重新选择",UploadProductionActivity.this);
                    }
                } else {
                    ToastUtils.showCenterToast("请选择图片再上传",UploadProductionActivity.this);
                }
            }
        });
    }

    private ImageUploadAdapter.ImageActionListener photoListener = new ImageUploadAdapter.ImageActionListener() {
        @Override
        public void onImageClick(int position) {
            pickImage(position);
        }

        @Override
        public void onDeleteClick(int position) {
            // Both lists lose the same index so that paths and URIs stay aligned.
            pickedPaths.remove(position);
            pickedUris.remove(position);
            // Captions are kept by tile position, so those of the later tiles move up one.
            for (int i = position; i <= pickedPaths.size(); i++) {
                // Example: with three picks, deleting tile 1 leaves two, so i runs from 1 to 2 and
                // copies caption 2 to 1 and caption 3 to 2.
                photoAdapter.getTitles().put(i, photoAdapter.getTitles().get(i + 1));
                photoAdapter.getContents().put(i, photoAdapter.getContents().get(i + 1));
            }
            refreshDisplayItems();
        }
    };

    @Override
    public void onClassify(List<CommunityClassifyBean> classifies) {
        List<String> list = new ArrayList<>();
        // A null or empty list leaves classifyList as it was and gives the spinner an empty
        // adapter.
        if (classifies != null && classifies.size() != 0) {
            classifyList.clear();
            classifyList.addAll(classifies);
            for (int i = 0; i < classifies.size(); i++) {
                list.add(classifies.get(i).getName());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(adapter);
    }

    class ClassifySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinner positions match classifyList because both are built from the same classifies
            // list, in the same order.
            typeId = classifyList.get(position).getId();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    @Override
    public void onUploaded(List<HeadportraitBean.Files> files, String msg) {
        // The i-th returned file is paired with the caption of tile i, and the save uses typeId as
        // it is at this moment.
        if (files != null && files.size() != 0) {
            ProductionBean bean = new ProductionBean();
            bean.setActivityId("0");
            bean.setTypeId(typeId);
            bean.setName(titleEdit.getText().toString());
            bean.setContent(contentEdit.getText().toString());
            bean.setMemberName(nickname);
            bean.setPhoneNo(phone);

            List<OpusImagesBean> list = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                String name = photoAdapter.getTitles().get(i);
                String content = photoAdapter.getContents().get(i);
                OpusImagesBean images = new OpusImagesBean();
                images.setActivityId("0");
                images.setTypeId(typeId);
                images.setImageUuid(files.get(i).getFileUuid());
                images.setImagePath(files.get(i).getFileRelPath());
                images.setImageUsage(files.get(i).getFileUsage());
                images.setFileBrowseUrl(files.get(i).getFileBrowseUrl());
                images.setName(name);
                images.setContent(content);
                list.add(images);
            }
            bean.setOpusImages(list);

            // On this path the loading dialog is not dismissed here; it is handed to the save
            // request.
            productionPresenter.saveProduction(bean,loadingDialog);
        } else {
            ToastUtils.showCenterToast(msg,this);
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onItem(ProductionBean bean) {
        ToastUtils.showCenterToast("图片上传成功",this);
        // Result code 200 tells the calling screen the work was saved.
        setResult(200);
        finish();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == requestCode && resultCode == RESULT_OK) {
            // refreshDisplayItems reads only pickedPaths, so it does not matter that the URIs are
            // added after it.
            pickedPaths.addAll(Matisse.obtainPathResult(data));
            refreshDisplayItems();
            pickedUris.addAll(Matisse.obtainResult(data));
        }
    }

    private void pickImage(final int index) {
        PermissionsUtil.requestPermission(this, new PermissionCallback() {
            @Override
            public void onGranted(String[] strings) {
                // Only a tap on the last tile opens the picker; taps on other tiles do nothing
                // here.
                if (index == displayItems.size() - 1) {
                    // Example: with 7 picked, at most 3 more can be chosen, which keeps the total
                    // at maxCount.
                    int maxSelectNum = maxCount - pickedPaths.size();
                    Matisse.from(UploadProductionActivity.this).choose(MimeType.ofImage())
                            .theme(R.style.Matisse_Dracula).countable(true).maxSelectable(maxSelectNum)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(0.85f).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                            .forResult(requestCode);
                }
            }
            @Override
            public void onDenied(String[] strings) {
                ToastUtils.showCenterToast("获取图库权限被拒绝",UploadProductionActivity.this);
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE });
    }

    private void refreshDisplayItems() {
        displayItems.clear();
        displayItems.addAll(pickedPaths);
        // Example: three picks give three paths plus "add", and ten picks give ten paths with no
        // "add" tile.
        if (displayItems.size() >= 0 && displayItems.size() < maxCount) {
            displayItems.add("add");
        }
        photoAdapter.notifyDataSetChanged();
    }
}
