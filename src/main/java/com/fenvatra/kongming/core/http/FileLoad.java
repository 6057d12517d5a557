/*
 * Downloads a URL to a local file on one shared background thread and reports the result back as
 * an ILoadEvent callback. FileLoad is a lazily created singleton; its constructor starts a
 * HandlerThread named "loadImg". Every download request is posted to that thread's Looper, so
 * downloads run one after another and never in parallel. The success and failure callbacks are
 * posted back through Handlers bound to the captured looper.
 */
package com.fenvatra.kongming.core.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvatra.kongming.core.help.FileUtil;

@SuppressLint("HandlerLeak")
public class FileLoad {
	
	private static FileLoad imageLoad=null;
	
	/**
	 * This is captured once, when the singleton is built. Results therefore always go to the
	 * thread that first called getInstance, not to each later caller.
	 */
	Looper looper=Looper.myLooper();
	
	Looper downloadLooper=null;
	
	public static FileLoad getInstance(){
		if(imageLoad==null){
			imageLoad=new FileLoad();
		}
		return imageLoad;
	}
	
	
	private FileLoad(){
		HandlerThread hthread = new HandlerThread("loadImg"); 
		hthread .start(); 
		downloadLooper=hthread.getLooper();
	}
	
	public void loadImage(final ILoadEvent loadEvent,final String url,final String path,final String fileName){
		// When the file already exists, no download is started and downloadSucess runs
		// synchronously on the caller's thread.
		if(FileUtil.isFileExist(path+fileName)){
			loadEvent.downloadSucess();
		}
		else{
			final Handler sucessHandler = new Handler(looper) {   
	          
	            @Override  
	            public void handleMessage(Message msg) { 
	            	loadEvent.downloadSucess();
	            }  
	        }; 
			
	        final Handler failHandler = new Handler(looper) {   
		          
	            @Override  
	            public void handleMessage(Message msg) { 
	            	loadEvent.downloadFail();
	            }  
	        }; 
	        
	     // 在下载线程（HandlerThread）中执行下载，保证主线程不会挂起
	        Handler handler = new Handler(downloadLooper) {   
	          
	            @Override  
	            public void handleMessage(Message msg) {  
	            	HttpUtil httpUtil=new HttpUtil();
					int rs=httpUtil.downFile(url, path, fileName);
					// Only 0 counts as success. Both -1 and -2 from downFile go to the failure
					// handler.
					if(rs==0){
						sucessHandler.sendEmptyMessage(0);
					}
					else{
						failHandler.sendEmptyMessage(0);
					}
	            }  
	        };  
	        handler.sendEmptyMessage(0);  
		}
	}
	
	public static interface ILoadEvent{
		public void downloadSucess();
		public void downloadFail();
	}
}
