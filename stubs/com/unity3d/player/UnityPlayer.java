// Stand-in for the Unity engine's player class. Unity is not rebuilt here: this holds only what the
// bridges use. Messages to the game are logged with android.util.Log under the tag "Unity", as
// "gameObject method message", where the example prints them and tests read them.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
