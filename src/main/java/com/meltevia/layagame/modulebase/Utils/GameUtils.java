/*
 * Holds what the ad module shares with the game: two static fields that stay null until the game
 * sets them, plus helpers for screen size and callback JSON.
 */
package com.meltevia.layagame.modulebase.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.module.base.api.AdCallback;

/**
 * What the ad module shares with the game: its listener, its bridge and small helpers.
 */
public class GameUtils {
    public static AdCallback adListener;
    public static JsBridge jsBridge;

    /**
     * The real size of the activity's display.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, including any areas taken by system bars,
        // and not only the part the app draws in.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * For example buildCallbackJson(10004, 93006) gives {"code":10004,"value":93006}.
     */
    public static String buildCallbackJson(int code, int value) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("value", value);
        } catch (JSONException e) {
            // On a JSONException the error is logged and the object built so far is returned, so
            // the caller always gets a string back.
            Log.e("GameUtils", "buildCallbackJson: " + e.getMessage());
        }
        return json.toString();
    }
}
