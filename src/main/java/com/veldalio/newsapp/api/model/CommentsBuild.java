/*
 * Parses one comment group from a JSON object. Callers should check isOk before reading the list,
 * because it stays null when the comment key is absent or yields no array.
 */
package com.veldalio.newsapp.api.model;

import com.veldalio.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一组评论，bid字段为其所属的id，comment字段为该组的评论列表。
 */
public class CommentsBuild extends BaseItem {

    private static final long serialVersionUID = 1587461729798815744L;
    
    private String bid;
    private List<Comment> comments = null;
    
    public CommentsBuild(JSONObject responseObj) throws JSONException {

        setBid(JsonHelper.getString(responseObj, "bid"));

        if (responseObj.has("comment")) {
            final JSONArray array = JsonHelper.getJSONArray(responseObj, "comment");
            if (array != null) {
                final int length = array.length();

                comments = new ArrayList<Comment>(length);
                for (int i = 0; i < length; i++) {
                    // A Comment whose parsing throws is skipped, so the list can be shorter than
                    // the array: three entries with one bad one give two.
                    try {
                        comments.add(new Comment(JsonHelper.getJSONObject(array,
                                i)));
                    } catch (JSONException e) {
                        continue;
                    }
                }
            }
            return;
        }

    }

    public boolean isOk() {
        return comments != null;
    }
    
    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Comment> getQuote() {
        return this.comments;
    }
    
    /**
     * Returns the last comment in the group, or null for an empty list; comments must be non-null,
     * so check isOk first.
     */
    public Comment getCurrentComments() {
        int len = comments.size();
        if (len > 0) {
            return this.comments.get(len - 1);
        }
        return null;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }
    
}
