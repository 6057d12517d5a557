/*
 * Lets the user pick a photo and write a short text, then either hand both to SendAnimActivity or
 * share the photo to the WeChat timeline. Picking goes through PhotoWallActivity. Its result comes
 * back in onActivityResult, which loads the bitmap from SystemUtil.ImageGlobal.PhotoPath into
 * sendBitmap, switches between the choose button and the photo preview, and sets
 * ImageGlobal.SendPath. Both the send and share paths read the text into sendString and check
 * sendBitmap first. Sending passes the text on through ImageGlobal.content, while sharing builds a
 * WeChat request here. Page timing is reported to Umeng analytics in onResume and onPause, and
 * onResp turns a WeChat response code into a toast.
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvatra.kongming.R;
import com.fenvatra.kongming.image.CircleImageView;
import com.fenvatra.kongming.image.ImageSaveAndLoad;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;

public class SendActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler{
	private RelativeLayout choose_button = null;
	private CircleImageView photo_imageview = null;
	private Button send_button = null;
	private EditText send_edittext = null;

	/**
	 * Selected picture, where null means nothing is chosen; the send and share paths both check it
	 * before going further. It is set in onActivityResult and cleared after a successful send or
	 * when a picture is rejected as too small.
	 */
	private Bitmap sendBitmap = null;
	/**
	 * Text last read from the edit box by optionSendButton or optionShareButton. sendWeixin uses
	 * it for the message description, so it must be filled before sharing.
	 */
	private String sendString = null;
	
	/**
	 * Page name reported to Umeng; the start call in onResume and the end call in onPause must use
	 * the same name.
	 */
	private final String mPageName = "SendActivity";
    /**
     * WeChat API handle, null until register runs in the share path. ISWXAppInstalled treats null
     * as not installed.
     */
    private IWXAPI api = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_send);
		initView();
	}
	
	private void initView(){
		choose_button = (RelativeLayout)findViewById(R.id.choose_button);
		choose_button.setOnClickListener(this);
		// Swaps the background drawable to give a pressed look. Returning false lets the click
		// listener still receive the tap.
		choose_button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					choose_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_down));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					choose_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle));
				}
				return false;
			}
		});

		send_button = (Button)findViewById(R.id.send_button);
		send_button.setOnClickListener(this);
		findViewById(R.id.share_button).setOnClickListener(this);
		
		send_edittext = (EditText)findViewById(R.id.send_edittext);
		send_edittext.setOnClickListener(this);

		photo_imageview = (CircleImageView)findViewById(R.id.photo_imageview);
		photo_imageview.setOnClickListener(this);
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
	/**
	 * Hides the soft keyboard for the focused view, if there is one. Each null check skips the
	 * call when there is no input manager, focused view or window token.
	 */
	private void inputMethod(){
		InputMethodManager imm = (InputMethodManager)
				getSystemService(this.INPUT_METHOD_SERVICE);
        if (imm != null) {
        	 View focused_view = this.getCurrentFocus();
			if (focused_view != null) {
				IBinder ibinder = focused_view.getWindowToken();
				if (ibinder != null) {
					imm.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
        }
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that reaches the activity, meaning no child view consumed it, dismisses the
			// keyboard.
			inputMethod();
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.send, menu);
		return true;
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home item closes the screen.
		case android.R.id.home: 
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	private void warningSendDialog(){
		new AlertDialog.Builder(this).setMessage(R.string.app_send_warning)
		.setPositiveButton(R.string.app_button_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				})
		.show();
	}
	private void warningShareDialog(){
		new AlertDialog.Builder(this).setMessage(R.string.app_share_warning)
		.setPositiveButton(R.string.app_button_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				})
		.show();
	}
	
	/**
	 * Sending needs at least 5 characters of text, so a 4-character text gets the toast and
	 * nothing is sent. On success the text goes through the shared ImageGlobal.content to
	 * SendAnimActivity, whose result arrives in onActivityResult with request code 1.
	 */
	private void optionSendButton(){
		sendString = send_edittext.getText().toString();
		if(sendBitmap == null || sendString == null || sendString.length() == 0){
			warningSendDialog();
		}else if(sendString.length() < 5){
			Util.toastPopWindow(this, "心情有些单薄，多写点吧。");
		}else{
			SystemUtil.ImageGlobal.content = sendString;
			Intent mIntent = new Intent(SendActivity.this, SendAnimActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(mIntent, 1);
		}
	}
	
	/**
	 * Sharing needs at least 10 characters, more than sending's 5, so a 7-character text can be
	 * sent but not shared. register runs before the install check because ISWXAppInstalled reports
	 * false while api is null.
	 */
	private void optionShareButton(){
		sendString = send_edittext.getText().toString();
		if(sendBitmap == null || sendString == null || sendString.length() == 0){
			warningShareDialog();
		}else if(sendString.length() < 10){
			Util.toastPopWindow(this, "心情有些单薄，多写点吧。");
		}else{
			register();
			if (!ISWXAppInstalled()) {
				Util.toastPopWindow(this, "微信还未安装");
			}else{
				try {
					sendWeixin();
				} catch (MalformedURLException e) {
					Util.toastPopWindow(this, "分享到朋友圈失败!");
					LogUtil.e("SendActivity WeiXin", e.getMessage());
				} catch (IOException e) {
					Util.toastPopWindow(this, "分享到朋友圈失败!");
					LogUtil.e("SendActivity WeiXin", e.getMessage());
				}
			}
		}
	}
	
    public boolean ISWXAppInstalled(){
        return api == null ? false:api.isWXAppInstalled();
    }
    /**
     * Creates a new API handle on each call. If creation yields null, the toast is shown and
     * registration is skipped, which leaves api null so the install check fails.
     */
    private void register(){
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (api == null) {
        	Util.toastPopWindow(this, "微信注册失败!");
            return;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
	/**
	 * Renders a view into a new ARGB_8888 bitmap of the view's own size. Translating by the
	 * negative scroll offsets draws the currently visible part at the origin. Returns null for a
	 * null view.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		if (v == null) {
			return null;
		}
		Bitmap screenshot;
		screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screenshot);
		c.translate(-v.getScrollX(), -v.getScrollY());
		v.draw(c);
		return screenshot;
	}
	/**
	 * Builds a timeline image message with the full bitmap as media, a thumbnail from
	 * Util.compressImage, and a description of the text plus the user's city. For example, text
	 * "hello world" and city X gives "hello world - X".
	 */
	private void sendWeixin()throws MalformedURLException,IOException {
		WXImageObject imgObj = new WXImageObject(sendBitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = sendString+" - "+SystemUtil.userinfo.city;
		msg.thumbData = Util.compressImage(sendBitmap, 32, 32*1024);
		msg.title = "图秘";
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is "img" followed by the current milliseconds, so requests built in
		// different milliseconds get distinct tags.
		req.transaction = "img"+String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	@Override
	public void onClick(View v) {
		// Both the empty choose area and the preview image open the photo wall with request code
		// 1, so a chosen picture can be replaced. Only send checks sendBitmap here; share does its
		// own check inside optionShareButton.
		switch (v.getId()) {
		case R.id.choose_button:
			Intent mIntent = new Intent(SendActivity.this, PhotoWallActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(mIntent, 1);
			break;
		case R.id.photo_imageview:
			Intent mIntentb = new Intent(SendActivity.this, PhotoWallActivity.class);
			mIntentb.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(mIntentb, 1);
			break;
		case R.id.send_button:
			if(sendBitmap != null){
				optionSendButton();
			}else{
				Util.toastPopWindow(this, "请选择图片");
			}
			break;
		case R.id.share_button:
			optionShareButton();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request uses code 1, so the extras decide what happened. A result other than OK
		// leaves all state unchanged.
		if(resultCode == Activity.RESULT_OK){
			String PhotoResult = data.getStringExtra("PhotoResult");
			if(PhotoResult!=null){
				// Camera photos must be at least 32 KB on disk and gallery photos at least 10 KB.
				// Above 300 KB the bitmap is recompressed and saved to SendPath; otherwise
				// SendPath simply points at the original file. For example, a 20 KB file is
				// rejected from the camera but accepted from the gallery.
				if(PhotoResult.equals("Camera")){
					sendBitmap = ImageSaveAndLoad.readBitmap2(SystemUtil.ImageGlobal.PhotoPath);
					// The preview is shown before the size check, which hides it again if the file
					// is too small.
					choose_button.setVisibility(View.GONE);
					photo_imageview.setVisibility(View.VISIBLE);
					photo_imageview.setImageBitmap(sendBitmap);
					long filesize = ImageSaveAndLoad.fileSize(SystemUtil.ImageGlobal.PhotoPath);
					if(filesize < 32*1024){
						Util.toastPopWindow(SendActivity.this, "图片质量太低,请选择高质量的图片发送.");
						sendBitmap = null;
						choose_button.setVisibility(View.VISIBLE);
						photo_imageview.setVisibility(View.GONE);
					}else if(filesize > 300*1024){
						byte[] bt = Util.compressImage(sendBitmap, 300, filesize);
						SystemUtil.ImageGlobal.SendPath = ImageSaveAndLoad.saveBitmap(bt, SystemUtil.ImageGlobal.SendPath);
					}else{
						SystemUtil.ImageGlobal.SendPath = SystemUtil.ImageGlobal.PhotoPath;
					}
				}else if(PhotoResult.equals("Photo")){
					if (SystemUtil.ImageGlobal.PhotoPath != null) {
						sendBitmap = ImageSaveAndLoad.readBitmap2(SystemUtil.ImageGlobal.PhotoPath);
						if(sendBitmap != null){
							choose_button.setVisibility(View.GONE);
							photo_imageview.setVisibility(View.VISIBLE);
							photo_imageview.setImageBitmap(sendBitmap);
						}
					}
					long filesize = ImageSaveAndLoad.fileSize(SystemUtil.ImageGlobal.PhotoPath);
					if(filesize < 10*1024){
						Util.toastPopWindow(SendActivity.this, "图片质量太低,请选择高质量的图片发送.");
						sendBitmap = null;
						choose_button.setVisibility(View.VISIBLE);
						photo_imageview.setVisibility(View.GONE);
					}else if(filesize > 300*1024){
						byte[] bt = Util.compressImage(sendBitmap, 300, filesize);
						SystemUtil.ImageGlobal.SendPath = ImageSaveAndLoad.saveBitmap(bt, SystemUtil.ImageGlobal.SendPath);
					}else{
						SystemUtil.ImageGlobal.SendPath = SystemUtil.ImageGlobal.PhotoPath;
					}
				}else if(!PhotoResult.equals("SendImage")){
					sendBitmap = null;
					choose_button.setVisibility(View.VISIBLE);
					photo_imageview.setVisibility(View.GONE);
				}
			}
			
			// SendResult comes back from the send flow. "success" clears the picture and the text.
			// "no_live" only resets the view and leaves sendBitmap and the text in place.
			String SendResult = data.getStringExtra("SendResult");
			if(SendResult!=null && SendResult.equals("success")){
				Util.toastPopWindow(SendActivity.this, "发送成功!");
				sendBitmap = null;
				choose_button.setVisibility(View.VISIBLE);
				photo_imageview.setVisibility(View.GONE);
				send_edittext.setText("");
			}else if(SendResult!=null && SendResult.equals("no_live")){
				Util.toastPopWindow(SendActivity.this, "照片不存在!");
				choose_button.setVisibility(View.VISIBLE);
				photo_imageview.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// Maps the response code to a string resource. Any code other than OK, user cancel or auth
		// denied falls through to the unknown message.
		int result = 0;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = R.string.errcode_success;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = R.string.errcode_cancel;
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = R.string.errcode_deny;
            break;
        default:
            result = R.string.errcode_unknown;
            break;
        }
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
	/**
	 * Closes the screen; it takes a View parameter so it can serve as a click handler.
	 */
	public void back(View v) {
		finish();
	}
}
