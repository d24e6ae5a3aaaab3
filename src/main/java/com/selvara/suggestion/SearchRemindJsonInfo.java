/*
 * Parses a JSONP-style reply: the text between the first '(' and the first ');' is read as a JSON
 * object, and its 'q' value followed by each entry of its 's' array becomes the result list.
 */
package com.selvara.suggestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRemindJsonInfo extends JsonInfo {
	
	public SearchRemindJsonInfo() {
		super();
	}

	public SearchRemindJsonInfo(String itemname) {
		super(itemname);
	}
	
	@Override
	public List<String> parseJson(String json) {
		List<String> res = new ArrayList<String>();;
		
		try{	
			int begin = json.indexOf("(");
			int end = (begin==-1) ? 0 : json.indexOf(");");
			
			// Example: cb({"q":"a","s":["ab"]}); gives [a, ab]. With no '(' end is forced to 0,
			// and a missing ');' gives -1; both return an empty list.
			if(end==0||end==-1) return res;
			json = json.substring(begin+1, end);
			
			if(json!=null && !json.trim().equals("")){
				JSONObject resJson = new JSONObject(json);
				//搜索关键字放在结果的第一位
				String q = resJson.getString("q");
				res.add(q);
				
				JSONArray array = resJson.optJSONArray("s"); // 组装数据
				if(array != null){
					for(int i=0;i<array.length();i++){
						String text = array.getString(i);
						res.add(text);
					}
				}
			}
		}catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
				
		return res;
	}

}
