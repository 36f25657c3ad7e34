/*
 * Stand-in for the OpenVPN engine library's status hub: it keeps the log and tells listeners of
 * new entries and of the connection's state, which it keeps and tells each listener that is
 * added. See README.md.
 */
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * logMessage appends to the buffer under the class lock but calls log listeners outside it, while
 * updateState and addStateListener call state listeners while still holding that lock.
 */
public class VpnStatus {
    public enum LogLevel { INFO, ERROR, VERBOSE }

    public enum ConnectionStatus { CONNECTED, FAILED, DISCONNECTED }

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    public interface StateListener {
        void updateState(ConnectionStatus status, String message);
    }

    private static final List<LogItem> logbuffer = new ArrayList<>();
    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static ConnectionStatus lastStatus = ConnectionStatus.DISCONNECTED;
    private static String lastMessage = "";

    public static synchronized LogItem[] getlogbuffer() {
        return logbuffer.toArray(new LogItem[0]);
    }

    public static synchronized void clearLog() {
        logbuffer.clear();
    }

    public static void logMessage(LogLevel level, String prefix, String message) {
        LogItem item = new LogItem(level, prefix + message, System.currentTimeMillis());
        synchronized (VpnStatus.class) {
            logbuffer.add(item);
        }
        for (LogListener listener : logListeners) {
            listener.newLog(item);
        }
    }

    public static void addLogListener(LogListener listener) {
        logListeners.add(listener);
    }

    public static void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    public static synchronized void addStateListener(StateListener listener) {
        stateListeners.add(listener);
        listener.updateState(lastStatus, lastMessage);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    static synchronized void updateState(ConnectionStatus status, String message) {
        lastStatus = status;
        lastMessage = message;
        for (StateListener listener : stateListeners) {
            listener.updateState(status, message);
        }
    }
}
