/*
 * Public-field holder adding two News lists and a comment count to BaseResponse; none are
 * initialised here.
 */
package com.veldalio.newsapp.api.response;

import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.model.News;

import java.util.List;

public class NewsRecmdResponse extends BaseResponse {
	public List<News> newsList;
	public int commentNum;
	public List<News> picNewsList; //推荐头图新闻列表
}
