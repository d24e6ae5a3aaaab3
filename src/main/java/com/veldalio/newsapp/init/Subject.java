/*
 * Holds one subject: an id, a name and an ordered array of subscription ids that InitManager
 * resolves to Subscription objects. It is built from server JSON ("cid", "cname" and a "medias"
 * string array) or from a stored form whose ids are one comma-separated string.
 * getSubscriptionIdsString produces that stored form, so the two are meant to round-trip.
 */
package com.veldalio.newsapp.init;

import com.veldalio.newsapp.data.db.DBRecord;
import com.veldalio.utils.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subject  implements DBRecord{ // 专题记录

    private String id;
    private String name;
    private String[] subIdList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getSubIdList() {
        return subIdList;
    }

    public void setSubIdList(String[] subIdList) {
        this.subIdList = subIdList;
    }

    public Subject(JSONObject subject){

        this.id = JsonHelper.getString(subject,"cid");
        this.name= JsonHelper.getString(subject, "cname");
        this.subIdList = parseSubscriptionIdList(JsonHelper.getJSONArray(subject, "medias"));
    }

    public Subject(String id, String name,String subscriptionIdList){
        this.id = id;
        this.name =name;
        if(subscriptionIdList!=null){
            // Splitting "a,b," gives ["a", "b"] because split drops trailing empty strings, which
            // matches the trailing comma that getSubscriptionIdsString writes.
            this.subIdList = subscriptionIdList.split(",");
        }else{
            // Null gives an empty array, so subIdList is never null on this path.
            this.subIdList = new String[0];
        }
    }

    private String[] parseSubscriptionIdList(JSONArray mediasArray) {

        int len = mediasArray.length();
        // The array is exactly as long as the JSON array, holding the ids in index order.
        String[] targetList = new String[len];
        for(int i=0;i<len;i++){

            targetList[i]= JsonHelper.getStringFromArray(mediasArray, i);
        }

        return targetList;

    }

    /**
     * Puts a comma after every id, so ids a and b give "a,b,", and the String constructor's split
     * turns that back into [a, b].
     */
    public String getSubscriptionIdsString() {

        StringBuilder sb = new StringBuilder();
        for(String subId:subIdList){
            sb.append(subId);
            sb.append(",");
        }
        return sb.toString();
    }
}
