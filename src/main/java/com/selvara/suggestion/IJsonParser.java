/*
 * Contract that turns one JSON text into a list of strings.
 */
package com.selvara.suggestion;

import java.util.List;

public interface IJsonParser {
	
	public List<String> parseJson(String json);
		
}
