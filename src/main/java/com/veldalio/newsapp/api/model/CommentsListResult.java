/*
 * Parses a JSON array of comment groups into CommentsBuild objects; a null array leaves the list
 * null, which isOk reports as false.
 */
package com.veldalio.newsapp.api.model;

import com.veldalio.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CommentsListResult extends BaseItem {

    private static final long serialVersionUID = -7422362735763726262L;

    private List<CommentsBuild> array = null;

    public CommentsListResult(JSONArray response) {

        if (response != null) {
            final int length = response.length();

            array = new ArrayList<CommentsBuild>(length);
            for (int i = 0; i < length; i++) {
                try {
                    // A group whose parsing throws is logged and skipped, so four inputs with one
                    // bad group yield three.
                    array.add(new CommentsBuild(JsonHelper.getJSONObject(
                            response, i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }

            }
        }
    }

    public boolean isOk() {
        return array != null;
    }

    /**
     * Returns the internal list, which is null when isOk is false.
     */
    public List<CommentsBuild> getComments() {
        return array;
    }
}
