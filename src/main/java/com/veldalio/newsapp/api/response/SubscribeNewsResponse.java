/*
 * Public-field holder adding several string fields and an articleList of News to BaseResponse, all
 * null until assigned.
 */
package com.veldalio.newsapp.api.response;

import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.model.News;

import java.util.List;

public class SubscribeNewsResponse extends BaseResponse {
	public String mid;
	public String mlogo;
	public String description;
    public String mname;
    public String source;
    public String ptime;
    public List<News> articleList;
}
