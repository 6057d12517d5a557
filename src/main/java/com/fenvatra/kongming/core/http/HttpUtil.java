/*
 * Offers blocking HTTP helpers that use HttpURLConnection. downStr reads a whole response into one
 * string, and downFile streams a response into a local file through FileUtil.inputToFile and
 * returns a status code. Neither method starts a thread, so callers must run them off the UI
 * thread. FileLoad does this on its download thread.
 */
package com.fenvatra.kongming.core.http;

import com.fenvatra.kongming.core.help.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class HttpUtil {
	public String downStr(String urlStr) {
		// Lines are appended without separators, so a response "a\nb" comes back as "ab".
		StringBuffer sb = new StringBuffer();
		URL url;
		String line = null;
		BufferedReader buffer = null;
		// Any failure is only printed, and whatever was read before the error is returned. This
		// can be an empty string.
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 文件下载到本地
	 * @param urlStr 文件存储地址
	 * @param path 本地存储路径
	 * @param fileName 本地文件名
	 */
	public int downFile(String urlStr,String path,String fileName){
		String strUrl=urlStr;
		// When fileName is null, the local name is derived from the URL by FileUtil.getFileName.
		if(fileName==null){
			fileName=FileUtil.getFileName(urlStr);
		}
		
        URL url;  
        // Return codes are 0 when the file is saved, -1 when the URL is malformed, the server or
        // the stream fails, or inputToFile returns null, and -2 when the connection is refused or
        // times out.
        int err=-2;
        InputStream inputStream = null;
        FileUtil fileUtil=new FileUtil();
        try {  
            url = new URL(strUrl);  
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();  
            // Both the connect timeout and the read timeout are 5 seconds. Exceeding either one
            // yields -2.
            urlConn.setConnectTimeout(5 * 1000);//设置超时的时间  
            urlConn.setReadTimeout(5 * 1000);//设置获取数据超时的时间  
            inputStream = urlConn.getInputStream();  
            //读取大文件  
            File file=fileUtil.inputToFile(path,fileName, inputStream);
            
            if(file==null){
            	err=-1;
            }
            else{
            	err=0;
            }
        }catch (HttpHostConnectException e) {  
            // These narrower exception catches must stay above the IOException catch, which is a
            // supertype of them. Java rejects a subtype catch placed after its supertype.
            err=-2;
        } catch (ConnectTimeoutException e) {  
        	err=-2;
        } catch (MalformedURLException e) {  
            err=-1;
            e.printStackTrace();  
        } catch (ConnectException e) {  
            err=-2;
        } catch (SocketTimeoutException e) {  
            err=-2;  
        } catch (IOException e1) {  
            err=-1;
            e1.printStackTrace();  
        } finally {  
            if(inputStream != null) {  
                try {  
                    inputStream.close();  
                } catch (Exception e2) {  
                    e2.printStackTrace();  
                }  
            }  
        }  
        // Only a null file from inputToFile, a malformed URL or another IOException gives -1.
        // Connection refusals and timeouts give -2.
        return err;  
	}
}
