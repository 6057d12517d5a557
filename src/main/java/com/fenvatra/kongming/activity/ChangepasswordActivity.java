/*
 * Lets a signed-in user change their password. A button click leads checkChange to read and
 * validate the three fields, and only then does changepassword send the old and new passwords
 * along with the user id and session id from the shared SystemUtil.userinfo. The reply arrives in
 * an IDataEvent callback that first closes the loading dialog and then dispatches on its status
 * code, with 0 handing the JSON to changepasswordSuccess. On success the new password is written
 * back to SystemUtil.userinfo and saved through SharedPreferencesHelper before the screen closes.
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fenvatra.kongming.R;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.bean.BaseBean;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.db.SharedPreferencesHelper;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;
import com.umeng.analytics.MobclickAgent;

public class ChangepasswordActivity extends Activity implements View.OnClickListener {

	private EditText oldpassword = null;
	private EditText password = null;
	private EditText password_2 = null;
	private Button change_button = null;

	/**
	 * checkChange fills these, and changepassword and changepasswordSuccess read them later, so
	 * they carry the submitted values across the asynchronous request.
	 */
	private String oldpasswordcontent = null;
	private String newpasswordcontent = null;
	private String password2content = null;

	private final String mPageName = "ChangepasswordActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepassword);

		initView();

	}

	private void initView() {
		oldpassword = (EditText) findViewById(R.id.oldpassword);
		password = (EditText) findViewById(R.id.password);
		password_2 = (EditText) findViewById(R.id.password_2);
		change_button = (Button) findViewById(R.id.change_button);
		change_button.setOnClickListener(this);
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
		// Page start/end and session calls are paired across onResume and onPause so the analytics
		// library can time this screen under mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void changepasswordSuccess(String jsonStr) {
		BaseBean basebean = null;
		try {
			basebean = BaseBean.parse(jsonStr);
		} catch (Exception e) {
			Util.toastPopWindow(getApplicationContext(),
					"网络请求到的数据异常,errcode(423)");
			return;
		}
		// Only an OK reply updates the in-memory user and its stored copy. A result of
		// error_password, compared ignoring case, gets its own message, and anything else gets a
		// generic failure toast.
		if (null != basebean && basebean.isOk()) {
			SystemUtil.userinfo.password = newpasswordcontent;
			SharedPreferencesHelper.setUserInfo(getApplicationContext(),
					SystemUtil.userinfo);
			finish();
		} else if (basebean.getResult().equalsIgnoreCase("error_password")) {
			Util.toastPopWindow(getApplicationContext(), "旧密码错误");
		} else {
			Util.toastPopWindow(getApplicationContext(), "修改密码失败");
		}
	}

	private void changepassword() {
		Util.createLoadingDialog(ChangepasswordActivity.this, "密码修改中");
		try {
			HttpManager.getKongmingService().changepassword(
					new IDataEvent<String>() {

						@Override
						public void onProcessFinish(int what, String json) {
							Util.cancelLoadingDialog();
							// Status -1 and status 1 each show a toast with its own error code.
							// Other values do nothing beyond the dialog that was already closed.
							switch (what) {
							case -1:
								Util.toastPopWindow(
										getApplicationContext(),
										"网络请求异常,errcode(422)");
								break;
							case 0:
								changepasswordSuccess(json);
								break;
							case 1:
								Util.toastPopWindow(
										getApplicationContext(),
										"网络请求异常,errcode(421)");
								break;
							default:
								break;
							}
						}
					}, 2.21, SystemUtil.userinfo.userid,
					SystemUtil.userinfo.sessionid, oldpasswordcontent,
					newpasswordcontent);
		} catch (Exception e) {
			// A failure while issuing the request never reaches the callback, so the loading
			// dialog has to be closed here.
			Util.cancelLoadingDialog();
			Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(424)");
			LogUtil.e("open app error", e.getMessage());
		}
	}

	private void checkChange() {
		oldpasswordcontent = oldpassword.getText().toString();
		newpasswordcontent = password.getText().toString();
		password2content = password_2.getText().toString();

		// Checks run in field order and stop at the first problem, so only one toast shows per
		// click. A request is sent only when all three fields are non-empty and the confirmation
		// exactly equals the new password.
		if (null == oldpasswordcontent || oldpasswordcontent.length() == 0) {// 旧密码

			Util.toastPopWindow(getApplicationContext(), "请输入旧密码");
			return;
		}
		if (null == newpasswordcontent || newpasswordcontent.length() == 0) {// 新密码

			Util.toastPopWindow(getApplicationContext(), "请输入新密码");
			return;
		}
		if (null == password2content || password2content.length() == 0) {// 密码确认

			Util.toastPopWindow(getApplicationContext(), "请确认新密码");
			return;
		}
		if (!password2content.equals(newpasswordcontent)) {
			Util.toastPopWindow(getApplicationContext(), "两次输入的密码不同");
			return;
		}
		changepassword();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_button:
			checkChange();
			break;
		}
	}

	public void back(View v) {
		finish();
	}
}
