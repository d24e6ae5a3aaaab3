/*
 * Holds a weather endpoint format template with two floating-point placeholders.
 */
package com.veldalio.newsapp.api;

public class UrlConstPublic {
	public final static String WEATHER_URL = "http://app.newsportal.example/1/util/weatherAndLocation.json?location=%f,%f";
}
