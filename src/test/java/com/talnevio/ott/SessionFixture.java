package com.talnevio.ott;

import com.google.gson.JsonObject;
import com.talnevio.ott.cache.CacheManager;

import org.robolectric.RuntimeEnvironment;

import backend.Server;
import backend.Store;

/** Starts the backend replacement, and opens a session for a user as the login screen caches it. */
public final class SessionFixture {

    private SessionFixture() {
    }

    /** Caches the session of a user the server holds (a seeded one, or one of newUser); returns its id. */
    public static String logIn(String phone) {
        Server.start();
        synchronized (Server.store) {
            for (JsonObject user : Server.store.rows("users")) {
                if (phone.equals(Store.s(user, "mobilePhone"))) {
                    CacheManager cache = cache();
                    cache.put("PHONE_NUM", phone);
                    cache.put("User_ID", Store.s(user, "id"));
                    cache.put("token", Server.store.login(user));
                    return Store.s(user, "id");
                }
            }
        }
        throw new IllegalArgumentException("no user " + phone);
    }

    /** A fresh user the server holds as registering makes it (password 123456); returns its phone. */
    public static String newUser(String phone) {
        Server.start();
        JsonObject user = new JsonObject();
        user.addProperty("mobilePhone", phone);
        user.addProperty("password", "e10adc3949ba59abbe56e057f20f883e");
        user.addProperty("nickName", "用户" + phone.substring(7));
        user.addProperty("name", "");
        user.addProperty("sex", "");
        user.addProperty("headPath", "");
        user.addProperty("score", 0);
        user.addProperty("isOwner", "-1");
        synchronized (Server.store) {
            Server.store.remove("users", "mobilePhone", phone);
            Server.store.add("users", user);
        }
        return phone;
    }

    /** A fresh user with its session cached as the login screen caches it; returns its id. */
    public static String logInNew(String phone) {
        return logIn(newUser(phone));
    }

    /** The app's cache, where the login screen keeps the session. */
    public static CacheManager cache() {
        return CacheManager.getInstance(RuntimeEnvironment.getApplication());
    }
}
