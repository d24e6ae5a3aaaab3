package com.veldalio.newsapp.api.model;

import java.util.ArrayList;

/**
 * 专题数据
 * 
 */
public class TopicNewsListResponse {
    // 专题ID
    public String tid;
    
    // 专题名称
    public String tname;
    
    // 专题轮播数据
    public ArrayList<News> slideList = null;

    // 专题新闻数据
    public ArrayList<News> dataList = null;

    // 时间戳
    public long rtime;
}
