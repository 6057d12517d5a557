/*
 * Collects an email, a nickname, a password typed twice and a sex choice, checks them, then sends
 * a registration request together with device and location details read from the shared
 * SystemUtil.userinfo. Taps arrive at onClick: the two sex labels call chooseSex, and the register
 * button calls checkRegister, which reads the fields and calls register only when every check
 * passes. register shows a loading dialog and passes a callback to the HTTP service; result code 0
 * sends the response body to registerSuccess. registerSuccess parses it, fills and saves the
 * global user info, starts a chat login and closes both this screen and the login screen. The
 * *content fields are set by checkRegister and read later by register and registerSuccess, so they
 * must be filled before the request goes out.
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

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.fenvatra.kongming.R;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.bean.RegisterBean;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.db.SharedPreferencesHelper;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterActivity extends Activity implements OnClickListener{

	//用户名，密码
	private EditText username = null;
	private EditText nickname = null;
	private EditText password = null;
	private EditText password_2 = null;
	//注册按钮
	private Button register_button = null;
	private TextView sex_man = null;
	private TextView sex_woman = null;
		
	/**
	 * These hold the text as it was when the button was pressed; registerSuccess reads them when
	 * the response arrives, not the live fields.
	 */
	private String usernamecontent = null;
	private String nicknamecontent = null;
	private String passwordcontent = null;
	/**
	 * Only chooseSex changes this, so if the user never taps a label the default 0 is sent.
	 */
	private int sex = 0;  //0 man; 1 woman
	private String password2content = null;
	
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, because a window feature cannot be requested once
			// content has been set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_register);
			
			// Must follow setContentView, or findViewById finds no views and the
			// setOnClickListener calls fail.
			initView();
		}
	/*
		UI的初始化
	 */
	private void initView(){
		username = (EditText)findViewById(R.id.username);
		nickname = (EditText)findViewById(R.id.nickname);
		password = (EditText)findViewById(R.id.password);
		password_2 = (EditText)findViewById(R.id.password_2);
		register_button = (Button)findViewById(R.id.register_button);
		register_button.setOnClickListener(this);
		sex_man = (TextView)findViewById(R.id.sex_man);
		sex_man.setOnClickListener(this);
		sex_woman = (TextView)findViewById(R.id.sex_woman);
		sex_woman.setOnClickListener(this);
	}
	
    /**
     * The same name goes to the page start and end calls so the analytics agent can pair them.
     */
    private final String mPageName = "RegisterActivity";
	
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(mPageName); //统计页面
	    MobclickAgent.onResume(this);
	}
	
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName); 
	    MobclickAgent.onPause(this);
	}
	
	private void registerSuccess(String returndata){
		
		RegisterBean registerbean;
		
		try{	
			// Any parse exception shows error 413 and returns without touching the global user
			// info.
			registerbean = RegisterBean.parse(returndata);
		}catch (Exception e){
			Util.toastPopWindow(getApplicationContext(), "网络请求到的数据异常,errcode(413)");
			return;
		}
	
		// A positive userid counts as success; a null bean or a userid of 0 or less falls through
		// to the result check below.
		if(registerbean != null && registerbean.userid > 0){
			//全局设置为该用户
			SystemUtil.userinfo.userid = registerbean.userid;
			SystemUtil.userinfo.sex = sex;
			SystemUtil.userinfo.nickname = nicknamecontent;
			SystemUtil.userinfo.sessionid = registerbean.sessionid;
			SystemUtil.userinfo.password = passwordcontent;
			//保存到本地
			SharedPreferencesHelper.setUserInfo(getApplicationContext(),SystemUtil.userinfo);
			
			// The chat login is tried only with a non-empty password, and the account name is the
			// numeric userid as text, so userid 42 logs in as "42".
			if(       SystemUtil.userinfo.password != null
					&& SystemUtil.userinfo.password.length() > 0){
				// login runs asynchronously and the screens are finished below without waiting for
				// it, so these callbacks may run after this activity has gone; they touch only the
				// application object and the chat managers.
				EMChatManager.getInstance().login(""+SystemUtil.userinfo.userid,
												  SystemUtil.userinfo.password ,new EMCallBack() {

				            @Override
				            public void onError(int code, String message) {

				            }

				            @Override
				            public void onProgress(int progress, String status) {

				            }

				            @Override
				            public void onSuccess() {
				               
				                // The credentials are stored in the application only after the
				                // chat server has accepted them.
				                KongmingApplication.getInstance().setUserName(""+SystemUtil.userinfo.userid);
				                KongmingApplication.getInstance().setPassword(SystemUtil.userinfo.password);
			                    
			                    try {
			                        // A failure while loading groups or conversations is printed
			                        // and swallowed, so it does not escape the callback.
			                        EMGroupManager.getInstance().loadAllGroups();
			                        EMChatManager.getInstance().loadAllConversations();
			                    } catch (Exception e) {
			                        e.printStackTrace();
			                    }
			                    

				            }
				        });	
			}
			
			//finish 注册和登录窗口
			if(SystemUtil.Activity.loginactivity != null){
				SystemUtil.Activity.loginactivity.finish();
			}
			finish();
		}else if(registerbean != null && registerbean.getResult().equalsIgnoreCase("have")
			){
			Util.toastPopWindow(getApplicationContext(), "账号已经被注册");
		}else{
			Util.toastPopWindow(getApplicationContext(), "注册失败");
		}	
		
	}
	
	
	/*
		注册
	 */
	private void register(){
		// The dialog is closed on every path: in the callback for each result code, or in the
		// catch below if the call throws before the request is sent.
		Util.createLoadingDialog(this, "正在注册");
		try{
			// Each device or location value is URL-encoded as UTF-8, or replaced by "unknown" when
			// it is null; for example a null city is sent as "unknown".
			String phoneband = null;
			String phonemodel = null;
			String province = null;
			String city = null;
			String poi = null;
			try{
				if(SystemUtil.userinfo.phoneBand != null){
					phoneband = URLEncoder.encode(SystemUtil.userinfo.phoneBand,"UTF-8");
				}
				else{
					phoneband = "unknown";
				}
				if(SystemUtil.userinfo.phoneModel != null){
					phonemodel = URLEncoder.encode(SystemUtil.userinfo.phoneModel,"UTF-8");
				}
				else{
					phonemodel = "unknown";
				}
				if(SystemUtil.userinfo.province != null){
					province = URLEncoder.encode(SystemUtil.userinfo.province,"UTF-8");
				}
				else{
					province = "unknown";
				}
				if(SystemUtil.userinfo.city != null){
					city = URLEncoder.encode(SystemUtil.userinfo.city,"UTF-8");
				}
				else{
					city = "unknown";
				}
				if(SystemUtil.userinfo.poi != null){
					poi = URLEncoder.encode(SystemUtil.userinfo.poi,"UTF-8");
				}else{
					poi = "unknown";
				}
				
			}catch(UnsupportedEncodingException e){
				//UTF-8 不可用时使用默认编码
				if(SystemUtil.userinfo.phoneBand != null){
					phoneband = URLEncoder.encode(SystemUtil.userinfo.phoneBand);
				}
				else{
					phoneband = "unknown";
				}
				if(SystemUtil.userinfo.phoneModel != null){
					phonemodel = URLEncoder.encode(SystemUtil.userinfo.phoneModel);
				}
				else{
					phonemodel = "unknown";
				}
				if(SystemUtil.userinfo.province != null){
					province = URLEncoder.encode(SystemUtil.userinfo.province);
				}
				else{
					province = "unknown";
				}
				if(SystemUtil.userinfo.city != null){
					city = URLEncoder.encode(SystemUtil.userinfo.city);
				}
				else{
					city = "unknown";
				}
				if(SystemUtil.userinfo.poi != null){
					poi = URLEncoder.encode(SystemUtil.userinfo.poi);
				}else{
					poi = "unknown";
				}
			}
			// Results arrive through onProcessFinish: 0 passes the body to registerSuccess, while
			// 1 and -1 show errors 411 and 412; any other code only closes the dialog.
			HttpManager.getKongmingService().register(new IDataEvent<String>() {
				@Override
				public void onProcessFinish(int whatEvent, String returnParams) {
					Util.cancelLoadingDialog();
					switch (whatEvent) {
		            case 0:
		                registerSuccess(returnParams);
		                break;

		            case 1:
		            	Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(411)");
		                break;

		            case -1:
		            	Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(412)");
		                break;
		            }
					
				}
			},2.21
			 ,usernamecontent
			 ,URLEncoder.encode(nicknamecontent)
			 ,passwordcontent
			 ,sex
			 ,SystemUtil.userinfo.lat
			 ,SystemUtil.userinfo.lon
			 ,province
			 ,city
			 ,poi
			 ,SystemUtil.userinfo.phoneImei
			 ,phoneband
			 ,phonemodel);
			
		}catch(Exception e){
			// Catches anything thrown while the request is built or sent, including the nickname
			// encoding in the argument list.
			Util.cancelLoadingDialog();
			Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(414)");
			LogUtil.e("open app error",e.getMessage());
		}
		
	}
		
	
	/*
		注册检查
	 */
	private void checkRegister(){
		
		usernamecontent = username.getText().toString();
		nicknamecontent = nickname.getText().toString();
		passwordcontent = password.getText().toString();
		password2content = password_2.getText().toString();
		
		
		// The checks run in order and only the first failure is shown, so a blank field stops the
		// flow before any format check.
		if(usernamecontent == null ||
		   usernamecontent.length() == 0){
			Util.toastPopWindow(getApplicationContext(), "请输入注册邮箱");
		}else if(nicknamecontent == null ||
				 nicknamecontent.length() == 0){
			Util.toastPopWindow(getApplicationContext(), "请输入昵称");
		}
		else if(passwordcontent == null ||
				passwordcontent.length() == 0){
			Util.toastPopWindow(getApplicationContext(), "请输入注册密码");
		}else if(password2content == null ||
				 password2content.length() == 0){
			Util.toastPopWindow(getApplicationContext(), "请确认注册密码");
		}else{
			/*
				检查正确性
			 */
			usernamecontent = usernamecontent.trim();

			// Only the email is trimmed, so an email made only of spaces is caught here; the
			// passwords are compared and sent exactly as typed, spaces included.
			if(usernamecontent.length() == 0){
				Util.toastPopWindow(getApplicationContext(), "请不要输入非法字符");
				return;
			}else if(!password2content.equals(passwordcontent)){
				Util.toastPopWindow(getApplicationContext(), "两次输入的密码不同");
				return;
			}else if(Util.checkEmail(usernamecontent) == false){
				Util.toastPopWindow(getApplicationContext(), "请输入正确格式邮箱");
				return;
			}else if(passwordcontent.length() < 6){
				Util.toastPopWindow(getApplicationContext(), "密码过短");
				return;
			}else{
				//开始注册
				register();
				return;
			}
		}
	}
	/*
		选择性别
	 */
	private void chooseSex(int sex_choice){
		// Any value other than 0 or 1 leaves sex and both backgrounds unchanged.
		if(sex_choice == 0){
			sex = 0;
			sex_man.setBackgroundColor(getResources().getColor(R.color.sex_choose_color));
			sex_woman.setBackgroundColor(getResources().getColor(R.color.sex_unchoose_color));
		}else if(sex_choice == 1){
			sex = 1;
			sex_man.setBackgroundColor(getResources().getColor(R.color.sex_unchoose_color));
			sex_woman.setBackgroundColor(getResources().getColor(R.color.sex_choose_color));
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on views not listed here are ignored.
		switch (v.getId()) {
		case R.id.sex_man:
			chooseSex(0);
			break;
		case R.id.sex_woman:
			chooseSex(1);
			break;
		case R.id.register_button:
			checkRegister();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Takes a View parameter, the form needed for an onClick handler named in a layout file; it
	 * closes only this screen, not the login screen.
	 */
	public void back(View v)
	{
		finish();
	}
}
