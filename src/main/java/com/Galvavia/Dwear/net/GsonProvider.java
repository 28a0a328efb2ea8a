package com.Galvavia.Dwear.net;

import com.google.gson.Gson;

/**
 * One shared Gson for requests and replies. It has no naming policy, so JSON keys are the field
 * names, and null fields are left out of request bodies.
 */
public class GsonProvider {

    private static final GsonProvider INSTANCE = new GsonProvider();

    private final Gson gson = new Gson();

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
