/*
 * Serves as the InvocationHandler for a dynamic proxy and turns an annotated interface call into
 * an asynchronous HTTP request. Command4Http supplies the URL template and HTTP method, and each
 * HttpParam-annotated argument either fills a {key} placeholder or becomes a text or file
 * parameter. The request runs on a new thread through HttpService. The result code and response
 * string are then handed to a Handler created on the calling thread. That Handler passes them to
 * onProcessFinish when the first argument is an IDataEvent.
 */
package com.fenvatra.kongming.core.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.core.http.anno.Command4Http;
import com.fenvatra.kongming.core.http.anno.HttpMethod;
import com.fenvatra.kongming.core.http.anno.HttpParam;
import com.fenvatra.kongming.core.http.anno.ParamType;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class HttpProxy implements InvocationHandler{

	/** HTTP服务，代理的HTTP方法调用到这里执行*/
	HttpService httpInvoker =null;
	
	public HttpProxy(){
		httpInvoker = new HttpService();
	}
	
	@Override
	/**
	 * 代理模式，对HTTP的调用进行解耦
	 */
	public Object invoke(Object proxy, final Method method, final Object[] args)
			throws Throwable {

		// These maps are final because the worker thread reads them after invoke has returned.
		final Map<String,Object> paraMap=new HashMap<String,Object>();
		final Map<String,File> fileMap=new HashMap<String,File>();
		final Command4Http command=method.getAnnotation(Command4Http.class);
		String url=command.url();
		command.isProcessUrl();
		Annotation[][] paramAnnotations=method.getParameterAnnotations();
		
		//获取指令、参数映射、请求地址
		for(int i=0;i<args.length;i++){
			// Null arguments are skipped, as are arguments whose toString is empty. Such values
			// never reach the URL or either map.
			if(args[i]==null||args[i].toString().length()==0){
				continue;
			}
			Annotation[] anns=paramAnnotations[i];
			// Only the first annotation on each parameter is checked. A parameter whose HttpParam
			// is not listed first is ignored.
			if(anns.length>0&&anns[0] instanceof HttpParam){
				String key=((HttpParam)anns[0]).value();
				// Example: with url "user/{id}", key "id" and argument 42, the url becomes
				// "user/42", and the value is not also added as a parameter.
				if(url.contains("{"+key+"}")){
					url=url.replace("{"+key+"}", args[i].toString());
				}
				else if(command.method().compareTo(HttpMethod.POST_FILE)==0||command.method().compareTo(HttpMethod.POST_IMG)==0){
					//上传文件
					if(((HttpParam)anns[0]).paramType().compareTo(ParamType.FILE)==0){
						String path=args[i].toString();
						fileMap.put(key, new File(path));
					}
					else{
						paraMap.put(key, args[i].toString());
					}
					
				}
				else{
					// For POST and GET the argument object is stored as is, not converted to a
					// String.
					paraMap.put(key, args[i]);
				}
			}
		}
		
		final String callUrl=url;
		
		
		
		// The no-argument Handler binds to the Looper of the thread calling invoke, so that thread
		// must have one.
		final Handler eventHandler = new Handler() {
			public void handleMessage(Message msg) {  
				if(args[0]!=null&&args[0] instanceof IDataEvent){
        			IDataEvent<Object> dataEvent=(IDataEvent<Object>)args[0];
        			dataEvent.onProcessFinish(msg.what, msg.obj);
        		}
			}
		};
		
		new Thread(new Runnable() {  
            @Override  
            public void run() {  
            	//向服务器请求获取值
        		String str=null;
        		// If the command method matches none of the three branches, str stays null and the
        		// code stays 0.
        		int resultCode = 0;
        		try{
        			if(command.method().compareTo(HttpMethod.POST)==0){
        				str=httpInvoker.sendPost(callUrl, paraMap);
        			}
        			
        			if(command.method().compareTo(HttpMethod.GET)==0){
        				str=httpInvoker.getString(callUrl, paraMap);
        			}
        			
        			if(command.method().compareTo(HttpMethod.POST_FILE)==0||command.method().compareTo(HttpMethod.POST_IMG)==0){
        				str=httpInvoker.postFile(callUrl, paraMap,fileMap);
        			}
        		}catch (UnknownHostException e){
        			str=null;
        			
        			resultCode = -1;
        		}
        		catch (Throwable e){
        			str=null;
        			resultCode = 1;
        			
        			e.printStackTrace();
        		}
        		
        		// The code becomes msg.what and the response body becomes msg.obj.
        		eventHandler.obtainMessage(resultCode, str).sendToTarget();
        		

            }  
        }).start(); 
		
		// The proxied call returns null at once, and the real result arrives later through the
		// IDataEvent callback.
		return null;
	}

}
