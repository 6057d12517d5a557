/*
 * Lets a user sign in with an email address and password, then signs the same account into the
 * chat service. onCreate finishes any earlier login screen stored in
 * SystemUtil.Activity.loginactivity and stores itself there. The login button runs checkLogin,
 * which validates and trims the fields into usernamecontent and passwordcontent and then calls
 * login. login shows a loading dialog, URL-encodes the device and location fields and sends the
 * request. Its callback hands a good response to loginSuccess, which fills SystemUtil.userinfo,
 * starts the chat login, saves the user info, sets the result and finishes.
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.fenvatra.kongming.R;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.bean.LoginBean;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.db.SharedPreferencesHelper;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 登录页
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener { 
	
	private EditText username=null;
	private EditText password=null;
	private Button login_button=null;
	private Button forget_button=null;
	
	private String usernamecontent=null;
	/**
	 * Filled and trimmed by checkLogin before login runs; login sends both, and loginSuccess keeps
	 * the password, so they must be set first.
	 */
	private String passwordcontent=null;
	
	private  final String mPageName = "LoginActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_login);
		// Finishes a login screen that is still open, so opening a new one closes the old one.
		if(SystemUtil.Activity.loginactivity!=null)
		{
			SystemUtil.Activity.loginactivity.finish();
		}
		SystemUtil.Activity.loginactivity=this;
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		username=(EditText) this.findViewById(R.id.username);
		password=(EditText)this.findViewById(R.id.password);
		
		login_button=(Button) this.findViewById(R.id.login_button);
		login_button.setOnClickListener(this);
		
		forget_button=(Button) this.findViewById(R.id.forget_button);
		forget_button.setOnClickListener(this);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	   case android.R.id.home:
		   finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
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
	 * 登陆成功返回数据处理
	 * @param str 登陆后返回的数据
	 */
	private void loginSuccess(String str)
	{
		LoginBean loginbean=null;
		try
		{
			// A parse exception shows errcode 403 and returns before any user state changes.
			loginbean=LoginBean.parse(str);
		}
		catch(Exception e){
			Util.toastPopWindow(this.getApplicationContext(), "网络请求到的数据异常,errcode(403)");
			return;
		}
		// A positive userid means success; otherwise isUsernameOrPasswordError picks the
		// credential-error toast over the generic one.
		if(loginbean!=null&&loginbean.userid>0)//登陆成功
		{
			SystemUtil.userinfo.userid=loginbean.userid;
			SystemUtil.userinfo.nickname=loginbean.nickname;
			SystemUtil.userinfo.sex=loginbean.sex;
			SystemUtil.userinfo.sessionid=loginbean.sessionid;
			// The password kept is the trimmed text the user typed. The chat login below also uses
			// it, with the numeric userid as the account name, for example 1024 becomes "1024".
			SystemUtil.userinfo.password=passwordcontent;
			// Asynchronous: saving, setResult and finish below run without waiting. onSuccess
			// stores the credentials in KongmingApplication and loads groups and conversations,
			// printing any exception; onError does nothing.
			EMChatManager.getInstance().login(SystemUtil.userinfo.userid+"", SystemUtil.userinfo.password, new EMCallBack() {//回调
			    @Override
			    public void onSuccess() {
			    	KongmingApplication.getInstance().setUserName(SystemUtil.userinfo.userid+"");
			        KongmingApplication.getInstance().setPassword(SystemUtil.userinfo.password);
			        try {
			            EMGroupManager.getInstance().loadAllGroups();
			            EMChatManager.getInstance().loadAllConversations();
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			    }
			    @Override
			    public void onProgress(int progress, String status) {
			    }
			    @Override
			    public void onError(int code, String message) {
			    }
			});
			SharedPreferencesHelper.setUserInfo(this.getApplicationContext(), SystemUtil.userinfo);
			Intent intent=new Intent();
			intent.putExtra("type", "ok");
			// Result code 0 with extra type "ok" tells the calling screen the login worked.
			this.setResult(0, intent);
			
			finish();
	     }
		 else if(loginbean!=null&&loginbean.isUsernameOrPasswordError())
		 {
			 Util.toastPopWindow(this.getApplicationContext(), "账号或者密码错误");
		 }
		 else
		 {
			 Util.toastPopWindow(this.getApplicationContext(), "账号失败");
		 }
	}
	
	
	/**
	 * 登陆
	 */
	private void login()
	{
		// A field that is null in SystemUtil.userinfo is sent as the literal "unknown".
		String phoneBand="unknown";//设备品牌
		String phoneModel="unknown";//设备型号
		String province="unknown";//省
		String city="unknown";//市
		String poi="unknown";//地址字符串描述
		
		Util.createLoadingDialog(this, "正在登录");
		
		try
		{
			try
			{
				if(SystemUtil.userinfo.phoneBand!=null)
				{
					// UTF-8 percent-encoding; for example a space becomes "+" and each non-ASCII
					// byte becomes %XX.
					phoneBand=URLEncoder.encode(SystemUtil.userinfo.phoneBand, "UTF-8");
				}
				if(SystemUtil.userinfo.phoneModel!=null)
				{
					phoneModel=URLEncoder.encode(SystemUtil.userinfo.phoneModel, "UTF-8");
				}
				if(SystemUtil.userinfo.province!=null)
				{
					province=URLEncoder.encode(SystemUtil.userinfo.province, "UTF-8");
				}
				if(SystemUtil.userinfo.city!=null)
				{
					city=URLEncoder.encode(SystemUtil.userinfo.city, "UTF-8");
				}
				if(SystemUtil.userinfo.poi!=null)
				{
					poi=URLEncoder.encode(SystemUtil.userinfo.poi, "UTF-8");
				}
			}
			catch (UnsupportedEncodingException e)
			{
				// Runs only if UTF-8 is reported unsupported; the one-argument encode uses the
				// platform default charset.
				if(SystemUtil.userinfo.phoneBand!=null)
				{
					phoneBand=URLEncoder.encode(SystemUtil.userinfo.phoneBand);
				}
				if(SystemUtil.userinfo.phoneModel!=null)
				{
					phoneModel=URLEncoder.encode(SystemUtil.userinfo.phoneModel);
				}
				if(SystemUtil.userinfo.province!=null)
				{
					province=URLEncoder.encode(SystemUtil.userinfo.province);
				}
				if(SystemUtil.userinfo.city!=null)
				{
					city=URLEncoder.encode(SystemUtil.userinfo.city);
				}
				if(SystemUtil.userinfo.poi!=null)
				{
					poi=URLEncoder.encode(SystemUtil.userinfo.poi);
				}
			}
		
		HttpManager.getKongmingService().login(
				new IDataEvent<String>(){
					@Override
					public void onProcessFinish(int flag, String result) {
						Util.cancelLoadingDialog();//取消加载
						// The dialog is already dismissed for every flag. Flag 0 parses the body,
						// -1 and 1 show errcodes 402 and 401, and any other flag shows nothing.
						switch(flag){
						   case 0:
							   loginSuccess(result);
				  	           break;
				  	           
						   case -1:
							   Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(402)");
			  	               break;
						   case 1:
							   Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(401)");
			  	               break;
						   }
						
					}}, 
					2.21, 
					usernamecontent, passwordcontent, 
					SystemUtil.userinfo.lat, SystemUtil.userinfo.lon, 
					province, city, poi, 
					SystemUtil.userinfo.phoneImei, 
					phoneBand, phoneModel);
		}
		catch(Exception e)
		{
			// Any exception while building or sending the request dismisses the dialog, shows
			// errcode 404 and logs the message.
			Util.cancelLoadingDialog();
			Util.toastPopWindow(this.getApplicationContext(), "网络请求异常,errcode(404)");
			LogUtil.e("open app error", e.getMessage());
		}
		
	}
	/**
	 * 登陆前的检验
	 */
	private void checkLogin()
	{
		// The while(true) runs once as a block that each failed check leaves with break. The
		// checks run in order: empty, blank after trim, then email format. Example: a username of
		// two spaces passes the empty check, trims to "" and shows the illegal-character toast.
		// login runs only when every check passes.
		usernamecontent=username.getText().toString();
		passwordcontent=password.getText().toString();
		//检验是否有空输入
		while(true)
		{
			if(usernamecontent==null||usernamecontent.length()==0)
			{
				Util.toastPopWindow(this.getApplicationContext(), "请输入邮箱");
				break;
			}
			if(passwordcontent==null||passwordcontent.length()==0)
			{
				Util.toastPopWindow(this.getApplicationContext(), "请输入密码");
				break;
			}
			usernamecontent=usernamecontent.trim();
			if(usernamecontent.length()==0)
			{
				Util.toastPopWindow(this.getApplicationContext(), "请不要输入非法字符");
				break;
			}
			passwordcontent=passwordcontent.trim();
			if(passwordcontent.length()==0)
			{
				Util.toastPopWindow(this.getApplicationContext(), "请不要输入非法字符");
				break;
			}
			if(Util.checkEmail(usernamecontent)==false)
			{
				Util.toastPopWindow(this.getApplicationContext(), "请输入正确格式邮箱");
				break;
			}
			
			//执行登陆操作
			login();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.login_button:
			checkLogin();
			break;
		case R.id.forget_button:
			// The forget button opens RegisterActivity, and this screen stays open behind it.
			Intent intent=new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		}
		
	}
	public void back(View v)
	{
		finish();
	}
}
