/*
 * Reads a whole text stream as UTF-8 into one string, either from an HTTP URL via
 * XMLDataNetwork.getHttpStream or from a stream the caller supplies. Lines are joined without
 * their line breaks.
 */
package com.selvara.suggestion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.ClientProtocolException;

public class JsonEngine {
	private static final String ENC_JSON = "utf-8";
	
	/**
	 * An IOException other than ClientProtocolException is rethrown after the finally block closes
	 * the stream. ClientProtocolException and any other exception are printed and yield an empty
	 * string.
	 */
	public static String getJson(String url) throws ClientProtocolException, IOException {
		String json = "";
		InputStream is = null;
		try{
			is = XMLDataNetwork.getHttpStream(url);
		    StringBuffer sb = new StringBuffer();
		    String oneline = "";
		    
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is, ENC_JSON));
		    while((oneline = reader.readLine()) != null){
		    	sb.append(oneline);
		    }
		    
		    json = sb.toString();
		}catch (ClientProtocolException e) {
			e.printStackTrace();
		}catch (IOException e) {
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(is != null){
		    	is.close();
		    }
		    
		}
		
		return json;
	}
	
	/**
	 * Any read error is swallowed and gives an empty string; the caller keeps ownership of the
	 * stream, which is not closed here.
	 */
	public static String getJsonStrFromFile(InputStream is){
			
		 StringBuffer sb = new StringBuffer();
		    String result = "";
		    String oneline = "";
		    try {
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is, ENC_JSON));
		  
			while((oneline = reader.readLine()) != null){
		    	sb.append(oneline);
		    }
			result = sb.toString();
		    } catch (Exception e) {
		    	// a failed read yields an empty string
		    }
		    return result;
		
	}

}
