/*
 * Static HTTP helpers that turn a URL plus parameters into a request and return the response body
 * as a String, either on the calling thread or through an Android AsyncTask that hands the body to
 * a Callable. The get, post, asyncGet and asyncPost overloads fill in null headers and the shared
 * default timeouts, turn a Map into text with handleParams, and end in fetch or handleAsyncTask.
 * GET appends the parameters to the URL after "?", while POST writes them as the request body.
 * HTTPS requests first reinstall the process-wide default TLS socket factory through trustAllHosts
 * and attach the DO_NOT_VERIFY hostname check. httpGetFile is a separate path that streams a GET
 * response into a file.
 */
package com.pritatix.sdk.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pritatix.sdk.callback.Callable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * 网络工具类
 */
public class HttpUtils {

	/**
	 * 默认超时
	 */
	public static int DEFAULT_CONNECT_TIMEOUT = 5 * 1000;
	/**
	 * 默认超时
	 */
	public static int DEFAULT_READ_TIMEOUT = 5 * 1000;
	
	/**
	 * 
	 * 校验时直接拒绝的主机名
	 * 
	 */
	public static String [] VERIFY_HOST_NAME_ARRAY = new String[]{};
	
	/**
	 * ssl主机名验证规则
	 */
    public static HostnameVerifier DO_NOT_VERIFY = createInsecureHostnameVerifier();
    
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncGet(String url, String params, Callable<String> callback) 
	{
		return asyncGet(url, params, null, callback);
	}
	
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncPost(String url, String params, Callable<String> callback) 
	{
		return asyncPost(url, params, null, callback);
	}
	
	/**
	 * 同步请求
	 */
	public static String get(String url, String params)
	{
		return get(url, params, null);
	}
	
	/**
	 * 同步请求
	 */
	public static String post(String url, String params)
	{
		return post(url, params, null);
	}
	
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncGet(String url, String params, Map<String, String> headers, Callable<String> callback)
	{
		// The timeouts are read from the static fields on each call, so reassigning
		// DEFAULT_CONNECT_TIMEOUT or DEFAULT_READ_TIMEOUT (5000 ms by default) affects every later
		// call that passes no explicit timeout.
		return asyncGet(url, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, callback);
	}
	
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncPost(String url, String params, Map<String, String> headers, Callable<String> callback)
	{
		return asyncPost(url, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT, callback);
	}
	
