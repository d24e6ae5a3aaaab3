/*
 * A Subscription that also carries a read flag, which starts false on every construction path;
 * each constructor hands its arguments to the matching Subscription constructor.
 */
package com.veldalio.newsapp.init;

import org.json.JSONObject;

public class MySubscription extends Subscription{

    private boolean read;  // true代表该记录被用户点击了

    public MySubscription() {
        super();
    }

    public MySubscription(String id, String name, String logo, String desc, long rtime){
        super(id,name,logo,desc,rtime);
        this.read = false;
    }

    public MySubscription(Subscription sub){

        super(sub);
        read = false;
    }

    public MySubscription(JSONObject subscription) {

        super(subscription);
        read = false;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
