/*
 * Pairs a channelId with its lastTime. The one-argument constructor sets lastTime to 0 for lookups
 * by id only.
 */
package com.veldalio.newsapp.data.db;

/**
 * 频道刷新时间项
 */
public class RefreshTimeRecord implements DBRecord {
	public String channelId;
	public long lastTime;

	public RefreshTimeRecord(String channelId, long lastTime) {
		this.channelId = channelId;
		this.lastTime = lastTime;
	}
	
	public RefreshTimeRecord(String channelId) {
		this.channelId = channelId;
		this.lastTime = 0;
	}
}
