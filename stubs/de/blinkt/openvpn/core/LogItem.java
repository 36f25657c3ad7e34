/*
 * Stand-in for the OpenVPN engine library's log entry. See README.md.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class LogItem implements Parcelable {
    private final VpnStatus.LogLevel level;
    private final String message;
    private final long logtime;

    LogItem(VpnStatus.LogLevel level, String message, long logtime) {
        this.level = level;
        this.message = message;
        this.logtime = logtime;
    }

    /**
     * Ignores the context and returns the stored text; the library's entry can also build its text
     * from a string resource.
     */
    public String getString(Context context) {
        return message;
    }

    public long getLogtime() {
        return logtime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level.ordinal());
        dest.writeString(message);
        dest.writeLong(logtime);
    }

    public static final Creator<LogItem> CREATOR = new Creator<LogItem>() {
        @Override
        public LogItem createFromParcel(Parcel in) {
            return new LogItem(VpnStatus.LogLevel.values()[in.readInt()], in.readString(), in.readLong());
        }

        @Override
        public LogItem[] newArray(int size) {
            return new LogItem[size];
        }
    };
}
