/*
 * Extracts a short weather summary from the weather-and-location JSON: the temperature and weather
 * description from the first forecast entry, plus the city name. Fields default to empty strings,
 * and isOk treats the result as usable only when both city and temp were filled. It is also
 * Parcelable, writing and reading its four strings in the same order.
 */
package com.veldalio.newsapp.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldalio.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfo implements Parcelable{

    public String city = "";
    public String temp = "";
    public String WD = "";
    public String WS = "";
    
    /**
     * The path is forcast.weathers[0] for temp and weather, and cityExt.city for the city. The
     * city is read only when the weathers array is non-empty, so an empty forecast leaves every
     * field empty and isOk false.
     */
    public WeatherInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            JSONObject weatherJsonObject = JsonHelper.getJSONObject(jsonObject, "forcast");
            if (weatherJsonObject != null) {
                JSONArray weatherJsonArray = JsonHelper.getJSONArray(weatherJsonObject,
                        "weathers");
                System.out.println("json" + weatherJsonArray.length());
                if (weatherJsonArray.length() != 0) {
                    weatherJsonObject = weatherJsonArray.getJSONObject(0);
                    if (weatherJsonObject.has("temp")) {
                        temp = JsonHelper.getString(weatherJsonObject, "temp");
                    }
                    if (weatherJsonObject.has("weather")) {
                        WD = JsonHelper.getString(weatherJsonObject, "weather");
                    }
                    JSONObject cityJsonObject = JsonHelper.getJSONObject(jsonObject, "cityExt");
                    if (cityJsonObject != null && cityJsonObject.has("city")) {
                        city = JsonHelper.getString(cityJsonObject, "city");
                    }
                }
            }
        }
    }
    
    /**
     * The order must match writeToParcel: city, temp, WD, WS.
     */
    protected WeatherInfo(Parcel in) {
        city = in.readString();
        temp = in.readString();
        WD = in.readString();
        WS = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(temp);
        dest.writeString(WD);
        dest.writeString(WS);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {
        
        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
        
        @Override
        public WeatherInfo createFromParcel(Parcel source) {
            return new WeatherInfo(source);
        }
    };

    /**
     * For example, a forecast with temp but no cityExt object yields false.
     */
    public boolean isOk() {
        return !"".equals(city) && !"".equals(temp);
    }
}
