/*
 * Response that carries a list of items of one generic type in dataList.
 */
package com.veldalio.newsapp.api.response;

import com.veldalio.newsapp.api.common.BaseResponse;

import java.util.ArrayList;

/**
 * 泛型的列表返回
 */
public class GenericListResponse<T> extends BaseResponse{
	
	public ArrayList<T> dataList;

}
