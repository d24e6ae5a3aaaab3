/*
 * Holds two news lists, recommended and hot-image, taken from a NewsRecmdResponse. It pages
 * through them in pages of 5 and 4, each with its own cursor that wraps around. updateData
 * replaces both lists and resets both cursors. load only forwards the request to NewsService, so
 * the lists change only through updateData.
 */
package com.veldalio.newsapp.ui;

import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.api.response.NewsRecmdResponse;

import java.util.ArrayList;
import java.util.List;

public class RecmdNewsLoader {
	public final static int COUNT_HOT_IMAGE_NEWS_A_APGE = 4;
	public final static int COUNT_RECOMMEND_NEWS_A_APGE = 5;
	private int hotImagePage;
	private int recmdPage;
	private final List<News> recmdNews = new ArrayList<News>();
	private final List<News> hotImageNews = new ArrayList<News>();

	public void updateData(NewsRecmdResponse newsRecmdResponse) {
		// A null response leaves both lists and both cursors unchanged. A null sublist becomes an
		// empty list.
		if(newsRecmdResponse != null) {
			recmdNews.clear();
			if(newsRecmdResponse.newsList != null ) {
				recmdNews.addAll(newsRecmdResponse.newsList);
			}
			recmdPage = 0;
			hotImageNews.clear();
			if(newsRecmdResponse.picNewsList != null){
				hotImageNews.addAll(newsRecmdResponse.picNewsList);
			}
			hotImagePage = 0;
		}
		
	}
	
	public List<News> getRecmdNewsList() {
		// Returns the internal list itself, so changes to it affect paging.
		return recmdNews;
	}
	
	/**
	 * Advances and then returns, so the first call after updateData yields page 1, not page 0.
	 * Example: 12 items make 3 pages, and from page 2 the cursor wraps to 0, which holds items 0
	 * to 4.
	 */
	public List<News> nextRecmdNewsPage() {
		// The page wraps to 0 after the last. An empty list counts as one empty page.
		recmdPage = (recmdPage + 1) % Math.max(1, getPageCount(recmdNews.size(), COUNT_RECOMMEND_NEWS_A_APGE));
		return getPageNewsList(recmdNews, recmdPage, COUNT_RECOMMEND_NEWS_A_APGE);
	}
	
	public List<News> currentRecmdNewsPage() {
		return getPageNewsList(recmdNews, recmdPage, COUNT_RECOMMEND_NEWS_A_APGE);
	}
	
	public List<News> getHotImageNewsList() {
		return hotImageNews;
	}
	
	public List<News> nextHotImageNewsPage() {
		hotImagePage = (hotImagePage + 1) % Math.max(1, getPageCount(hotImageNews.size(), COUNT_HOT_IMAGE_NEWS_A_APGE));
		return getPageNewsList(hotImageNews, hotImagePage, COUNT_HOT_IMAGE_NEWS_A_APGE);
	}
	
	public List<News> currentHotImageNewsPage() {
		return getPageNewsList(hotImageNews, hotImagePage, COUNT_HOT_IMAGE_NEWS_A_APGE);
	}
	
	public int getPageCount(int allCount,int countOfPage) {
		// Ceiling division. 12 over 5 is 2.4, which is above 2, giving 3 pages. 10 over 5 gives
		// exactly 2, and 0 gives 0.
		return ((double)(allCount)/countOfPage) > (allCount/countOfPage) ?
			   ((allCount/countOfPage) + 1) : (allCount/countOfPage);
		
	}
	
	private List<News> getPageNewsList(List<News> allNewsList,int page,int countOfPage) {
		ArrayList<News> showNewsList = new ArrayList<News>();
		for(int j = 0;j < countOfPage;j++) {
			// The last page may be short. Page 2 of 12 items takes items 10 and 11, then breaks
			// out of the loop.
			int index = page * countOfPage + j;
			if(index < allNewsList.size()){
				showNewsList.add(allNewsList.get(index));
			} else {
				break;
			}
		}
		return showNewsList;
	}

	public void load(NewsService newsService, String nid, String channelId, String deviceId, final NewsService.NewsRecmdResponseListener listener) {
		newsService.getNewsRecmd(nid, channelId, deviceId, listener);
	}

	public int getRecmdNewsCount() {
		return recmdNews.size();
	}

	public int getHotImageNewsCount() {
		return hotImageNews.size();
	}
}
