/*
 * Plain holder for one table_read_news row. ReadNewsDBEngine copies each public field to and from
 * the column of the same name.
 */
package com.veldalio.newsapp.data.db;

/**
 * 已读新闻项
 */
public class ReadNewsRecord implements DBRecord {
	public String newsId;
	public String title;
	public String mediaName;
	public long time;
	public String description;
	public String picture;
	public String source;
	public int isRecmd;
	public int isComment;

	/**
	 * Sets only newsId, leaving strings null and numbers 0; the engine uses it for lookups by id.
	 */
	public ReadNewsRecord(String newsId) {
		this.newsId = newsId;
	}

	public ReadNewsRecord(String newsId, String title, String mediaName,
			long time, String description, String picture, String source,
			int isRecmd, int isComment) {
		this.newsId = newsId;
		this.title = title;
		this.mediaName = mediaName;
		this.time = time;
		this.description = description;
		this.picture = picture;
		this.source = source;
		this.isRecmd = isRecmd;
		this.isComment = isComment;
	}
}
