/*
 * Response holding a list of SubscribeMain channels; the list starts empty rather than null.
 */
package com.veldalio.newsapp.api.response;

import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.api.model.SubscribeMain;

import java.util.ArrayList;
import java.util.List;

public class SubscribeMainResponse extends BaseResponse {
	public List<SubscribeMain> newsceters=new ArrayList<SubscribeMain>() ;
}
