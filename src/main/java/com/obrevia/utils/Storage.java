/*
 * Persists the login, the favorite servers, the selected server and an auto-select flag in the
 * private SharedPreferences file named by Constants.LOGIN_PREFERENCES, with objects stored as Gson
 * JSON. Writes use apply(), which updates the in-memory values at once and writes to disk in the
 * background. Favorites are kept as a set of JSON strings, so adding and removing depend on Gson
 * producing the same text for equal servers.
 */
package com.obrevia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrevia.VpnApp;
import com.obrevia.net.entity.Login;
import com.obrevia.net.entity.Server;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Storage {

    /**
     * Created when the class is first loaded, so VpnApp.instance must already be set by then.
     */
    public static final SharedPreferences preferences = VpnApp.instance
            .getSharedPreferences(Constants.LOGIN_PREFERENCES, Context.MODE_PRIVATE);

    public static void saveLogin(Login login) {
        preferences.edit().putString(Constants.LOGIN_CREDENTIALS, new Gson().toJson(login)).apply();
    }

    public static Login getLogin() {
        // A missing key and an empty stored string both mean nobody is logged in.
        final String loginJson = preferences.getString(Constants.LOGIN_CREDENTIALS, "");
        if (TextUtils.isEmpty(loginJson)) return null;
        return new Gson().fromJson(loginJson, Login.class);
    }

    public static void clearLogin() {
        preferences.edit().remove(Constants.LOGIN_CREDENTIALS).apply();
    }

    public static boolean isLoggedIn() {
        return getLogin() != null;
    }

    public static void putServerToFavorites(Server server) {
        // Copy the stored set: the instance returned by getStringSet must not be modified
        final Set<String> favoritesServersSet = new HashSet<>(preferences.getStringSet(Constants.FAVORITE_SERVERS, new HashSet<String>()));
        // Adding a server whose JSON is already present leaves the set unchanged, since it is a
        // Set.
        favoritesServersSet.add(new Gson().toJson(server));
        preferences.edit().putStringSet(Constants.FAVORITE_SERVERS, favoritesServersSet).apply();
    }

    public static Set<Server> getFavoritesServers() {
        final Set<Server> serverSet = new HashSet<>();
        final Set<String> favoritesServersSet = preferences.getStringSet(Constants.FAVORITE_SERVERS, new HashSet<String>());
        final Iterator<String> iterator = favoritesServersSet.iterator();
        final Gson gson = new Gson();
        while (iterator.hasNext()) {
            // Each stored string is parsed back into a Server; the returned set is a fresh copy,
            // so changing it does not affect storage.
            serverSet.add(gson.fromJson(iterator.next(), Server.class));
        }
        return serverSet;
    }

    public static boolean isFavoriteServer(Server server) {
        // Relies on Server's equals and hashCode against the parsed favorites, while adding and
        // removing compare JSON text instead.
        return Storage.getFavoritesServers().contains(server);
    }

    public static void removeServerFromFavorites(Server server) {
        // Copy the stored set: the instance returned by getStringSet must not be modified
        final Set<String> favoritesServersSet = new HashSet<>(preferences.getStringSet(Constants.FAVORITE_SERVERS, new HashSet<String>()));
        // Removes only an exact JSON string match, so a server whose fields have changed since it
        // was added will not be found.
        favoritesServersSet.remove(new Gson().toJson(server));
        preferences.edit().putStringSet(Constants.FAVORITE_SERVERS, favoritesServersSet).apply();
    }

    public static void selectServer(Server server) {
        // Replaces any previously selected server.
        preferences.edit().putString(Constants.SELECTED_SERVER, new Gson().toJson(server)).apply();
    }

    public static Server getSelectedServer() {
        final String server = preferences.getString(Constants.SELECTED_SERVER, "");
        if (!TextUtils.isEmpty(server)) {
            return new Gson().fromJson(server, Server.class);
        }
        return null;
    }

    public static void autoSelectServer(Boolean autoServerIsSelected) {
        preferences.edit().putBoolean(Constants.AUTO_SELECTED, autoServerIsSelected).apply();
    }

    /**
     * Reads the auto-select flag saved by autoSelectServer, not the selected server itself; the
     * default is false.
     */
    public static Boolean isSelectedServer() {
        return preferences.getBoolean(Constants.AUTO_SELECTED, false);
    }
}
