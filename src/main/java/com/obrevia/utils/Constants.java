package com.obrevia.utils;

/**
 * Endpoint URLs and SharedPreferences names. The key strings are stored on disk, so renaming one
 * loses values saved under the old name. The system properties ovpn.domain and ovpn.server_list
 * replace the two addresses, so that a run can point the app at another backend.
 */
public class Constants {
    public static final String DOMAIN  = System.getProperty("ovpn.domain", "https://portal.vpnvendor.example/");
    public static final String LOGIN = DOMAIN+"appapi/android.php";
    public static final String SERVER_LIST = System.getProperty("ovpn.server_list",
            "https://lists.serverfeed.example/servers/android-json.php");
    public static final String LOGIN_PREFERENCES = "login_prefs";
    public static final String LOGIN_CREDENTIALS = "login_data";
    public static final String FAVORITE_SERVERS = "favorite_servers";
    public static final String SELECTED_SERVER = "selected_server";
    public static final String AUTO_SELECTED = "auto_selected";
}
