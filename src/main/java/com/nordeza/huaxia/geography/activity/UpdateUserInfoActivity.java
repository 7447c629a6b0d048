/*
 * Lets the user edit their profile: nickname, gender and avatar. initData fetches the current
 * profile through UserInfoRequest, and its onFetched callback fills the views and the gender
 * field, while the two gender buttons change that field and its highlight. Tapping the avatar
 * opens a popup that starts the camera or the gallery; both results go through cropImage, and the
 * crop result is shown and uploaded through ImageUploadRequest, whose onUploaded stores the
 * returned file fields. The confirm button sends the nickname, the gender and, once an upload has
 * succeeded, the four avatar fields, and onUpdated then posts a refresh event and closes the
 * screen.
 */
package com.nordeza.huaxia.geography.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordeza.huaxia.geography.R;
import com.nordeza.huaxia.geography.bean.HeadportraitBean;
import com.nordeza.huaxia.geography.bean.UserInfoBean;
import com.nordeza.huaxia.geography.model.ImageUploadRequest;
import com.nordeza.huaxia.geography.model.UserInfoRequest;
import com.nordeza.huaxia.geography.utils.ImageLoader;
import com.nordeza.huaxia.geography.utils.StringHolder;
import com.nordeza.huaxia.geography.utils.ToastUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UpdateUserInfoActivity extends BaseActivity implements
	ImageUploadRequest.UploadCallback,
	UserInfoRequest.UserInfoCallback{

	private TextView manTv, womanTv, nicknameTv;
	private ImageView headImg;

	/**
	 * "X" is the value for no gender chosen: setGender shows neither button selected for it, and
	 * the confirm handler treats it, together with an empty nickname, as nothing to change.
	 */
	private String gender = "X", nickName, memberId = "";

	private UserInfoRequest userInfoPresenter;
	private ImageUploadRequest fileUploadPresenter;
	private ProgressDialog loadingDialog;

	@Override
	public int getLayoutId() {
		return R.layout.edit_person_info_layout;
	}

	@Override
	public void initData() {
		// Both requests report back through this activity, the profile one by onFetched and
		// onUpdated and the upload one by onUploaded.
		userInfoPresenter = new UserInfoRequest(this,this);
		userInfoPresenter.fetchUserInfo("");

		fileUploadPresenter = new ImageUploadRequest(this,this);
		loadingDialog = new ProgressDialog(this);
	}

	@Override
	public void onFetched(UserInfoBean bean) {
		// A null bean leaves the views as laid out and memberId empty.
		if (bean != null) {
			memberId = bean.getMemberId();

			// An empty gender from the server is shown as unselected, but the gender field keeps
			// whatever value it already had.
			if (!TextUtils.isEmpty(bean.getGender())) {
				gender = bean.getGender();
				setGender(gender);
			} else {
				setGender("X");
			}

			if (!TextUtils.isEmpty(bean.getNickName())) {
				nicknameTv.setText(bean.getNickName());
			} else {
				nicknameTv.setText("");
			}

			if (!TextUtils.isEmpty(bean.getHeadImgUrl())) {
				ImageLoader.loadAvatar(this,bean.getHeadImgUrl(),headImg);
			} else {
				headImg.setImageResource(R.mipmap.touxiang_img);
			}
		}
	}

	@Override
	public void onUpdated(UserInfoBean bean) {
		// A null result keeps the screen open so the user can try again, and the dialog is
		// dismissed in both cases.
		if (bean != null) {
			// Posts a "refresh" StringHolder on the default EventBus before finishing, for
			// subscribers outside this screen.
			EventBus.getDefault().post(new StringHolder("refresh"));
			finish();
		}
		loadingDialog.dismiss();
	}

	@Override
	public void initViews() {
		nicknameTv = (TextView)findViewById(R.id.editnicknameTv);
		headImg = (ImageView)findViewById(R.id.touxiangImg);
		manTv = (TextView)findViewById(R.id.manTv);
		womanTv = (TextView)findViewById(R.id.womanTv);
		((TextView)findViewById(R.id.title)).setText("编辑资料");

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		manTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gender = "M";
				setGender(gender);
			}
		});

		womanTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gender = "F";
				setGender(gender);
			}
		});

		findViewById(R.id.confirmTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nickName = nicknameTv.getText().toString();
				// Example: an empty nickname with gender still "X" only shows a toast, while a
				// chosen gender goes through even when the nickname is empty.
				if (TextUtils.isEmpty(nickName) && gender.equals("X")) {
					ToastUtils.showCenterToast("无可更改信息",UpdateUserInfoActivity.this);
				} else {
					Map<String,String> map = new HashMap<>();
					// gender is only ever set to "X", "M", "F" or a non-empty server value, so it
					// is always sent, "X" included when only the nickname is filled.
					if (!TextUtils.isEmpty(gender)) {
						map.put("gender", gender);
					}
					if (!TextUtils.isEmpty(nickName)) {
						map.put("nickName", nickName);
					}

					// The avatar fields start as empty strings and are filled only by a successful
					// onUploaded, so they are sent as a full set or not at all.
					if (!TextUtils.isEmpty(fileBrowseUrl) && !TextUtils.isEmpty(headPath)
					&& !TextUtils.isEmpty(headUuid) && !TextUtils.isEmpty(headUsage)) {
						map.put("fileBrowseUrl", fileBrowseUrl);
						map.put("headPath", headPath);
						map.put("headUuid", headUuid);
						map.put("headUsage", headUsage);
					}
					// The dialog shown here is dismissed when onUpdated runs.
					userInfoPresenter.updateUserInfo(map);
					loadingDialog.setMessage("请求中...");
					loadingDialog.show();
				}
			}
		});

		headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initPopuptWindow(view);
			}
		});
	}

	/**
	 * The chosen button gets a yellow background with white text and the other one white with dark
	 * text; any value other than "M" or "F" shows both as unselected. sex must not be null.
	 */
	private void setGender(String sex) {
		if (sex.equals("M")) {
			manTv.setBackgroundColor(getResources().getColor(R.color.yello));
			manTv.setTextColor(getResources().getColor(R.color.white));
			womanTv.setBackgroundColor(getResources().getColor(R.color.white));
			womanTv.setTextColor(getResources().getColor(R.color.black_33));
		} else if (sex.equals("F")) {
			manTv.setBackgroundColor(getResources().getColor(R.color.white));
			manTv.setTextColor(getResources().getColor(R.color.black_33));
			womanTv.setBackgroundColor(getResources().getColor(R.color.yello));
			womanTv.setTextColor(getResources().getColor(R.color.white));
		} else {
			manTv.setBackgroundColor(getResources().getColor(R.color.white));
			manTv.setTextColor(getResources().getColor(R.color.black_33));
			womanTv.setBackgroundColor(getResources().getColor(R.color.white));
			womanTv.setTextColor(getResources().getColor(R.color.black_33));
		}
	}


	/********************照片上传********************/
	private String headUuid = "", headPath = "", headUsage = "", fileBrowseUrl = "";

	private PopupWindow popupWindow;
	private LinearLayout popupLayout;
	private Button cameraBtn;
	private Button photoBtn;
	private Button cancelBtn;
	/**
	 * Photo file on external storage; the camera click makes it again at the same path before each
	 * capture, and the camera result crops this file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
	private Uri cropUri;
	/**
	 * These codes tell onActivityResult which flow a result came from.
	 */
	private int pickRequestCode = 10, cameraRequestCode = 11, cropRequestCode = 12;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从相机返回的数据
		if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
			// The camera wrote its picture to tempFile through EXTRA_OUTPUT, so that file is what
			// gets cropped. A cancelled camera crops nothing.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cropImage(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(UpdateUserInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}

		}
		// 从文件中选择图片
		else if (requestCode == pickRequestCode) {
			// A null data, as when the gallery is left without a choice, starts no crop.
			if (data != null && !data.equals("")) {
				cropImage(data.getData());
			}
		}
		// 从剪切图片返回的数据（上传）
		else if (requestCode == cropRequestCode) {
			// cropUri is where cropImage asked the crop activity to write; a null data is treated
			// as a cancelled crop.
			if (cropUri != null && data != null) {
				try {
					// new URI needs the file: form that cropImage builds; a malformed value is
					// only logged, and then nothing is shown or uploaded.
					File file = new File(new URI(cropUri.toString()));
					// The cropped image is shown at once, before the upload ends; onUploaded
					// dismisses the dialog.
					ImageLoader.loadAvatar(this,cropUri.toString(),headImg);
					List<File> files = new ArrayList<>();
					files.add(file);
					fileUploadPresenter.uploadImages(files,"image.head","",false);
					loadingDialog.setMessage("上传中...");
					loadingDialog.show();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.showCenterToast("取消上传",UpdateUserInfoActivity.this);
			}
		}
		
		// Every result closes the popup, whichever flow it came from.
		if (popupWindow!=null) {
			popupWindow.dismiss();
		}
		// popupLayout is set by initPopuptWindow, which starts every flow that returns here, unless
		// this screen was made again while the camera or gallery ran.
		if (popupLayout != null) popupLayout.clearAnimation();
	}

	@Override
	public void onUploaded(List<HeadportraitBean.Files> files, String msg) {
		// Only the first returned file is used, so a non-null list must hold at least one entry. A
		// null list keeps the previous avatar fields and shows why.
		loadingDialog.dismiss();
		if (files != null) {
			headUuid = files.get(0).getFileUuid();
			headPath = files.get(0).getFileRelPath();
			headUsage = files.get(0).getFileUsage();
			fileBrowseUrl = files.get(0).getFileBrowseUrl();
		} else ToastUtils.showCenterToast(msg,this);
	}

	/**
	 * Each avatar tap inflates a new popup and replaces popupWindow, popupLayout and the buttons,
	 * which the listeners and onActivityResult then use.
	 */
	public void initPopuptWindow(View v) {
		// 拍照或者相册的窗口布局
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.uploadportrait_popupwindows, null);
		RelativeLayout parent = (RelativeLayout) popupView.findViewById( R.id.parent);
		popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_popup);
		cameraBtn = (Button) popupView.findViewById(R.id.item_popupwindows_camera);
		photoBtn = (Button) popupView.findViewById(R.id.upload_popupwindows_Photo);
		cancelBtn = (Button) popupView.findViewById(R.id.item_popupwindows_cancel);
		parent.setBackground(getResources().getDrawable(R.color.headtrans));
		parent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the tinted backdrop closes the popup, and returning false lets the
				// touch go on to other handlers.
				popupWindow.dismiss();
				popupLayout.clearAnimation();
				return false;
			}
		});
		photoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, pickRequestCode);
			}
		});
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The file is made again before each capture, and the camera writes to it
					// through EXTRA_OUTPUT.
					tempFile = new File(Environment.getExternalStorageDirectory(),
							"temp_photo.jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(intent, cameraRequestCode);
				} else {
					Toast.makeText(UpdateUserInfoActivity.this,
							"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});

		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);// 点击空白处时，隐藏掉pop窗口
		// A non-null background is what lets the focusable popup close on outside touches and the
		// back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		// The popup fills the window, placed with Gravity.BOTTOM in the window that holds v.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 剪切图片
	 * @param uri
	 */
	private void cropImage(Uri uri) {
		// 裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The 1:1 aspect and the 150 by 150 output ask the crop activity for a small square
		// avatar.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// Crop output always goes to small.jpg at the root of external storage, so each crop
		// overwrites the last; onActivityResult reads it back through cropUri.
		cropUri = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The crop result comes back as cropRequestCode, which starts the upload.
		startActivityForResult(intent, cropRequestCode);
	}
}
