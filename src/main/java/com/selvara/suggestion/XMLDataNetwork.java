/*
 * Static HTTP helpers built on HttpURLConnection and the Apache client: building API URLs, opening
 * GET streams with optional gzip decoding, probing a URL's status, sending a bare POST, and
 * preparing connections for callers. Each connection gets a 15-second connect and read timeout.
 * getProxyUrl decides whether a proxy on port 80 is used; it returns null, so the proxy branches
 * are not taken.
 */
package com.selvara.suggestion;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**   
 * 发起http连接，获取远程数据
 */ 
public class XMLDataNetwork {
	
	private static String TAG = "XMLDataNetwork";
	
	/** 连接时间 */
	private static final int TIME_OUT = 15000;
	/** 标准HTTP端口 */
	private static final int HTTP_PORT = 80;

	/**
	 * Appended verbatim as the did query value by appendReqUrl, without URL encoding.
	 */
	public static String DID = "";
	
	
	public static String URL_HELPPAGE = "http://www.baidu.com/help.xml";
	public static String URL_ABOUTPAGE = "http://www.baidu.com/about.xml";
	public static String URL_FEEDBACKPAGE = "http://www.baidu.com/feedback.xml";
	
	
	/** 所有有效api请求的url头部。 */
	public static String appendReqUrl(String action, String params){
		String baseURL = "http://www.baidu.com/api/";
		// Example: action "search" and params "q=x" give the base URL followed by
		// search?key=...&did=...&q=x. Null or empty params add nothing after did.
		StringBuilder sb = new StringBuilder(baseURL);
		sb.append(action)
		  .append("?key=").append("YOUR_API_KEY")
		  .append("&did=").append(DID);
		if (params != null && params.length() > 0) {
			sb.append("&").append(params);
		}
		return sb.toString();
	}
	
	
	/**
	 * Returns the response body, decoded from gzip when the header says so; the caller must close
	 * it.
	 */
	public static InputStream getHttpStream(String requestUrl) throws SocketTimeoutException, MalformedURLException, IOException {
		Log.v(TAG, "getHttpConnection");
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		URL localURL = new URL(requestUrl);
		String proxyStr = getProxyUrl();

		if (proxyStr != null && proxyStr.trim().length() > 0) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
					proxyStr, HTTP_PORT));
			connection = (HttpURLConnection) localURL.openConnection(proxy);
		} else {
			connection = (HttpURLConnection) localURL.openConnection();
			// Compression is requested only on the direct path, but the header check below decodes
			// gzip from either path.
			connection.setRequestProperty("Accept-Encoding", "gzip");
		}
		connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
		Log.v(TAG, "connection OK");

		// Reading a header connects the request, so the timeouts must be set before this call.
		String strContentEncoding = connection.getHeaderField("content-encoding");

	 	// Exact, case-sensitive match: a value such as "GZIP" falls through to the raw stream.
	 	if (strContentEncoding != null && strContentEncoding.equals("gzip")) {
	 		inputStream = getUnzippedStream(connection.getInputStream());
	 	} else {
	 		inputStream = connection.getInputStream();
	 	}
		
		return inputStream;
	}
	
	/**
	 * True only for response code 200; any exception, including a timeout or malformed URL, yields
	 * false.
	 */
	public static boolean getUrlStatus(String POST_URL){
		boolean isValidUrl = false;
		try {
			   URL url = new URL(POST_URL);
			   HttpURLConnection connection  = (HttpURLConnection)url.openConnection();
				connection.setConnectTimeout(TIME_OUT);
		        connection.setReadTimeout(TIME_OUT);
			   
			   isValidUrl = (HttpURLConnection.HTTP_OK==connection.getResponseCode());
			  } catch (Exception e) {
			}
		
	    return isValidUrl;
	}
	
	/**
	 * Returns true once execute returns, whatever the status code; only an exception gives false.
	 */
	public static boolean doNsTrace(String POST_URL){
	    boolean isSuccess = false;
		try {
		HttpPost httpPost = new HttpPost(POST_URL);
	    HttpClient httpClient = new DefaultHttpClient();
		httpClient.execute(httpPost);
		isSuccess =true;
	  } catch (Exception e) {
	  }
	    return isSuccess;
	}
	
	/**
	 * 如果输入流是Zip的，需要解压才能使用
	 */
	public static InputStream getUnzippedStream(InputStream inputStream) {
		 // Decompresses the whole body into memory, drops line breaks, and re-encodes it with the
		 // platform default charset. Returns null if reading fails, still closing the source.
		 String line;
		 InputStream unzippedStream = null;
		 BufferedReader reader = null;
		 try {
			 reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream)));
			 StringBuffer tmpStr = new StringBuffer();

			 while ( ( line = reader.readLine() ) != null ) {
				 tmpStr.append( line );
			 }
			 String unzippedString = tmpStr.toString();
			 unzippedStream = new ByteArrayInputStream(unzippedString.getBytes());
		 } catch (IOException e) {
			 e.printStackTrace();
		 } finally {
			 // Closing the reader closes the gzip stream and the connection's stream under it.
			 try {
				 if (reader != null) {
					 reader.close();
				 } else {
					 // Reached only when the reader was never built, e.g. the GZIP header check
					 // threw, so the raw stream is closed directly.
					 inputStream.close();
				 }
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
		 }
		 return unzippedStream;
	 }

	/**
	 * Returns a configured but unconnected connection; the caller connects, writes and reads.
	 * Returns null on a SocketTimeoutException during setup.
	 */
	public static URLConnection getHttpConnection(String requestUrl, String request) throws MalformedURLException, IOException {
			//构成url连接
			HttpURLConnection connection = null;
			URL localURL = new URL(requestUrl);
			try {
				String proxyStr = getProxyUrl();
				if (proxyStr != null && proxyStr.trim().length() > 0) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyStr, HTTP_PORT));
					connection = (HttpURLConnection) localURL.openConnection(proxy);
				} else {
					connection = (HttpURLConnection) localURL.openConnection();
				}
				// An unknown method name throws ProtocolException, an IOException that propagates.
				connection.setRequestMethod(request);
				connection.setConnectTimeout(TIME_OUT);
		        connection.setReadTimeout(TIME_OUT);

			} catch (SocketTimeoutException e) {
				Log.e(TAG, "error create connection");
				return null;
			}

		return connection;
	}

	/**
	 * Post方式获取http连接
	 */
	public static URLConnection getHttpPostConnection(String requestUrl, String request, String content) throws MalformedURLException, IOException {
			//构成url连接
			HttpURLConnection connection;
			// Always connects directly and writes content as a UTF-8 body at once, which connects
			// the request. A SocketTimeoutException during connect or write returns null.
			URL localURL = new URL(requestUrl);
			try {
				connection = (HttpURLConnection) localURL.openConnection();
				connection.setRequestMethod(request);
				connection.setConnectTimeout(TIME_OUT);
				connection.setRequestProperty("Accept-Encoding", "gzip");
		        connection.setReadTimeout(TIME_OUT);
		        connection.setDoInput(true);
		        connection.setDoOutput(true);

		        OutputStream outputStream = connection.getOutputStream();
		        byte[] contentBytes = content.getBytes("UTF-8");  //转码
		        outputStream.write(contentBytes);
		        outputStream.close();

			} catch (SocketTimeoutException e) {
				Log.e(TAG, "error create post connection");
				return null;
			}

		return connection;
	}
	
	/**
	 * Null or blank makes getHttpStream and getHttpConnection connect directly; a host name routes
	 * them through an HTTP proxy on port 80.
	 */
	public static String getProxyUrl(){
		// 使用系统默认代理
		return null;
	}
}
