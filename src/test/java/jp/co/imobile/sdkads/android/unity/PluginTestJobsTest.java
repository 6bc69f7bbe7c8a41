/*
 * Drives PluginTest, which takes the activity as an argument, and checks that its spots load only
 * after start, that stop and start without a spot id hold and resume loading, and that inline and
 * icon ads are drawn as asked.
 */
package jp.co.imobile.sdkads.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

/** PluginTest's jobs, called as Unity calls them, with the Activity passed in. */
public class PluginTestJobsTest extends UnityHost {

    @Test
    public void registeredSpotsWaitForStartAndObserversGetTheirEvents() throws Exception
    {
        PluginTest.addObserver("Game");
        PluginTest.addObserver("Other");
        PluginTest.removeObserver("Other");
        PluginTest.registerFullScreen(activity, "p1", "m1", "201");
        PluginTest.registerInline(activity, "p1", "m1", "202");
        assertEquals(List.of(), awaitMessages("20", 1, 500));

        // Start loads the spot; its ready message is awaited before showing.
        PluginTest.start(activity, "201");
        awaitMessages("201", 1, 5000);
        PluginTest.show("201");
        // A 0 ms wait still runs the main looper once, which delivers the show message.
        assertEquals(List.of("Game imobileSdkAdsSpotDidReady {\"spotid\":201}",
                "Game imobileSdkAdsSpotDidShow {\"spotid\":201}"), awaitMessages("201", 2, 0).subList(0, 2));
    }

    @Test
    public void stopAllHoldsLoadingUntilStartAll() throws Exception
    {
        PluginTest.addObserver("Game");
        PluginTest.registerFullScreen(activity, "p1", "m1", "203");
        PluginTest.start(activity, "203");
        awaitMessages("203", 1, 5000);
        // Without a spot id, stop reaches this spot too, as the expected messages show.
        PluginTest.stop();
        PluginTest.show("203");
        // Times out with two messages: no ready message comes while stopped.
        awaitMessages("203", 3, 500);
        // No loaded ad, so this fails with AD_NOT_READY.
        PluginTest.show("203");
        // Starting again loads the replacement, giving the last ready message.
        PluginTest.start();

        assertEquals(List.of("Game imobileSdkAdsSpotDidReady {\"spotid\":203}",
                "Game imobileSdkAdsSpotDidShow {\"spotid\":203}",
                "Game imobileSdkAdsSpotDidFail { \"spotid\":203, \"value\":AD_NOT_READY }",
                "Game imobileSdkAdsSpotDidReady {\"spotid\":203}"), awaitMessages("203", 4, 5000));
    }

    @Test
    public void inlineAdIsShownInATwoLevelContainerThatIsReused() throws Exception
    {
        PluginTest.addObserver("Game");
        PluginTest.registerInline(activity, "p1", "m1", "204");
        PluginTest.start(activity, "204");
        PluginTest.show(activity, "m1", "204", 7101, 10, 20);
        assertEquals("Game imobileSdkAdsSpotDidShow {\"spotid\":204}", awaitMessages("204", 2, 5000).get(1));

        ViewGroup inner = activity.findViewById(7101);
        // The id names the inner container; its parent carries the offsets.
        ViewGroup outer = (ViewGroup) inner.getParent();
        assertEquals(px(10), outer.getPaddingLeft());
        assertEquals(px(20), outer.getPaddingTop());
        // The inner container is sized to the 320 by 50 dp banner.
        assertEquals(px(320), inner.getLayoutParams().width);
        assertEquals(px(50), inner.getLayoutParams().height);
        TextView banner = (TextView) ((ViewGroup) inner.getChildAt(0)).getChildAt(0);
        assertEquals("Ad 1 of spot 204", banner.getText().toString());

        // Showing again keeps the same inner container.
        PluginTest.show(activity, "m1", "204", 7101, 0, 0);
        assertSame(inner, activity.findViewById(7101));
    }

    @Test
    public void iconSettingsAreHandedToTheSdk() throws Exception
    {
        PluginTest.addObserver("Game");
        PluginTest.registerInline(activity, "p1", "m1", "205");
        PluginTest.start(activity, "205");
        // Two icons with red titles and white shadows.
        PluginTest.show(activity, "m1", "205", 7102, 0, 0, 2, 0, true, "#FF0000", true, "#FFFFFF", 0, 0);
        awaitMessages("205", 2, 5000);

        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(7102)).getChildAt(0);
        ViewGroup row = (ViewGroup) layout.getChildAt(0);
        // Two icons are drawn, as iconNumber is 2 and the answer has four ads.
        assertEquals(2, row.getChildCount());
        TextView title = (TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1);
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.WHITE, title.getShadowColor());
    }
}
