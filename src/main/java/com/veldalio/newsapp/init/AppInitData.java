/*
 * Turns the app's startup JSON into three collections plus a version number and a time value. The
 * constructor takes the subjects from the "channels" array of the first "categorys" entry, the
 * channels from "channelList" and the subscriptions from the "medias" object, then reads version
 * and rtime. Each parse helper builds one model object per JSON element, keeps the order it meets
 * and never filters or sorts. InitManager compares the version with its stored one to decide
 * whether the local databases get rewritten, then reads the lists through the getters.
 */
package com.veldalio.newsapp.init;

import com.veldalio.utils.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInitData {
    private List<Subject> subjectList;
    private List<NewsChannel> channelList;
    private Map<String, Subscription> subscriptionList;
    private int version;
    private long rtime;

    public AppInitData(JSONObject jsonObject) {
        // 专题
        JSONArray typesArray = JsonHelper.getJSONArray(jsonObject, "categorys");
        // Only entry 0 of "categorys" is read, so subjects under any later category entries never
        // reach subjectList.
        JSONArray allNewsTypeArray = JsonHelper.getJSONArray(JsonHelper.getJSONObject(typesArray, 0), "channels");

        subjectList = parseSubjectList(allNewsTypeArray);

        // 频道
        JSONArray channelListArray = JsonHelper.getJSONArray(jsonObject, "channelList");
        channelList = parseChannelList(channelListArray);

        // 公众号
        subscriptionList = parseSubscriptionList(JsonHelper.getJSONObject(jsonObject, "medias"));

        version = JsonHelper.getInt(jsonObject, "version");
        rtime = JsonHelper.getLong(jsonObject, "rtime");
    }

    /**
    Map<String,Subscription> key: 是SubsId
   */
    private Map<String, Subscription> parseSubscriptionList(JSONObject jsonObject) {
        Iterator it = jsonObject.keys();
        // The map is sized to the key count, and because a JSONObject holds each key once, every
        // key yields exactly one entry.
        Map<String,Subscription> map = new HashMap<>(jsonObject.length());
        while (it.hasNext()) {
            String id = (String) it.next();
            // Each key's nested object becomes a Subscription, and the key is what
            // InitManager.getSubscriptionList later looks up from a subject's id array.
            map.put(id,new Subscription(JsonHelper.getJSONObject(jsonObject, id)));
        }
        return map;
    }

    private List<Subject> parseSubjectList(JSONArray array) {
        List<Subject> targetList;
        int len = array.length();
        targetList = new ArrayList<>(len);
        // Index order is kept, so a three-element array gives a three-element list with element 0
        // first.
        for (int i = 0; i < len; i++) {
            JSONObject subjectObject = JsonHelper.getJSONObject(array, i);
            Subject subject = new Subject(subjectObject);
            targetList.add(subject);
        }

        return targetList;
    }

    private List<NewsChannel> parseChannelList(JSONArray array) {
        List<NewsChannel> targetList;
        int len = array.length();
        targetList = new ArrayList<>(len);
        // The list keeps the server's order; NewsChannelSelector later copies it as is and filters
        // it by the selected flag.
        for (int i = 0; i < len; i++) {
            JSONObject channelObject = JsonHelper.getJSONObject(array, i);
            NewsChannel channel = new NewsChannel(channelObject);
            targetList.add(channel);
        }
        return targetList;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getRtime() {
        return rtime;
    }

    public void setRtime(long rtime) {
        this.rtime = rtime;
    }

    public List<NewsChannel> getChannelList() {
        return channelList;
    }

    public List<Subject> getSubjectList() {
        return subjectList;
    }

    public Map<String,Subscription> getSubscriptionList() {
        return subscriptionList;
    }
}
