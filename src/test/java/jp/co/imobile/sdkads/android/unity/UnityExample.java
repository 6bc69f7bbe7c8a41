/*
 * Plays one game-like run through Plugin and prints each call followed by the Unity messages it
 * caused.
 */
package jp.co.imobile.sdkads.android.unity;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Does Unity's part once, as a game would, and prints the Unity messages it gets:
 * mvn -q test -Dtest=UnityExample
 */
public class UnityExample extends UnityHost {

    /**
     * Index of the next Unity log entry to print, so each message prints once.
     */
    private int printed = 0;

    @Test
    public void playAsAGame() throws Exception
    {
        Plugin.addObserver("Game");
        Plugin.registerFullScreen("100", "200", "300");
        print("Plugin.registerFullScreen(\"100\", \"200\", \"300\")", "300", 1);
        Plugin.show("300");
        // Counts are totals for the spot so far, not per call.
        print("Plugin.show(\"300\")", "300", 3);
        ViewGroup ad = activity.findViewById(985478646);
        ad.getChildAt(0).performClick();
        print("(a tap on the ad)", "300", 4);
        ad.getChildAt(1).performClick();
        print("(a tap on Close)", "300", 5);
        Plugin.show("100", "200", "301", 1, 0, 0);
        print("Plugin.show(\"100\", \"200\", \"301\", 1, 0, 0)", "301", 3);
    }

    private void print(String call, String spotid, int count) throws InterruptedException
    {
        // Waits up to 5 s for the count, then prints whatever has arrived.
        awaitMessages(spotid, count, 5000);
        System.out.println(call);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (; printed < logs.size(); printed++) {
            System.out.println("  UnitySendMessage " + logs.get(printed).msg);
        }
    }
}
