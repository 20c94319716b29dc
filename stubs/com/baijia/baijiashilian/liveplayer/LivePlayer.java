// Stand-in for the native live player (com.baijia.baijiashilian.liveplayer.LivePlayer): plain stand-in, a device
// that keeps its parameters and plays nothing.
package com.baijia.baijiashilian.liveplayer;

import android.content.Context;

import org.json.JSONObject;

public class LivePlayer {
    private static JSONObject parameter;
    private final Context context;
    private boolean released;

    public LivePlayer(Context context) {
        this.context = context;
    }

    // Partner configuration handed over when the room is entered.
    public static void setParameter(JSONObject jsonObject) {
        parameter = jsonObject;
    }

    public void release() {
        released = true;
    }
}
