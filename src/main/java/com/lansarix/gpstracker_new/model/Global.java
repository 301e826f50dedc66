/*
 * Keeps process-wide static state: the server base address, the messaging registration id, the
 * selected live-track entry, known vehicle numbers, and shared preferences with their editor.
 */
package com.lansarix.gpstracker_new.model;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class Global {
    public static String SERVER_URL = "http://203.0.113.10/mobapp/";
    public static String gcmID;

    public static LiveTrackModel g_selectedLiveTrackModel = null;

    public static ArrayList<String> g_vehicleNos = new ArrayList<>();

    public static SharedPreferences spGlobal;
    public static SharedPreferences.Editor edGlobal;
}
