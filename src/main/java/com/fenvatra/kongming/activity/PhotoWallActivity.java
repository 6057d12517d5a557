/*
 * Shows a grid of device images so the user can pick one photo or take a new one with the camera,
 * and reports the choice to the calling activity. It keeps the shared ImageCacheUtil.images and
 * ImageCacheUtil.selects lists in step, index by index, with slot 0 holding a "photo" entry that
 * starts the camera. Grid taps update the selection flags and post codes to the handler, which
 * refreshes the adapter and shows the confirm button. Confirming a pick, or a camera result,
 * writes SystemUtil.ImageGlobal.PhotoPath and sets an OK result whose "PhotoResult" extra is
 * "Photo" or "Camera".
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatra.kongming.R;
import com.fenvatra.kongming.image.ImageCacheUtil;
import com.fenvatra.kongming.image.ImageCacheUtil.Select;
import com.fenvatra.kongming.image.ImageSaveAndLoad;
import com.fenvatra.kongming.image.ImageService;
import com.fenvatra.kongming.image.PhotoWallAdapter;
import com.fenvatra.kongming.image.PhotoWallAdapter.ViewHolder;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PhotoWallActivity extends Activity implements OnClickListener {

	/**
	 * 手机拍照
	 */
	private static final int CAMERA_WITH_DATA = 1001;
	/**
	 * The adapter is built over ImageCacheUtil.images itself, so changes to that shared list show
	 * up after notifyDataSetChanged.
	 */
	private PhotoWallAdapter adapter = null;

	/**
	 * 确定选择照片
	 */
	private Button photo_button = null;
	/**
	 * 照片列表
	 */
	private GridView photo_wall = null;

	/**
	 * 声明当前Activity的名字
	 */
	private final String mPageName = "PhotoWallActivity";

	public PhotoWallActivity() {
		super();

		// Assigned in the constructor, so it is set before onCreate and before any listener posts
		// to it. Code 0 refreshes the grid and shows the confirm button, 1 only refreshes, and 2
		// and 3 open and close the scanning dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					adapter.notifyDataSetChanged();
					photo_button.setVisibility(View.VISIBLE);
					break;
				case 1:
					adapter.notifyDataSetChanged();
					break;
				case 2:
					createLoadingDialog(PhotoWallActivity.this);
					break;
				case 3:
					cancelLoadingDialog();
					break;
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消设置Title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);
		// 通知媒体库更新
		allScan();

		initViews();
	}

	private void parseImages(List<String> images) {

		// A null list leaves the shared lists as they were; otherwise both are rebuilt from
		// scratch so their sizes stay equal.
		if (images != null) {
			ImageCacheUtil.images.clear();
			ImageCacheUtil.selects.clear();

			// Slot 0 is the "photo" marker that the item click handler treats as the camera tile,
			// so real images start at index 1.
			ImageCacheUtil.images.add("photo");
			ImageCacheUtil.selects.add(new ImageCacheUtil.Select(false));

			for (String item : images) {
				ImageCacheUtil.images.add(item);
				ImageCacheUtil.selects.add(new ImageCacheUtil.Select(false));
			}
		}
	}

	private void initViews() {

		ImageService imageService = new ImageService(this);
		parseImages(imageService.getImagesList());

		photo_button = (Button) findViewById(R.id.photo_button);
		photo_button.setVisibility(View.GONE);
		photo_button.setOnClickListener(this);

		photo_wall = (GridView) findViewById(R.id.photo_wall);
		adapter = new PhotoWallAdapter(this, 0, photo_wall,
				ImageCacheUtil.images);
		photo_wall.setAdapter(adapter);
		photo_wall.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The camera tile clears every selection and hides the confirm button, because a
				// camera result skips the confirm step.
				if (ImageCacheUtil.images.get(position).equals("photo")) {
					getBitMapFromCamaraWithOutSD();
					for (int i = 0; i < ImageCacheUtil.selects.size(); i++) {
						ImageCacheUtil.selects.get(i).isSelect = false;
					}
					photo_button.setVisibility(View.GONE);

					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					// Clearing all flags first keeps at most one image selected, so the confirm
					// handler finds a single path.
					for (int i = 0; i < ImageCacheUtil.selects.size(); i++) {
						ImageCacheUtil.selects.get(i).isSelect = false;
					}

					Select select = ImageCacheUtil.selects.get(position);
					select.isSelect = true;
					ViewHolder holder = null;
					if (view == null) {
						view = LayoutInflater.from(PhotoWallActivity.this)
								.inflate(R.layout.photo_layout, null);
						holder = new ViewHolder();
						holder.ItemImage = (ImageView) view
								.findViewById(R.id.ItemImage);
						holder.ItemImageSelect = (ImageView) view
								.findViewById(R.id.ItemImageSelect);
						view.setTag(holder);
					} else {
						holder = (ViewHolder) view.getTag();
					}

					// The tapped cell is styled straight away, before the posted refresh reaches
					// the adapter.
					view.setBackgroundColor(Color.parseColor("#87CEFA"));
					holder.ItemImage.setAlpha(120);
					holder.ItemImage.setScaleType(ScaleType.FIT_CENTER);
					holder.ItemImageSelect.setVisibility(View.VISIBLE);

					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	public void allScan() {
		try {
			MediaScannerConnection.scanFile(this, new String[] {
					Environment.getExternalStorageDirectory().toString(), },
					null, new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
						}
					});

		} catch (Exception e) {
			LogUtil.e("all scan error", e);
		}
	}

	private Dialog loadingDialog = null;

	public void createLoadingDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.dialog_view);
		// An alpha of 25 out of 255 leaves the root view's background mostly transparent.
		v.getBackground().setAlpha(25);
		ImageView spaceshipImage = (ImageView) v
				.findViewById(R.id.loading_dialog_imageview);
		TextView tvMsg = (TextView) v.findViewById(R.id.loading_dialog_textview);

		// 提示语句
		tvMsg.setText("正在扫描...");

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		// Cancelling the previous dialog first keeps only one loading dialog on screen and
		// referenced.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}

		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadingDialog.show();
	}

	private void cancelLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_button:
			SystemUtil.ImageGlobal.PhotoPath = null;

			// Takes the first selected index; the path at that same index in images becomes the
			// chosen photo.
			for (int i = 0; i < ImageCacheUtil.selects.size(); i++) {
				if (ImageCacheUtil.selects.get(i).isSelect) {
					SystemUtil.ImageGlobal.PhotoPath = ImageCacheUtil.images
							.get(i);
					break;
				}
			}

			if (SystemUtil.ImageGlobal.PhotoPath != null) {
				Intent data = new Intent();
				data.putExtra("PhotoResult", "Photo");
				setResult(Activity.RESULT_OK, data);

				// Both shared lists are emptied only once a photo is confirmed, and the path has
				// already been copied into PhotoPath by then.
				ImageCacheUtil.images.clear();
				ImageCacheUtil.selects.clear();

				this.finish();

			} else {
				Util.toastPopWindow(this, "您还没有选择照片");

				photo_button.setVisibility(View.GONE);
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// Only an OK result for the camera request is handled; a cancelled capture leaves the
			// activity open with no result set here.
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// 拍照返回
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				SystemUtil.ImageGlobal.PhotoPath = ImageSaveAndLoad
						.saveBitmap(bitmap, "phototosend");
				// If saving returns null, the toast shows and the activity stays open so the user
				// can try again.
				if (SystemUtil.ImageGlobal.PhotoPath == null) {
					Util.toastPopWindow(this, "图片保存失败");
					break;
				}
				Intent dataIntent = new Intent();
				dataIntent.putExtra("PhotoResult", "Camera");
				setResult(Activity.RESULT_OK, dataIntent);
				finish();

				break;
			}
			break;
		}
	}

	/**
	 * 此方法为了调用系统的相机拍照，不需要储存卡
	 */
	private void getBitMapFromCamaraWithOutSD() {

		try {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The result comes back to onActivityResult under CAMERA_WITH_DATA.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// On a device with no camera app, startActivityForResult throws
			// ActivityNotFoundException, and the user sees a toast instead of a crash.
			Util.toastPopWindow(this, "没有找到相机");
		}

	}

	/**
	 * 关闭当前Activity
	 */
	public void back(View view) {
		this.finish();
	}

	public Handler handler;
}
