/*
 * Plays a "send" animation over a translucent SurfaceView while a photo is uploaded on a
 * background thread, then reports the outcome to the caller and finishes. onCreate wires the
 * surface, starts a 120 ms timer and launches the upload; the surface callback draws the first
 * frame, and each timer tick draws one frame and advances progress until it reaches 40. The upload
 * thread and the timer coordinate through the volatile flags isSend, isAnim and loadingStart, and
 * both post numbered messages to the handler. On the main thread the handler shows the loading
 * dialog, toasts, saves the returned bean and sets the activity result.
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvatra.kongming.R;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.db.DBManager;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.net.FormFile;
import com.fenvatra.kongming.net.HttpUtil;
import com.fenvatra.kongming.util.ImageUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SendAnimActivity extends Activity {
	private SurfaceView send_surfaceview = null;
	private SurfaceHolder send_surfaceholder = null;
	private CatchLightBean bean = null;
	private final String mPageName = "SendAnimActivity";
	/**
	 * True while the upload thread is still working; cleared once the post returns or throws,
	 * which lets the timer report a result when the animation ends.
	 */
	private volatile boolean isSend = true;
	/**
	 * True until the animation reaches frame 40; an upload that returns an empty reply only
	 * reports failure itself once this is false.
	 */
	private volatile boolean isAnim = true;
	/**
	 * Makes sure the loading dialog is requested only once, even though the timer keeps ticking at
	 * frame 40.
	 */
	private volatile boolean loadingStart = false;

	/**
	 * Runs on the main thread and maps message codes to UI: 1 shows the loading dialog, 2 means
	 * the photo file is missing, 3 is success, and 0 or 4 is failure. Both outcomes finish with
	 * RESULT_OK and differ only in the "SendResult" extra.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent it = new Intent();
			switch (msg.what) {
			case 1:
				createLoadingDialog(SendAnimActivity.this);
				break;
			case 2:
				Util.toastPopWindow(SendAnimActivity.this, "发送的照片不存在");
				break;
			case 3:// 发送成功
				// The bean parsed by the upload thread is stored before finishing; the timer is
				// cancelled so no later tick posts a failure message.
				saveSendLight();
				Util.toastPopWindow(SendAnimActivity.this, "发送成功");
				cancelLoadingDialog();
				timer.cancel();
				it.putExtra("SendResult", "success");
				setResult(Activity.RESULT_OK, it);
				finish();
				break;
			case 0:
			case 4:// 失败
				Util.toastPopWindow(SendAnimActivity.this, "发送失败");
				cancelLoadingDialog();
				timer.cancel();
				it.putExtra("SendResult", "no_live");
				setResult(Activity.RESULT_OK, it);
				finish();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_anim_activity);
		// The view must be set up before the timer starts, because draw() reads the holder; frames
		// before surfaceCreated fail and are logged.
		initView();
		initTimerTask();
		postImage();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the draw ticks so none run against a destroyed surface.
		timer.cancel();
	}

	/**
	 * Uploads the picture at ImageGlobal.SendPath as a multipart form together with the user id,
	 * position, city and URL-encoded caption. The result is parsed with Gson into a
	 * CatchLightBean, and its "result" field decides between message 3 and message 4.
	 */
	private void postImage() {
		new Thread() {
			public void run() {
				if (SystemUtil.ImageGlobal.SendPath != null) {
					File file = new File(SystemUtil.ImageGlobal.SendPath);
					if (!file.exists()) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						isSend = false;
					} else {
						Map<String, String> params = new HashMap<String, String>();
						try {
							params.put("userid",
									String.valueOf(SystemUtil.userinfo.userid));
							params.put("lat", String.valueOf(SystemUtil.userinfo.lat));
							params.put("lon", String.valueOf(SystemUtil.userinfo.lon));
							params.put("location",
									String.valueOf(SystemUtil.userinfo.city));
							params.put("content",
									URLEncoder.encode(SystemUtil.ImageGlobal.content,
											"utf-8"));
						} catch (UnsupportedEncodingException e) {
							// Rebuilds the same parameters, but encodes the caption with the
							// one-argument encode call instead.
							params.clear();
							params.put("userid",
									String.valueOf(SystemUtil.userinfo.userid));
							params.put("lat", String.valueOf(SystemUtil.userinfo.lat));
							params.put("lon", String.valueOf(SystemUtil.userinfo.lon));
							params.put("location",
									String.valueOf(SystemUtil.userinfo.city));
							params.put("content",
									URLEncoder.encode(SystemUtil.ImageGlobal.content));
						}

						// The upload name is userid_millis.png, for example
						// "42_1700000000000.png", so repeated sends get distinct names.
						FormFile formfile = new FormFile(String.valueOf(
								SystemUtil.userinfo.userid + "_"
										+ System.currentTimeMillis()) + ".png",
								file, "image", "application/octet-stream");

						try {
							String result = HttpUtil
									.post("http://www.sendlight.example:8080/send/sendimage.jsp", params,
											formfile);
							// Cleared before the reply is checked, so every return path below
							// leaves the timer able to report.
							isSend = false;
							if (result == null || result.trim().length() == 0) {
								// If the animation is still running, nothing is sent here; the
								// timer will post message 0 at frame 40 because isSend is now
								// false.
								if (!isAnim) {
									Message msg = new Message();
									msg.what = 4;
									handler.sendMessage(msg);
								}
								return;
							}
							Gson gson = new Gson();
							bean = gson.fromJson(result, CatchLightBean.class);
							if (bean.getResult().equalsIgnoreCase("ok")) {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
							}

						} catch (Exception e) {
							LogUtil.e("Send", e);
							// No message is sent on an exception; the failure is reported by the
							// timer's message 0 once the animation ends.
							isSend = false;
						}
					}
				}

			};
		}.start();
	}

	/**
	 * Persists the server's record of the sent item; this is a no-op if parsing never produced a
	 * bean.
	 */
	private void saveSendLight() {
		if (bean != null) {
			DBManager dbmanager = new DBManager(SendAnimActivity.this);
			dbmanager.addLight(bean);
			dbmanager.close();
		}
	}

	private Dialog loadingDialog = null;

	public void createLoadingDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_dialog_imageview);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_dialog_textview);// 提示文字
		tipTextView.setText("正在发送中...");// 设置加载信息

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		// Cancels any earlier dialog so that only one loading dialog is shown at a time.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true); // 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	private void cancelLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.send, menu);
		return true;
	}

	private void initView() {
		send_surfaceview = (SurfaceView) findViewById(R.id.send_surfaceview);
		// Puts the surface above the window so its translucent frames show over the layout behind
		// it.
		send_surfaceview.setZOrderOnTop(true);
		send_surfaceholder = send_surfaceview.getHolder();
		send_surfaceholder.setFormat(PixelFormat.TRANSLUCENT);
		send_surfaceholder.addCallback(new SurfaceCallBack());
	}

	class SurfaceCallBack implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			// The first frame can only be drawn once the surface exists, so the bitmap setup
			// happens here rather than in onCreate.
			initCanvas();

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

	}

	private TimerTask task = null;
	private Timer timer = new Timer();

	/**
	 * Cancels any previous task and timer, then ticks every 120 ms with no delay; 40 frames take
	 * about 4.8 s.
	 */
	private void initTimerTask() {
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		task = new DrawTimerTask();
		timer = new Timer();
		timer.schedule(task, 0, 120);
	}

	private int surfaceview_left = 0;
	private int surfaceview_top = 0;
	private int surfaceview_right = 0;
	private int surfaceview_bottom = 0;

	/**
	 * Caches the view bounds in parent coordinates; draw() uses only their differences as the
	 * frame size.
	 */
	private void initSurfaceHeight() {
		surfaceview_left = send_surfaceview.getLeft();
		surfaceview_top = send_surfaceview.getTop();
		surfaceview_right = send_surfaceview.getRight();
		surfaceview_bottom = send_surfaceview.getBottom();
	}

	private Bitmap bitmap = null;
	private Bitmap background = null;
	private int need_height = 0;
	private int need_width = 0;
	/**
	 * Per-frame steps: the bitmap shrinks by 1/80 of its size on each side per frame, and cipUp
	 * lifts it by 3% of the surface height per frame.
	 */
	private int cipWidth = 0;
	private int cipHeight = 0;
	private int cipUp = 0;
	private volatile int progress = 0;

	/**
	 * Crops to the smaller side and keeps only the pixels inside the inscribed circle, because
	 * SRC_IN draws the source only where the circle already painted. A 300x200 input yields a
	 * 200x200 disc taken from the left 200 columns, since the source is drawn at the origin.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width > height) {
			width = height;
		} else {
			height = width;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawCircle(width / 2, height / 2, width / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	private void initCanvas() {

		initSurfaceHeight();
		Canvas canvas = send_surfaceholder.lockCanvas();
		// Draws from PhotoPath, which is a different global from the SendPath that gets uploaded.
		File file = new File(SystemUtil.ImageGlobal.PhotoPath);
		bitmap = ImageUtil.decodeFile(file);
		bitmap = GetRoundedCornerBitmap(bitmap);
		background = BitmapFactory
				.decodeResource(this.getResources(), R.drawable.back_2);
		// Scales the disc to half the surface height. For an 800 px tall surface and a 1000 px
		// disc, scale is 0.4, giving a 400 px bitmap.
		int width_start = (surfaceview_bottom - surfaceview_top) / 2;
		float scale = ((float) width_start) / bitmap.getWidth();
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// 得到新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		// With the 400 px bitmap, cipWidth and cipHeight are 5, cipUp is 24 and need_height is
		// 640, so the image centre starts 4/5 of the way down, horizontally centred.
		cipWidth = bitmap.getWidth() / 80;
		cipHeight = bitmap.getHeight() / 80;
		cipUp = (surfaceview_bottom - surfaceview_top) * 3 / 100;
		need_height = (surfaceview_bottom - surfaceview_top) * 4 / 5;
		need_width = (surfaceview_right - surfaceview_left) / 2;

		// The first frame draws the bitmap at half size (±a quarter of its size around the
		// centre), which matches draw() at progress 0.
		int bitmapShowLeft = need_width - bitmap.getWidth() / 4;
		int bitmapShowTop = need_height - bitmap.getHeight() / 4;
		int bitmapShowRight = need_width + bitmap.getWidth() / 4;
		int bitmapShowBottom = need_height + bitmap.getHeight() / 4;
		Paint bitmappaint = new Paint();
		canvas.drawBitmap(bitmap, null, new RectF(bitmapShowLeft, bitmapShowTop,
				bitmapShowRight, bitmapShowBottom), bitmappaint);
		send_surfaceholder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Composes each frame off-screen (fill, stretched background, moving disc) and then copies it
	 * to the locked surface canvas. The canvas is unlocked in finally, so an exception mid-frame
	 * never leaves the surface locked.
	 */
	public void draw() {

		if (send_surfaceholder != null) {
			Canvas canvas = send_surfaceholder.lockCanvas();

			try {
				Bitmap bak = Bitmap.createBitmap(Math.abs(surfaceview_right
						- surfaceview_left), Math.abs(surfaceview_bottom
						- surfaceview_top), Bitmap.Config.ARGB_8888);
				Canvas bakCanvas = new Canvas(bak);

				Paint mpaint = new Paint();
				bakCanvas.drawRect(0, 0, bak.getWidth(), bak.getHeight(), mpaint);
				bakCanvas.drawBitmap(background, null, new RectF(0, 0,
						bak.getWidth(), bak.getHeight()), mpaint);

				// The shown width is W/2 − 2·cipWidth·progress while the centre rises by cipUp per
				// frame. With the 400 px example at progress 10, the disc is 100 px wide, centred
				// at y = 640 − 240 = 400.
				int bitmapShowLeft = need_width - bitmap.getWidth() / 4 + cipWidth * progress;
				int bitmapShowRight = need_width + bitmap.getWidth() / 4 - cipWidth * progress;
				int bitmapShowTop = need_height - cipUp * progress - bitmap.getHeight() / 4 + cipHeight * progress;
				int bitmapShowBottom = need_height - cipUp * progress + bitmap.getHeight() / 4 - cipHeight * progress;
				Paint bitmappaint = new Paint();
				// The disc fades by 10 alpha steps per frame, for example 155 at progress 10.
				bitmappaint.setAlpha(255 - progress * 10);
				bakCanvas.drawBitmap(bitmap, null, new RectF(
						bitmapShowLeft, bitmapShowTop, bitmapShowRight,
						bitmapShowBottom), bitmappaint);

				// lockCanvas can return null, for instance before the surface exists, so drawing
				// and unlocking both check for it.
				if(canvas!=null){
					canvas.drawBitmap(bak, 0, 0, null);
				}
			} catch (Exception e) {
				LogUtil.e("Send", e);
			} finally {
				if (canvas != null) {
					send_surfaceholder.unlockCanvasAndPost(canvas);
				}
			}
		}

	}

	private class DrawTimerTask extends TimerTask {

		@Override
		public void run() {
			// At frame 40 the animation stops drawing, but the task keeps running so it can still
			// pick up the upload's completion.
			if (progress == 40) {
				if (!loadingStart) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					loadingStart = true;
				}
				if (isAnim) {
					isAnim = false;
				}
				// Once the upload has ended without the handler finishing the activity, message 0
				// reports failure on this tick.
				if (!isSend) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
				return;
			} else {
				draw();
				progress++;
			}
		}
	}
	
	/**
	 * Click handler for a button in the layout; it finishes the activity without setting a result.
	 */
	public void back(View v){
		finish();
	}
}
