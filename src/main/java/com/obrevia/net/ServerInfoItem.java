/*
 * One server entry from the server list XML: id, server address, ovpn config, country and flag
 * icon name. Its tag names fix the key order used by add and getValue, so XmlApi can fill a fresh
 * instance field by field from matching child tags. As a Parcelable it writes and reads the five
 * strings in the same order.
 */
package com.obrevia.net;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class ServerInfoItem extends BaseItem implements Parcelable {
    /**
     * Order matters: getKey returns these positions and add/getValue switch on them, so reordering
     * or inserting a name shifts every key.
     */
    private static final String[] TAG_NAMES = {"id", "server", "ovpn", "country", "flag"};
    public String mId;
    public String mServer;
    public String mOvpn;
    public String mCountry;
    public String mFlagIconName;

    /**
     * Fields start empty, so a tag missing from the XML leaves an empty string rather than null.
     */
    public ServerInfoItem() {
        super(TAG_NAMES);
        mId = "";
        mServer = "";
        mOvpn = "";
        mCountry = "";
        mFlagIconName = "";
    }

    public ServerInfoItem(String id, String server, String ovpn, String country, String flagIconName) {
        super(TAG_NAMES);
        mId = id;
        mServer = server;
        mOvpn = ovpn;
        mCountry = country;
        mFlagIconName = flagIconName;
    }

    @Override
    public BaseItem item() {
        // Used by XmlApi to get a new blank item per begin tag, so entries never share fields.
        return new ServerInfoItem();
    }

    @Override
    public void add(int key, String data) {
        // Unknown keys, including -1, are ignored; a later value for the same key replaces the
        // earlier one.
        switch(key) {
            case 0:
                mId = data;
                break;
            case 1:
                mServer = data;
                break;
            case 2:
                mOvpn = data;
                break;
            case 3:
                mCountry = data;
                break;
            case 4:
                mFlagIconName = data;
                break;
        }
    }

    @Override
    public String[] getTagTexts(Context context) {
        // No display labels are provided; callers get null.
        return null;
    }

    @Override
    public String getValue(int key) {
        String result = null;

        // Key 0 has no case here, so getValue(0) returns null; the id is read through getId
        // instead.
        switch(key) {
            case 1:
                result = mServer;
                break;
            case 2:
                result = mOvpn;
                break;
            case 3:
                result = mCountry;
                break;
            case 4:
                result = mFlagIconName;
                break;
        }
        return result;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the constructor argument order used by CREATOR.
        dest.writeString(mId);
        dest.writeString(mServer);
        dest.writeString(mOvpn);
        dest.writeString(mCountry);
        dest.writeString(mFlagIconName);
    }

    public static final Creator<ServerInfoItem> CREATOR = new Creator<ServerInfoItem>() {
        @Override
        public ServerInfoItem createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the five reads follow the write order:
            // id, server, ovpn, country, flag.
            return new ServerInfoItem(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString());
        }

        @Override
        public ServerInfoItem[] newArray(int size) {
            return new ServerInfoItem[size];
        }
    };

}
