/*
 * Holds two News lists on top of BaseResponse, slideList and dataList; both stay null until
 * assigned, so readers must check before iterating.
 */
package com.veldalio.newsapp.api.response;

import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.model.News;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsListResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 4896109336975878975L;
	public ArrayList<News> slideList = null;
	public ArrayList<News> dataList = null;

}
