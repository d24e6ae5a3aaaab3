/*
 * An advertisement built from JSON or through setters; isOk tells whether it has a picture to
 * show. Every field starts as "", so a default-constructed Ad holds empty strings, not nulls.
 */
package com.veldalio.newsapp.api.model;

import com.veldalio.utils.JsonHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An advertisement: its picture (adPic) and the page it opens (url). JSON keys: "id", "title",
 * "adPic", "description", "url".
 */
public class Ad implements Serializable {

    /**
     * A fixed ID lets serialized Ads be read back after recompiling, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6260862935398417283L;

    private String id = "";
    private String title = "";
    private String adPic = "";
    private String description = "";
    private String url = "";

    public Ad() {
    }

    public Ad(JSONObject json) throws JSONException {
        // id is set only here and has no getter; it appears only in toString.
        id = JsonHelper.getString(json, "id");
        title = JsonHelper.getString(json, "title");
        adPic = JsonHelper.getString(json, "adPic");
        description = JsonHelper.getString(json, "description");
        url = JsonHelper.getString(json, "url");
    }

    /**
     * An ad can be shown once it has a picture.
     */
    public boolean isOk() {
        // False for null or empty, so JSON with "adPic": "" gives an Ad that isOk rejects.
        return adPic != null && adPic.length() > 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdPic() {
        return adPic;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // description is left out of this text.
        return "Ad [id=" + id + ", title=" + title + ", adPic=" + adPic + ", url=" + url + "]";
    }
}
