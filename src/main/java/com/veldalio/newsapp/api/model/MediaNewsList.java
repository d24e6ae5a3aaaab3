/*
 * Plain holder for a list id, name and News items, null until set.
 */
package com.veldalio.newsapp.api.model;

import java.util.ArrayList;

public class MediaNewsList {

	public String lid;
	public String lname;
	public ArrayList<News> dataList = null;
}
