/*
 * Response fields for one sub-media's detail: id, logo, name, date, rtime, sn and its list of news
 * entries, each null or 0 until set.
 */
package com.veldalio.newsapp.api.response;

import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.model.MediaNewsList;

import java.util.ArrayList;

public class MediaDetailResponse extends BaseResponse {
	//子媒体id
	public String mid =null;
	//子媒体logo
	public  String mlogo =null;
	//子媒体名称
	public  String mname =null;
	public long date =0;
	public long rtime =0;
	public String sn =null;
	public ArrayList<MediaNewsList> mediaNewsLists =null;

}
