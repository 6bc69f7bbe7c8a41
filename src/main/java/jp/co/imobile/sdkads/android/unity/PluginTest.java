/*
 * Static bridge between Unity and the ad SDK in which most entry points take the Activity to post
 * work on, while start(), stop(), stop(spotid) and show(spotid) use UnityPlayer.currentActivity.
 * Registering a full-screen or inline spot attaches its listener but does not start it; starting
 * is left to the start methods. Observers subscribe by game object name, and sendMessage delivers
 * each ad event to all of them. On the first use of a view id, inline show builds a wrapper layout
 * padded by left/top dp around a fixed 320×50 dp container with that id, then shows the ad in the
 * container.
 */
package jp.co.imobile.sdkads.android.unity;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class PluginTest {

    /**
     * Names of the game objects that sendMessage delivers events to. Because this is a set, a name
     * added twice is only notified once.
     */
    private static HashSet<String> gameObjectNames = new HashSet<String>();

    public static void addObserver(final String gameObjectName)
    {
        gameObjectNames.add(gameObjectName);
    }

    public static void removeObserver(final String gameObjectName)
    {
        gameObjectNames.remove(gameObjectName);
    }

    /**
     * Registers a full-screen spot and attaches its listener on the given activity's UI thread.
     * The spot is not started here.
     */
    public static void registerFullScreen(Activity activity, final String publisherid, final String mediaid, final String spotid)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ImobileSdkAd.registerSpot(UnityPlayer.currentActivity, publisherid, mediaid, spotid);

                setSpotListener(spotid);
            }
        });
    }


    /**
     * Registers an inline spot and attaches its listener without starting it.
     */
    public static void registerInline(Activity activity, final String publisherid, final String mediaid, final String spotid)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ImobileSdkAd.registerSpotInline(activity, publisherid, mediaid, spotid);

                setSpotListener(spotid);
            }
        });
    }

    /**
     * Starts every spot the SDK knows, using the current Unity activity.
     */
    public static void start()
    {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImobileSdkAd.startAll();
            }
        });
    }

    /**
     * Starts one spot, posting the work to the given activity's UI thread.
     */
    public static void start(Activity activity, final String spotid)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImobileSdkAd.start(spotid);
            }
        });
    }


    public static void stop()
    {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImobileSdkAd.stopAll();
            }
        });
    }

    public static void stop(final String spotid)
    {
        Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImobileSdkAd.stop(spotid);
            }
        });
    }


    /**
     * Shows a full-screen spot on the current Unity activity.
     */
    public static void show(final String spotid)
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImobileSdkAd.showAd(activity, spotid);
            }
        });
    }


    /**
     * When no view has adViewId yet, this builds the wrapper and container before showing the ad.
     * When one exists, the ad is shown in it directly.
     */
    public static void show(Activity activity, final String mediaId, final String spotid, final int adViewId, final int left, final int top)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ViewGroup adView = (ViewGroup) activity.findViewById(adViewId);
                // left and top only apply when the wrapper is created. A later call with an
                // existing id keeps the first position.
                if(adView == null)
                {
                    final RelativeLayout layout = new RelativeLayout(activity);

                    layout.setPadding(convertDpToPixel(activity, left), convertDpToPixel(activity, top), 0, 0);
                    activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    adView = new RelativeLayout(activity);
                    // The id goes on the inner container rather than the wrapper, so later lookups
                    // return the 320×50 dp view.
                    adView.setId(adViewId);

                    // The fixed size scales with density. At density 3.0 the container is 960×150
                    // px.
                    RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(convertDpToPixel(activity, 320),
                            convertDpToPixel(activity, 50));

                    layout.addView(adView, adViewLayoutParams);
                }


                ImobileSdkAd.showAd(activity, spotid, adView);
            }
        });
    }

    /**
     * Works like the inline show above with icon settings added. All of the work, including
     * showAd, happens only when no view with adViewId exists yet.
     */
    public static void show(Activity activity, final String mediaId, final String spotid, final int adViewId, final int left, final int top,
                            final int iconNumber, final int iconViewLayoutWidth, final boolean iconTitleEnable, final String iconTitleFontColor, final boolean iconTitleShadowEnable,
                            final String iconTitleShadowColor, final int iconTitleShadowDx, final int iconTitleShadowDy)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ViewGroup adView = (ViewGroup) activity.findViewById(adViewId);
                if(adView == null)
                {
                    final RelativeLayout layout = new RelativeLayout(activity);

                    layout.setPadding(convertDpToPixel(activity, left), convertDpToPixel(activity, top), 0, 0);
                    activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    ImobileIconParams iconParams = new ImobileIconParams();
                    // Zero values and non-positive widths are not passed on, while both enable
                    // flags are always set.
                    if (iconNumber != 0) {
                        iconParams.setIconNumber(iconNumber);
                    }
                    if (iconViewLayoutWidth > 0) {
                        iconParams.setIconViewLayoutWidth(iconViewLayoutWidth);
                    }
                    iconParams.setIconTitleEnable(iconTitleEnable);
                    // A null font colour is passed on, but iconTitleShadowColor must not be null
                    // because equals is called on it.
                    if (!"#FFFFFF".equals(iconTitleFontColor)) {
                        iconParams.setIconTitleFontColor(iconTitleFontColor);
                    }
                    iconParams.setIconTitleShadowEnable(iconTitleShadowEnable);
                    if (!iconTitleShadowColor.equals("#000000")) {
                        iconParams.setIconTitleShadowColor(iconTitleShadowColor);
                    }
                    if (iconTitleShadowDx != 0) {
                        iconParams.setIconTitleShadowDx(iconTitleShadowDx);
                    }
                    if (iconTitleShadowDy != 0) {
                        iconParams.setIconTitleShadowDy(iconTitleShadowDy);
                    }

                    adView = new RelativeLayout(activity);
                    adView.setId(adViewId);

                    RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(convertDpToPixel(activity, 320),
                            convertDpToPixel(activity, 50));

                    layout.addView(adView, adViewLayoutParams);

                    ImobileSdkAd.showAd(activity, spotid, adView, iconParams);
                }

            }
        });
    }


    /**
     * Rounds dp times density to the nearest pixel for non-negative input. For example, 15 dp at
     * density 1.5 gives 23 px.
     */
    private static int convertDpToPixel(Activity activity, int dpValue)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return (int)(dpValue * metrics.density + 0.5f);
    }

    // Forwards the spot's ad events as JSON messages to every registered Unity game object
    private static void setSpotListener(final String spotid)
    {
        // The listener captures spotid and forwards each event under its own Unity method name
        // through sendMessage.
        ImobileSdkAd.setImobileSdkAdListener(spotid, new ImobileSdkAdListener() {
            @Override
            public void onAdReadyCompleted() {
                // The id is inserted unquoted, so spot 123 produces {"spotid":123}.
                String value = "{\"spotid\":" + spotid + "}";
                sendMessage("imobileSdkAdsSpotDidReady", value);
            }

            @Override
            public void onAdShowCompleted() {
                String value = "{\"spotid\":" + spotid + "}";
                sendMessage("imobileSdkAdsSpotDidShow", value);
            }

            @Override
            public void onAdCliclkCompleted() {
                String value = "{\"spotid\":" + spotid + "}";
                sendMessage("imobileSdkAdsSpotDidClick", value);
            }

            @Override
            public void onAdCloseCompleted() {
                String value = "{\"spotid\":" + spotid + "}";
                sendMessage("imobileSdkAdsSpotDidClose", value);
            }

            @Override
            public void onFailed(FailNotificationReason reason) {
                // The failure reason is inserted through its toString after the spot id.
                String value = "{ \"spotid\":" + spotid + ", \"value\":" + reason + " }" ;
                sendMessage("imobileSdkAdsSpotDidFail", value);
            }
        });
    }

    /**
     * Sends the same method and payload to each registered game object. The order in which they
     * are called is the iteration order of the HashSet, which it does not define.
     */
    private static void sendMessage(String method, String value)
    {
        for(String gameObjectName : gameObjectNames)
        {
            UnityPlayer.UnitySendMessage(gameObjectName, method, value);
        }
    }
}
