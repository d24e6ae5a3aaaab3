package com.selvara.suggestion;

/**
 * Base of the JSON parsers; itemname names the item the parsed list belongs to.
 */
public abstract class JsonInfo implements IJsonParser {
	protected String itemname;

	/**
	 * Without an item name, itemname is the empty string.
	 */
	public JsonInfo() {
		this("");
	}

	public JsonInfo(String itemname) {
		this.itemname = itemname;
	}
}
