/*
 * Holds the server's reply to an up or down vote on a news item, read from one JSON object after
 * the BaseItem fields. It carries the news id, whether the reader has participated, the
 * participation result and the current up and down counts.
 */
package com.veldalio.newsapp.api.model;

import android.os.Parcelable;

import com.veldalio.utils.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UpOrDownResult extends BaseItem implements Parcelable{

    private static final long serialVersionUID = -3149570519902395104L;
    
    private String nid;
    private boolean isParticipate;
    private int participateResult;
    /**
     * Counts are kept as the strings the server sent, not as parsed numbers.
     */
    private String upCount;
    private String downCount;
    
    public UpOrDownResult() {
        super();
    }
    
    /**
     * Each field comes from one key: nid, participate, participateResult, upCount and downCount.
     * These are the same keys DetailedNews reads for its vote state.
     */
    public UpOrDownResult(JSONObject aObject) throws JSONException {
        super(aObject);
        nid = JsonHelper.getString(aObject, "nid");
        isParticipate = JsonHelper.getBoolean(aObject, "participate");
        participateResult = JsonHelper.getInt(aObject, "participateResult");
        upCount = JsonHelper.getString(aObject, "upCount");
        downCount = JsonHelper.getString(aObject, "downCount");
    }
    
    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public boolean isParticipate() {
        return isParticipate;
    }

    public void setParticipate(boolean isParticipate) {
        this.isParticipate = isParticipate;
    }

    public String getUpCount() {
        return upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    public String getDownCount() {
        return downCount;
    }

    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }

    public int getParticipateResult() {
        return participateResult;
    }

    public void setParticipateResult(int participateResult) {
        this.participateResult = participateResult;
    }

}
