/*
 * Downloads the file of a file message passed in the intent under "msgbody" and shows progress on
 * a bar. On success it opens the file; on failure it deletes the local file and shows an error
 * toast. The activity finishes either way. The download runs on a background thread, and each
 * callback posts its view or toast work back with runOnUiThread.
 */
package com.fenvatra.kongming.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;
import com.fenvatra.kongming.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载文件，点击后可以查看
 * 
 */
@SuppressWarnings("deprecation")
public class ShowNormalFileActivity extends BaseActivity {
	private ProgressBar progressBar;
	/**
	 * Local target path taken from the message body; the error path also uses it to remove what
	 * was written.
	 */
	private File file;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Precondition: the launching intent must carry a FileMessageBody under "msgbody".
		final FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		// 显示下载的文件
		file = new File(messageBody.getLocalUrl());
		Map<String, String> maps = new HashMap<String, String>();
		// The share-secret header is added only when the message has a non-empty secret.
		if (!TextUtils.isEmpty(messageBody.getSecret())) {
			maps.put("share-secret", messageBody.getSecret());
		}
		
		// The downloader is created and called here, off the UI thread, so the download does not
		// block the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpFileManager httpFileMgr = new HttpFileManager(ShowNormalFileActivity.this, EMChatConfig.getInstance().getStorageUrl());
				httpFileMgr.downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps, new CloudOperationCallback() {
					
					@Override
					public void onSuccess(String result) {
						runOnUiThread(new Runnable() {
							public void run() {
								FileUtils.openFile(file, ShowNormalFileActivity.this);
								finish();
							}
						});
                        
					}
					
					@Override
					public void onProgress(int progress) {
						final int num = progress;
						runOnUiThread(new Runnable() {
							public void run() {
								// The reported progress goes straight to the bar, with no scaling.
								progressBar.setProgress(num);
							}
						});
					}
					
					@Override
					public void onError(String msg) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Deletes any regular file left at the local path before reporting
								// the error.
								if (file != null && file.exists() && file.isFile())
									file.delete();
								String st1 = getResources().getString(R.string.Failed_to_download_file);
								Toast.makeText(ShowNormalFileActivity.this, st1 + msg, Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				});
			}
		}).start();
	}

}
