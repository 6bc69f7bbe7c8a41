package jp.co.imobile.sdkads.android.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

/**
 * Does Unity's part for the tests and the example: an Activity set as UnityPlayer.currentActivity,
 * the ad server stand-in on a free localhost port with the SDK's setting pointed at it, and the
 * Unity messages received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {

    static HttpServer server;
    Activity activity;

    @Before
    public void startUnity() throws IOException
    {
        if (server == null) {
            server = AdServer.start(0);
        }
        System.setProperty("sdkads.server", "http://localhost:" + server.getAddress().getPort() + "/");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void removeObservers()
    {
        Plugin.removeObserver("Game");
        PluginTest.removeObserver("Game");
    }

    /**
     * Lets the main looper run until count messages about spotid have come or millis have passed,
     * and returns those messages as "gameObject method message".
     */
    static List<String> awaitMessages(String spotid, int count, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        List<String> messages = new ArrayList<String>();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            messages.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (item.msg.matches(".*\"spotid\":" + spotid + "[,}].*")) {
                    messages.add(item.msg);
                }
            }
            if (messages.size() >= count || System.currentTimeMillis() > end) {
                return messages;
            }
            Thread.sleep(10);
        }
    }

    int px(int dp)
    {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
