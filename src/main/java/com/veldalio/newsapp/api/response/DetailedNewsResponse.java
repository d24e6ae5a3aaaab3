/*
 * Carries a single DetailedNews on top of the shared BaseResponse fields, through a plain getter
 * and setter.
 */
package com.veldalio.newsapp.api.response;

import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.model.DetailedNews;

import java.io.Serializable;

public class DetailedNewsResponse extends BaseResponse implements Serializable{
	/**
	 * Fixed value; previously serialized instances read back only while it stays the same.
	 */
	private static final long serialVersionUID = 4170454683102856165L;
	private DetailedNews detailedNews;

	/**
	 * @return the detailedNews
	 */

	public DetailedNews getDetailedNews() {
		return detailedNews;
	}

	/**
	 * @param detailedNews
	 *            the detailedNews to set
	 */
	public void setDetailedNews(DetailedNews detailedNews) {
		this.detailedNews = detailedNews;
	}
}