	/**
	 * 同步请求
	 */
	public static String get(String url, String params, Map<String, String> headers)
	{
		return get(url, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}
	
	/**
	 * 同步请求
	 */
	public static String post(String url, String params, Map<String, String> headers)
	{
		return post(url, params, headers, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}
	
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncGet(String url, String params, Map<String, String> headers, int connectTimeout, int readTimeout, Callable<String> callback)
	{
		return handleAsyncTask("GET", params == null ? url : url + "?" + params, null, headers, connectTimeout, readTimeout, callback);
	}
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncPost(String url, String params, Map<String, String> headers, int connectTimeout, int readTimeout, Callable<String> callback)
	{
		// POST keeps the URL as given and hands params to fetch as the raw request body.
		return handleAsyncTask("POST", url , params, headers, connectTimeout, readTimeout, callback);
	}
	
	/**
	 * 同步请求
	 */
	public static String get(String url, String params, Map<String, String> headers, int connectTimeout, int readTimeout)
	{
		// Builds the URL the same way as asyncGet, but the request runs on the calling thread,
		// which blocks until the response arrives or a timeout expires.
		return fetch("GET", params == null ? url : url + "?" + params, null, headers, connectTimeout, readTimeout);
	}
	
	/**
	 * 同步请求 
	 */
	public static String post(String url, String params, Map<String, String> headers, int connectTimeout, int readTimeout)
	{
		return fetch("POST", url, params, headers, connectTimeout, readTimeout);
	}
	
	
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncGet(String url, Map<String, Object> params, Map<String, String> headers, Callable<String> callback)
	{
		// Map overloads convert through handleParams; this one and the other overloads without
		// explicit timeouts pass encode=false, so keys and values go into the query string as they
		// are.
		return asyncGet(url, handleParams(params,false), headers, callback);
	}
	
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncPost(String url, Map<String, Object> params, Map<String, String> headers, Callable<String> callback)
	{
		return asyncPost(url, handleParams(params,false), headers, callback);
	}
	
	/**
	 * 异步请求
	 */
	public static AsyncTask asyncGet(String url,Map<String, Object> params, Callable<String> callback)
	{
		return asyncGet(url,handleParams(params,false), callback);
	}
	
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncPost(String url, Map<String, ?> params, Callable<String> callback)
	{
		// This overload accepts Map<String, ?> while the other Map overloads require Map<String,
		// Object>; handleParams takes either.
		return asyncPost(url,handleParams(params,false), callback);
	}
	
	/**
	 * 同步请求
	 */
	public static String get(String url, Map<String, Object> params)
	{
		return get(url, params, null);
	}
	
	/**
	 * 同步请求
	 */
	public static String post(String url, Map<String, Object> params)
	{
		return post(url, params, null);
	}
	
	/**
	 * 同步请求
	 */
	public static String get(String url, Map<String, Object> params, Map<String, String> headers)
	{
		return get(url, handleParams(params,false), headers);
	}
	
	/**
	 * 同步请求
	 */
	public static String post(String url, Map<String, Object> params, Map<String, String> headers)
	{
		return post(url, handleParams(params,false), headers);
	}
	
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncGet(String url, Map<String, Object> params, Map<String, String> headers, int connectTimeout, int readTimeout, Callable<String> callback)
	{
		// Only this GET overload and the synchronous GET with timeouts pass encode=true,
		// URL-encoding keys and values as UTF-8; every POST overload leaves them unencoded.
		return asyncGet(url, handleParams(params,true), headers, connectTimeout, readTimeout, callback);
	}
	
	/**
	 * 异步请求 
	 */
	public static AsyncTask asyncPost(String url, Map<String, Object> params, Map<String, String> headers, int connectTimeout, int readTimeout, Callable<String> callback)
	{
		return asyncPost(url, handleParams(params,false), headers, connectTimeout, readTimeout, callback);
	}
	
	/**
	 * 同步请求
	 */
	public static String get(String url, Map<String, Object> params, Map<String, String> headers, int connectTimeout, int readTimeout)
	{
		return get(url, handleParams(params,true), headers, connectTimeout, readTimeout);
	}
	
	/**
	 * 同步请求 
	 */
	public static String post(String url, Map<String, Object> params, Map<String, String> headers, int connectTimeout, int readTimeout)
	{
		return post(url, handleParams(params,false), headers, connectTimeout, readTimeout);
	}

	
	
	/**
	 * 远程读取文件，放置到指定缓存地址
	 * 
	 * @param filePath 保存路径
	 * 
	 * @param url 文件地址
	 * 
	 * @param timeout 超时时间(毫秒)
	 */
	public static File httpGetFile(String filePath, String url,int timeout){
		// Declared outside the try so the finally block can disconnect it whichever path is taken.
		HttpURLConnection connection = null;
		try{
			// Reinstalls the default TLS socket factory before any connection is opened, even for
			// plain HTTP URLs.
			trustAllHosts();
			URL link = new URL(url);
			// The protocol test here ignores case, unlike fetch, which checks
			// url.startsWith("https").
			if(link.getProtocol().toLowerCase().equals("https")){
				HttpsURLConnection tempconn=(HttpsURLConnection)link.openConnection();
				tempconn.setHostnameVerifier(DO_NOT_VERIFY);
				connection=tempconn;
			}else{
				connection = (HttpURLConnection)link.openConnection();
			}
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			// Requests the identity content coding, so the server is asked not to compress the
			// bytes that get written to disk.
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setRequestMethod("GET");
			connection.connect();
			// Only HTTP 200 produces a file; any other status logs a message and falls through to
			// return null.
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				InputStream in = connection.getInputStream();
				// An existing file at filePath is overwritten. If the parent directory is missing,
				// FileOutputStream throws, and the outer catch reports that and returns null.
				File file = new File(filePath);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					// Copies in 1024-byte chunks until read returns -1 at end of stream; each
					// write uses len because the last chunk is usually shorter than the buffer.
					byte[] buf = new byte[1024];
					int len = 0;
				    while(true) {
				      len = in.read(buf);
				      if(len == -1) {
				        break;
				      }
				      fos.write(buf, 0, len);
				    }
					fos.close();
				} finally {
					// The nested finally blocks close the input stream even if closing the file
					// stream throws.
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
				return file;
			} 
			else {
				Log.d(ConstantUtil.TAG, "网络读取失败");
			}  
		}catch(SSLPeerUnverifiedException pe){
		    // Failures are reported as "url,message" through ExceptionReportUtil instead of being
		    // thrown, so the caller only sees null.
		    ExceptionReportUtil.report(url+","+pe.getMessage());
		}catch(Exception ex){
		    ExceptionReportUtil.report(url+","+ex.getMessage());
		}finally{
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached after a non-200 status or after any exception.
		return null;
	}
	
	/**
	 * 异步发送http请求
	 */
	public static AsyncTask handleAsyncTask(final String method, final String url, final String params
			, final Map<String, String> headers, final int connectTimeout, final int readTimeout, final Callable<String> callback) {

		// The task's parameter type is Object, so method, URL, body, headers and the two Integer
		// timeouts can share one varargs array. The String result is what the callback receives.
		AsyncTask<Object, Integer, String> httpTask = new AsyncTask<Object, Integer, String>(){
			
			@Override
			protected String doInBackground(Object... args) {
				// Runs fetch off the main thread. String.valueOf turns a null params into the text
				// "null", which fetch treats as no body.
				return fetch(String.valueOf(args[0]), String.valueOf(args[1]), String.valueOf(args[2]), (Map<String, String>) args[3]
						, (Integer) args[4], (Integer) args[5]);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// onPostExecute runs on the main thread. The callback is skipped when it is null
				// or the task was cancelled; otherwise it receives fetch's result, which is null
				// after an exception.
				if (callback != null && !this.isCancelled()) {
					BaseUtil.logDebugMsg(ConstantUtil.TAG, result);
					callback.call(result);
				}
			}
		};
		// Arguments must stay in this order to match args[0] through args[5]. The task is returned
		// so the caller can cancel it.
		httpTask.execute(method, url, params, headers, connectTimeout, readTimeout);
		return httpTask;
	}
	
    /**     
    * 同步发送http请求    
    */      
    public static String fetch(String method, String url,
            String params, Map<String, String> headers, 
            int connectTimeout,int readTimeout) {
    	
    	// 记录所有实际请求 URL 及 参数,以便 问题追溯
    	String function_name = url + "\n" + params;
    	BaseUtil.logDebugMsg(ConstantUtil.TAG, function_name);
    	
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;
        try {
            URL link = new URL(url);         
            // Only URLs starting with lowercase "https" take this branch. The default TLS socket
            // factory is reinstalled before openConnection, so the new connection picks up that
            // factory.
            if (url.startsWith("https")) {           
                trustAllHosts();
                HttpsURLConnection tempConn=(HttpsURLConnection) link.openConnection();
                tempConn.setHostnameVerifier(DO_NOT_VERIFY);
                connection=tempConn;
            } else {            
                connection = (HttpURLConnection) link.openConnection();         
            }            
            // Redirects are not followed, so a 3xx response reaches the status check below and
            // comes back as the error text ending in its code, e.g. 302.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(connectTimeout);            
            connection.setReadTimeout(readTimeout);            
            connection.setRequestMethod(method);            
            connection.setDoInput(true);            
    		// Headers are added with addRequestProperty, which appends to any value already set
    		// for the same key instead of replacing it.
    		if(headers != null){
    			for (Iterator it = headers.keySet().iterator(); it.hasNext(); ) {
    				String key = (String) it.next();
    				String value = headers.get(key);
    				connection.addRequestProperty(key, value);
    			}
    		}
            // params arrives as the text "null" when it came through handleAsyncTask, so both
            // checks are needed to skip the body for a GET. The body bytes use the platform
            // default charset.
            if(params!=null&&!"null".equals(params)){  
                connection.setDoOutput(true);                
                os=connection.getOutputStream();                
                os.write(params.getBytes());                
                os.flush();                
                os.close();            
            }            
            // getResponseCode sends the request if it has not gone out yet and waits for the
            // status line.
            int responseCode = connection.getResponseCode();            
            // A 200 returns the body read by StringUtil.is2Str. Any other code returns the fixed
            // message text with the code appended, e.g. 500, so a caller gets a String in both
            // cases.
            if (HttpURLConnection.HTTP_OK == responseCode) {                
                is = connection.getInputStream();                
                return StringUtil.is2Str(is);            
            } else {                
                return "网络请求异常，请稍后重试："+responseCode;            
            }        
        } catch (Exception e) {
            // Exceptions such as timeouts or a malformed URL are only printed; control then
            // reaches the final return null.
            e.printStackTrace();
        }		finally {			
            // Closes the streams and disconnects whether the request returned or threw. A value
            // returned from the try is computed before this runs.
            if (os != null) {                    
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }				
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }                
            if (connection != null){
            	connection.disconnect();
            } 
        }
		return null;    
	}
   

    /**
     * 设置默认的 https 连接工厂，使用系统默认的证书信任管理
     */
    public static void trustAllHosts() {
        try {
            // Passing null key and trust managers makes SSLContext use the platform defaults, so
            // certificates are still checked against the system trust store. The resulting factory
            // replaces the static default for every HttpsURLConnection created afterwards in the
            // process.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc .getSocketFactory());
        } catch (Exception e) {
            // A failure only prints the stack trace and leaves the previous default factory in
            // place.
            e.printStackTrace();
        }
    }
 
    /**
     * The returned verifier rejects a null or empty hostname and any name listed in
     * VERIFY_HOST_NAME_ARRAY. It reads that array on each call, so reassigning the array takes
     * effect; every other name is passed to the platform default HostnameVerifier.
     */
    public static final HostnameVerifier createInsecureHostnameVerifier() {
        return new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                if (TextUtils.isEmpty(hostname)) {
                    return false;
                }
                if (Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(hostname)) {
                    return false;
                }
                // The default verifier is looked up per call, so a later
                // HttpsURLConnection.setDefaultHostnameVerifier also changes this outcome.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
 
    }
    
    /**    
     * 将数据转换成http请求参数字符串    
     */      
    public static String handleParams(Map<String, ?> params,boolean encode) {     
    	try{
	    	// A null or empty map yields null rather than "", which the GET builders read as no
	    	// query string.
	    	if (params != null && params.size() >= 1) {    
	            StringBuilder stringBuilder = new StringBuilder();         
	            Set<String> keyset = params.keySet();
	            
	            
	            // first suppresses the separator before the first pair, so pairs are joined by "&"
	            // with none leading or trailing; the order follows the map's key iteration.
	            boolean first = true;
	            for (String key : keyset) {
	            	if(first){
	            		first = false;
	            	}else{
	            		stringBuilder.append("&");        
	            	}
	            	// String.valueOf turns a null value into "null". For example, keys a then b
	            	// with values 1 and "x y" give "a=1&b=x y" unencoded, or "a=1&b=x+y" with
	            	// encode=true.
	            	String value = String.valueOf(params.get(key));
	            	if(encode){
	            		key = URLEncoder.encode(key, "UTF-8");
	            		value = URLEncoder.encode(value, "UTF-8");
	            	}
	            	stringBuilder.append(key);
	            	stringBuilder.append("=");
	            	stringBuilder.append(value);
				}
	            
	 
	            return stringBuilder.toString();           
	        }    		
    	}catch(Exception ex){}
        // Also reached when encoding throws, because the empty catch swallows the exception.
        return null;
    }
    
}
