/*
 * Holds one home-page channel: its id, its name and whether it is selected. It is the row type
 * that HomePageChannelsDBEngine stores, and it can be passed in a Parcel. The Parcel form holds
 * channelId, then channelName, then the flag as 1 or 0, and the Parcel constructor reads them back
 * in that order.
 */
package com.veldalio.newsapp.data.db;

import android.os.Parcel;
import android.os.Parcelable;

public class HomePageChannelRecord implements DBRecord, Parcelable {
    public String channelId;
    public String channelName;
    public boolean isSelected;

    public HomePageChannelRecord(String channelId, String channelName, boolean isSelected) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.isSelected = isSelected;
    }

    /**
     * Field-by-field copy. The strings are shared, since String is immutable.
     */
    public HomePageChannelRecord(HomePageChannelRecord other) {
        channelId = other.channelId;
        channelName = other.channelName;
        isSelected = other.isSelected;
    }

    /**
     * Only 1 reads as selected; writeToParcel writes only 1 or 0.
     */
    protected HomePageChannelRecord(Parcel in) {
        channelId = in.readString();
        channelName = in.readString();
        isSelected = (in.readInt() == 1) ? true : false;
    }

    public static Creator<HomePageChannelRecord> CREATOR = new Creator<HomePageChannelRecord>() {

        @Override
        public HomePageChannelRecord createFromParcel(Parcel source) {
            return new HomePageChannelRecord(source);
        }

        @Override
        public HomePageChannelRecord[] newArray(int size) {
            return new HomePageChannelRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeInt(isSelected?1:0);
    }

}
