/*
 * Backs a list view with a local copy of the VPN log and keeps that copy current. It seeds the
 * copy from the log buffer and registers as a log listener. Each new entry, clear or time-format
 * change becomes a handler message, so every change to the copy and every observer notification
 * happens on the thread that built the adapter. getView prefixes each line with a timestamp in one
 * of three modes chosen by nextTimeFormat.
 */
package com.obrevia.ovpn;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class LogWindowListAdapter implements ListAdapter, VpnStatus.LogListener, Handler.Callback {
    private static final int MESSAGE_NEWLOG = 0;
    private static final int MESSAGE_CLEARLOG = 1;
    private static final int MESSAGE_NEWTS = 2;

    private Activity activity;
    /**
     * Created without a looper argument, so it delivers messages to the looper of the thread that
     * runs the constructor.
     */
    private Handler mHandler;

    private Vector<DataSetObserver> observers = new Vector<>();
    private Vector<LogItem> myEntries = new Vector<>();
    /**
     * 0 means no timestamp, 1 the device's time format, and 2 a full date and time; nextTimeFormat
     * cycles through them.
     */
    private int mTimeFormat = 0;

    public LogWindowListAdapter(Activity context) {
        activity = context;

        initLogBuffer();

        if (mHandler == null) {
            mHandler = new Handler(this);
        }

        VpnStatus.addLogListener(this);
    }

    private void initLogBuffer() {
        myEntries.clear();

        for (LogItem logItem : VpnStatus.getlogbuffer()) {
            myEntries.add(logItem);
        }
    }

    /**
     * Each entry's text is followed by a newline; an empty log gives an empty string.
     */
    String getLogStr() {
        String text = "";

        for (LogItem logItem : myEntries) {
            text += logItem.getString(activity) + "\n";
        }
        return text;
    }

    /**
     * Hands the joined log text to whatever app the user picks in the system chooser.
     */
    void shareLog() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_TEXT, getLogStr());

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ics_openvpn_log_file));
        shareIntent.setType("text/plain");

        activity.startActivity(Intent.createChooser(shareIntent, "Send Logfile"));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    @Override
    public int getCount() {
        return myEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return myEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // Reuses the recycled view when the list supplies one; the cast holds because this adapter
        // only returns TextViews and has a single view type.
        if (convertView == null) {
            tv = new TextView(activity);
        } else {
            tv = (TextView) convertView;
        }

        LogItem entry = myEntries.get(position);
        String entryStr = entry.getString(activity);

        if (mTimeFormat != 0) {
            Date d = new Date(entry.getLogtime());
            SimpleDateFormat timeformat;
            String time;
            // Mode 2 prints the full yyyy-MM-dd HH:mm:ss stamp; mode 1 uses the device's time-only
            // format.
            if (mTimeFormat == 2) {
                timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                time = timeformat.format(d);
            } else {
                java.text.DateFormat tf = DateFormat.getTimeFormat(activity);
                time = tf.format(d);
            }

            entryStr = time + " " + entryStr;
        }
        tv.setText(entryStr);
        return tv;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return myEntries.isEmpty();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The list is not touched here; the entry travels as a parcelable in a message, so the copy is
     * changed only on the handler's thread.
     */
    @Override
    public void newLog(LogItem logItem) {
        Message msg = Message.obtain();
        msg.what = MESSAGE_NEWLOG;

        Bundle b = new Bundle();
        b.putParcelable("logmessage", logItem);
        msg.setData(b);

        mHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MESSAGE_NEWLOG) {
            LogItem li = msg.getData().getParcelable("logmessage");

            myEntries.add(li);
            // onChanged tells the list to redraw with the extra entry.
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        } else if (msg.what == MESSAGE_CLEARLOG) {
            // Re-reads the log buffer instead of just emptying the copy, so the list shows
            // whatever the log source holds after clearing.
            initLogBuffer();
            for (DataSetObserver observer : observers) {
                observer.onInvalidated();
            }
        } else if (msg.what == MESSAGE_NEWTS) {
            // The data is unchanged; invalidating forces every visible row to be rebuilt in the
            // new timestamp mode.
            for (DataSetObserver observer : observers) {
                observer.onInvalidated();
            }

        }
        return true;
    }

    void clearLog() {
        VpnStatus.clearLog();
        // Logs a note right after clearing, so the log holds that line once it is cleared.
        VpnStatus.logMessage(VpnStatus.LogLevel.VERBOSE, "", "Log cleared.");
        mHandler.sendEmptyMessage(MESSAGE_CLEARLOG);
    }

    public void nextTimeFormat() {
        // Steps 0 to 1 to 2 and then back to 0.
        mTimeFormat = (mTimeFormat + 1) % 3;
        mHandler.sendEmptyMessage(MESSAGE_NEWTS);
    }
}
