/*
 * Sends free-text user feedback. A click on the save button reads the text box, rejects empty
 * input, URL-encodes the text and passes it with the shared user id to the feedback service. The
 * reply comes back through an IDataEvent callback that closes the loading dialog and dispatches on
 * its status code, with 0 going to feedbackSuccess, which closes the screen only when the parsed
 * reply is OK.
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fenvatra.kongming.R;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.bean.BaseBean;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends Activity implements View.OnClickListener {

	private EditText feedback_edittext = null;
	private Button save_button = null;
	/**
	 * Holds the raw text of the last submission; the encoded form that is sent exists only as a
	 * local in feedback.
	 */
	private String feedback = null;
	private final String mPageName = "FeedbackActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		feedback_edittext = (EditText) findViewById(R.id.feedback_edittext);
		save_button = (Button) findViewById(R.id.save_button);
		save_button.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items in this menu other than home fall through to the default handling in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.send, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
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

	private void feedbackSuccess(String jsonStr) {
		BaseBean basebean = null;
		try {
			basebean = BaseBean.parse(jsonStr);
		} catch (Exception e) {
			Util.toastPopWindow(getApplicationContext(),
					"网络请求到的数据异常,errcode(623)");
			return;
		}
		// Any reply that is not OK, including a null parse result, gets the same failure toast and
		// leaves the screen open so the text can be sent again.
		if (null != basebean && basebean.isOk()) {
			Util.toastPopWindow(getApplicationContext(), "反馈成功");
			finish();
		} else {
			Util.toastPopWindow(getApplicationContext(), "反馈失败");
		}
	}

	private void feedback() {
		feedback = feedback_edittext.getText().toString();
		if (null == feedback || feedback.length() == 0) {
			Util.toastPopWindow(this, "请填上反馈的内容!");
			return;
		}
		Util.createLoadingDialog(FeedbackActivity.this, "正在反馈");
		try {
			String feedbackCode = null;
			// UTF-8 is tried first. If that charset name were rejected, the single-argument encode
			// falls back to the platform default charset.
			try {
				feedbackCode = URLEncoder.encode(feedback, "utf-8");
			} catch (UnsupportedEncodingException e) {
				feedbackCode = URLEncoder.encode(feedback);
			}
			HttpManager.getKongmingService().feedback(new IDataEvent<String>() {

				@Override
				public void onProcessFinish(int what, String json) {
					// The dialog is closed before dispatch so it goes away for every status,
					// including codes the switch ignores.
					Util.cancelLoadingDialog();
					switch (what) {
					case -1:
						Util.toastPopWindow(
								getApplicationContext(),
								"网络请求异常,errcode(622)");
						break;
					case 0:
						feedbackSuccess(json);
						break;
					case 1:
						Util.toastPopWindow(
								getApplicationContext(),
								"网络请求异常,errcode(621)");
						break;
					default:
						break;
					}
				}
			}, 2.21, SystemUtil.userinfo.userid,
					feedbackCode);
		} catch (Exception e) {
			// Exceptions thrown while starting the request skip the callback, so the dialog must
			// be closed here as well.
			Util.cancelLoadingDialog();
			Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(624)");
			LogUtil.e("open app error", e.getMessage());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_button:
			feedback();
			break;
		}
	}

	public void back(View v) {
		finish();
	}
}
