/*
 * Lets the signed-in user edit their nickname and sex, with both fields pre-filled from the shared
 * SystemUtil.userinfo. Tapping a sex label stores 0 or 1 in the sex field and recolours both
 * labels. Saving checks the nickname, then sends a JSON UserInfo through HttpManager while a
 * loading dialog shows. On a successful BaseBean reply it copies the new values into
 * SystemUtil.userinfo, persists them with SharedPreferencesHelper and closes the screen.
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvatra.kongming.R;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.bean.BaseBean;
import com.fenvatra.kongming.bean.UserInfo;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.db.SharedPreferencesHelper;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;

import java.net.URLEncoder;

/**
 * 个人信息修改
 */
public class PersonInfoEditActivty extends Activity {

	private TextView sex_man = null, sex_woman = null;

	/**
	 * Selected sex, 0 or 1 as set by chooseSex; it starts at 0 and is the value updateInfo sends.
	 */
	private int sex = 0;

	private EditText nicknameEt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personinfo_edit);

		init();
	}

	private void init() {
		nicknameEt = (EditText) findViewById(R.id.nickname_edit);
		nicknameEt.setText(SystemUtil.userinfo.nickname);

		sex_man = (TextView) findViewById(R.id.sex_man);
		sex_man.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSex(0);
			}
		});

		sex_woman = (TextView) findViewById(R.id.sex_woman);
		sex_woman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSex(1);
			}
		});

		// Applies the stored sex so the field and the label colours match the profile before any
		// tap; a stored value other than 0 or 1 leaves sex at 0 and neither label recoloured.
		chooseSex(SystemUtil.userinfo.sex);

		Button saveBtn = (Button) findViewById(R.id.save_button);
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				updateInfo();
			}
		});
	}

	private void updateInfo() {
		String nickname = nicknameEt.getText().toString().trim();
		// The nickname is trimmed first, so one made only of spaces is rejected here and no
		// request is sent.
		if (nickname.length() <= 0) {
			Util.toastPopWindow(this, "昵称不能为空");
			return;
		}

		Util.createLoadingDialog(this, "正在更新个人资料");

		try {
			UserInfo userInfo = new UserInfo();
			userInfo.setUserid(SystemUtil.userinfo.userid);
			userInfo.setSex(sex);
			// Only the copy sent to the server is URL-encoded; the local profile later gets the
			// plain trimmed text.
			userInfo.setNickname(URLEncoder.encode(nickname));

			HttpManager.getKongmingService().updatePersonInfo(
					new IDataEvent<String>() {

						@Override
						public void onProcessFinish(int what, String result) {
							// The dialog is dismissed for every callback code, but only code 0
							// goes on to parse the reply, and a code other than 0, 1 or -1 shows
							// nothing.
							Util.cancelLoadingDialog();
							switch (what) {
							case 0:

								updateInfoSuccess(result);
								break;
							case 1:
								Util.toastPopWindow(getApplicationContext(),
										"网络请求异常,errcode(702)");
								break;

							case -1:
								Util.toastPopWindow(getApplicationContext(),
										"网络请求异常,errcode(703)");
								break;
							}
						}
					}, 2.21, new Gson().toJson(userInfo));

		} catch (Exception e) {
			// Exceptions thrown while building or sending the request end up here, so the dialog
			// opened above is closed on this path too.
			Util.cancelLoadingDialog();

			Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(701)");
			LogUtil.e("save personinfo error", e.getMessage());
		}
	}

	private void updateInfoSuccess(String result) {
		BaseBean baseBean = BaseBean.parse(result);
		// A reply that fails to parse gives null and is handled like a rejected update: the
		// profile is left untouched and the screen stays open.
		if (null == baseBean || !baseBean.isOk()) {
			Util.toastPopWindow(this, "更新失败，请重试");
		} else {

			SystemUtil.userinfo.nickname = nicknameEt.getText().toString()
					.trim();
			SystemUtil.userinfo.sex = sex;
			SharedPreferencesHelper.setUserInfo(
					this.getApplicationContext(), SystemUtil.userinfo);
			finish();
		}
	}

	private void chooseSex(int type) {
		if (type == 0) {
			this.sex = 0;
			sex_man.setBackgroundColor(getResources().getColor(
					R.color.sex_choose_color));
			sex_woman.setBackgroundColor(getResources().getColor(
					R.color.sex_unchoose_color));

		} else if (type == 1) {
			this.sex = 1;
			sex_man.setBackgroundColor(getResources().getColor(
					R.color.sex_unchoose_color));
			sex_woman.setBackgroundColor(getResources().getColor(
					R.color.sex_choose_color));
		}
	}

	public void back(View view) {
		this.finish();
	}
}
