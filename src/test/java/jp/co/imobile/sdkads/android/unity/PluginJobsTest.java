/*
 * Drives Plugin's static calls as Unity would and checks the messages it sends, which
 * awaitMessages reads from the Unity log as "gameObject method json". Each test uses its own spot
 * ids and messages are filtered by spot id, so events of other spots do not count. Views are
 * looked up in the activity UnityHost sets up, and loads go to the local ad server that UnityHost
 * names in the sdkads.server property.
 */
package jp.co.imobile.sdkads.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;

/** Plugin's jobs, called as Unity calls them. */
public class PluginJobsTest extends UnityHost {

    @Test
    public void observersGetEachEventOnceAndRemovedOnesNone() throws Exception
    {
        Plugin.addObserver("Game");
        // Adding Game twice must still give one message per event.
        Plugin.addObserver("Game");
        Plugin.addObserver("Other");
        // A removed observer gets nothing, so only Game's message is expected.
        Plugin.removeObserver("Other");
        Plugin.registerFullScreen("p1", "m1", "101");

        // Registering alone leads to a load here: one ready message comes with no start call.
        assertEquals(List.of("Game imobileSdkAdsSpotDidReady {\"spotid\":101}"), awaitMessages("101", 1, 5000));
    }

    @Test
    public void fullScreenFailsBeforeReadyThenShowsOpensAndCloses() throws Exception
    {
        Plugin.addObserver("Game");
        Plugin.registerFullScreen("p1", "m1", "102");
        // Shown before any message is awaited, so the load's result is not yet delivered and this
        // fails with AD_NOT_READY.
        Plugin.show("102");
        awaitMessages("102", 2, 5000);
        Plugin.show("102");

        ViewGroup ad = activity.findViewById(985478646);
        // Child 0 is the banner drawn by fill; child 1 is the Close button added after it.
        TextView banner = (TextView) ad.getChildAt(0);
        assertEquals("Ad 1 of spot 102", banner.getText().toString());
        banner.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The server builds landing urls from the request's Host header, so their port is its own.
        assertEquals(server.getAddress().getPort(), opened.getData().getPort());
        assertEquals("/landing/102/1", opened.getData().getPath());
        // Close removes the whole layout, so the id is no longer found.
        ad.getChildAt(1).performClick();
        assertNull(activity.findViewById(985478646));
        // Only the first five are compared: showing replaced the ad, and the new ad's load may add
        // another ready message.
        assertEquals(List.of("Game imobileSdkAdsSpotDidFail { \"spotid\":102, \"value\":AD_NOT_READY }",
                "Game imobileSdkAdsSpotDidReady {\"spotid\":102}",
                "Game imobileSdkAdsSpotDidShow {\"spotid\":102}",
                "Game imobileSdkAdsSpotDidClick {\"spotid\":102}",
                "Game imobileSdkAdsSpotDidClose {\"spotid\":102}"), awaitMessages("102", 5, 5000).subList(0, 5));
    }

    @Test
    public void inlineBannerIsShownInAPaddedContainerThatIsReused() throws Exception
    {
        Plugin.addObserver("Game");
        Plugin.show("p1", "m1", "103", 7001, 10, 20);
        assertEquals(List.of("Game imobileSdkAdsSpotDidReady {\"spotid\":103}",
                "Game imobileSdkAdsSpotDidShow {\"spotid\":103}"), awaitMessages("103", 2, 5000).subList(0, 2));

        ViewGroup container = activity.findViewById(7001);
        assertEquals(px(10), container.getPaddingLeft());
        assertEquals(px(20), container.getPaddingTop());
        // The container holds the ad layout, whose first child is the banner.
        TextView banner = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals("Ad 1 of spot 103", banner.getText().toString());
        assertEquals(px(320), banner.getLayoutParams().width);

        // A second show with the same id reuses the container and takes the new offset.
        Plugin.show("p1", "m1", "103", 7001, 30, 0);
        assertSame(container, activity.findViewById(7001));
        assertEquals(px(30), container.getPaddingLeft());
    }

