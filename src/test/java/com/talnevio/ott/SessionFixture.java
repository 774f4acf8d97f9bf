package com.talnevio.ott;

import com.google.gson.JsonObject;
import com.talnevio.ott.cache.CacheManager;

import org.robolectric.RuntimeEnvironment;

import backend.Server;
import backend.Store;

/** Starts the backend replacement, and opens a session for a seeded user as the login screen caches it. */
public final class SessionFixture {

    private SessionFixture() {
    }

    public static void logIn(String phone) {
        Server.start();
        synchronized (Server.store) {
            for (JsonObject user : Server.store.rows("users")) {
                if (phone.equals(Store.s(user, "mobilePhone"))) {
                    CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
                    cache.put("PHONE_NUM", phone);
                    cache.put("User_ID", Store.s(user, "id"));
                    cache.put("token", Server.store.login(user));
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no seeded user " + phone);
    }
}
