/*
 * One default Gson, built when the class loads and shared by every getGson caller.
 */
package com.tormetra.android.json.gson;

import com.google.gson.Gson;

/**
 * The app's shared Gson instance.
 */
public final class WiGson {

    private static final Gson GSON = new Gson();

    private WiGson() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