    @Test
    public void iconAdIsDrawnAsItsSettingsAsk() throws Exception
    {
        Plugin.addObserver("Game");
        // Three icons over 240 dp, red titles with green shadows offset by 2 and 3.
        Plugin.show("p1", "m1", "104", 7002, 0, 0, 3, 240, true, "#FF0000", true, "#00FF00", 2, 3);
        awaitMessages("104", 2, 5000);

        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(7002)).getChildAt(0);
        ViewGroup row = (ViewGroup) layout.getChildAt(0);
        assertEquals(3, row.getChildCount());
        // Integer split of the row: at density 1, 240 / 3 gives 80.
        assertEquals(px(240) / 3, row.getChildAt(0).getLayoutParams().width);
        // Each icon holds the square as child 0 and the title as child 1; the third icon shows the
        // third ad.
        TextView title = (TextView) ((ViewGroup) row.getChildAt(2)).getChildAt(1);
        assertEquals("Ad 3 of spot 104", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.GREEN, title.getShadowColor());
        assertEquals(2f, title.getShadowDx(), 0f);
        assertEquals(3f, title.getShadowDy(), 0f);

        Plugin.show("p1", "m1", "104", 7002, 0, 0, 3, 240, true, "#FF0000", true, "#00FF00", 2, 3);
        // Showing again leaves one ad layout in the container, not two.
        assertEquals(1, ((ViewGroup) activity.findViewById(7002)).getChildCount());
    }

    @Test
    public void setVisibilityHidesAndShowsAContainerAndIgnoresAnUnknownId() throws Exception
    {
        Plugin.show("p1", "m1", "105", 7003, 0, 0);
        View container = activity.findViewById(7003);

        Plugin.setVisibility(7003, false);
        assertEquals(View.GONE, container.getVisibility());
        Plugin.setVisibility(7003, true);
        assertEquals(View.VISIBLE, container.getVisibility());
        // An id with no container must pass without throwing.
        Plugin.setVisibility(7999, false);
    }

    @Test
    public void stoppedSpotLoadsNothingUntilStarted() throws Exception
    {
        Plugin.addObserver("Game");
        Plugin.registerFullScreen("p1", "m1", "106");
        awaitMessages("106", 1, 5000);
        Plugin.stop("106");
        // Shows the loaded ad; its replacement is added but not loaded, as the spot is stopped.
        Plugin.show("106");
        // Times out with two messages, showing that no ready message comes while stopped.
        awaitMessages("106", 3, 500);
        // No loaded ad now, so this fails with AD_NOT_READY before start reloads.
        Plugin.show("106");
        Plugin.start("106");

        assertEquals(List.of("Game imobileSdkAdsSpotDidReady {\"spotid\":106}",
                "Game imobileSdkAdsSpotDidShow {\"spotid\":106}",
                "Game imobileSdkAdsSpotDidFail { \"spotid\":106, \"value\":AD_NOT_READY }",
                "Game imobileSdkAdsSpotDidReady {\"spotid\":106}"), awaitMessages("106", 4, 5000));
    }

    @Test
    public void failuresReachObserversWithTheirReason() throws Exception
    {
        Plugin.addObserver("Game");
        String server = System.getProperty("sdkads.server");
        int closed;
        // A port bound and then released, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("sdkads.server", "http://localhost:" + closed + "/");
        Plugin.registerFullScreen("p1", "m1", "107");
        // The refused connection is an IOException, reported as NETWORK_NOT_READY.
        assertEquals(List.of("Game imobileSdkAdsSpotDidFail { \"spotid\":107, \"value\":NETWORK_NOT_READY }"),
                awaitMessages("107", 1, 5000));
        // a later start tries again
        System.setProperty("sdkads.server", server);
        // The failed ad still has no ads, so start loads it again.
        Plugin.start("107");
        assertEquals("Game imobileSdkAdsSpotDidReady {\"spotid\":107}", awaitMessages("107", 2, 5000).get(1));

        // the server answers 400, without ads, to a request that lacks the media id
        Plugin.registerFullScreen("p1", "", "108");
        assertEquals(List.of("Game imobileSdkAdsSpotDidFail { \"spotid\":108, \"value\":RESPONSE }"),
                awaitMessages("108", 1, 5000));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // With no active network the failure comes with no wait at all, hence the 0 ms.
        Plugin.show("p1", "m1", "109", 7004, 0, 0);
        assertEquals("Game imobileSdkAdsSpotDidFail { \"spotid\":109, \"value\":NETWORK_NOT_READY }",
                awaitMessages("109", 1, 0).get(0));

        // Spot 110 is never registered, so show and start send nothing.
        Plugin.show("110");
        Plugin.start("110");
        assertEquals(List.of(), awaitMessages("110", 1, 500));
    }
}
