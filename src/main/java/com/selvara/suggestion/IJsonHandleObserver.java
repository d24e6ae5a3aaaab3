/*
 * Callbacks for a fetch's start, its error code, and its string results.
 */
package com.selvara.suggestion;

import java.util.List;

public interface IJsonHandleObserver {
	public void startGetJson();
	public void notifyGetJsonError(int code);
	public void showJson(List<String> results);
}
