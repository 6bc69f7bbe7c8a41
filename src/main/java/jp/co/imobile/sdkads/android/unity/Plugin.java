/*
 * Static bridge that Unity scripts call to register, start, stop and show ad spots through the ad
 * SDK, with every SDK and view call posted to the UI thread of UnityPlayer.currentActivity. Unity
 * game objects subscribe by name with addObserver, and each spot registered here gets a listener
 * that turns its ad events into UnitySendMessage calls to every subscribed name. Inline ads go
 * into a RelativeLayout container that is found or created by a caller-chosen view id and offset
 * by dp padding. setVisibility later toggles that same container by id. Work is posted rather than
 * run at once, so calls take effect in posting order on the UI thread.
 */
package jp.co.imobile.sdkads.android.unity;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class Plugin {

    /**
     * Names of the Unity game objects that receive ad events. Because this is a set, adding a name
     * twice still delivers each event to it only once. The listener callbacks read it, and
     * addObserver and removeObserver change it.
     */
    private static HashSet<String> gameObjectNames = new HashSet<String>();

    public static void addObserver(final String gameObjectName)
    {
        gameObjectNames.add(gameObjectName);
    }

    public static void removeObserver(final String gameObjectName)
    {
        // Removing a name that was never added leaves the set unchanged.
        gameObjectNames.remove(gameObjectName);
    }

    /**
     * Registers a full-screen spot, attaches its listener, then starts it. The listener is set
     * before start so that events raised once loading begins reach the observers.
     */
    public static void registerFullScreen(final String publisherid, final String mediaid, final String spotid)
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ImobileSdkAd.registerSpot(UnityPlayer.currentActivity, publisherid, mediaid, spotid);

                setSpotListener(spotid);

                ImobileSdkAd.start(spotid);
            }
        });
    }


    /**
     * Starts every spot known to the SDK, as opposed to the single spot handled by start(spotid).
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

    public static void start(final String spotid)
    {
        Activity activity = UnityPlayer.currentActivity;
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
     * Shows an already registered full-screen spot on the current activity.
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
     * Each call registers the inline spot, attaches its listener and starts it again. It then
     * finds or creates the container with id adViewid, offsets it by left/top dp through padding,
     * and shows the ad inside it. For example, left 10 and top 20 at density 2.0 give padding of
     * 20 px and 40 px.
     */
    public static void show(final String publisherid, final String mediaid, final String spotid, final int adViewid, final int left, final int top)
    {
        final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ImobileSdkAd.registerSpotInline(activity, publisherid, mediaid, spotid);
                setSpotListener(spotid);
                ImobileSdkAd.start(spotid);

                // findViewById returns null when no view in the hierarchy has this id. The cast
                // assumes any view found with the id is a ViewGroup.
                ViewGroup adView = (ViewGroup) activity.findViewById(adViewid);
                // Only a container just created is added to the content view; a reused one keeps
                // its place.
                boolean created = adView == null;

                if(created)
                {
                    adView = new RelativeLayout(activity);
                }

                // Giving the container the caller's id lets later show calls and setVisibility
                // find it again.
                adView.setId(adViewid);
                // Padding is reapplied on every call, so calling again with new left/top moves a
                // container that already exists.
                adView.setPadding(convertDpToPixel(activity, left),
                             convertDpToPixel(activity, top),
                             0,
                             0);

                if(created)
                {
                    // WRAP_CONTENT lets the container size itself to the ad plus its padding.
                    activity.addContentView(adView, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                }

                ImobileSdkAd.showAd(activity, spotid, adView);
            }
        });
    }

    /**
     * Works the same way as the inline show above, but passes icon settings to the SDK along with
     * the container.
     */
    public static void show(final String publisherid, final String mediaid, final String spotid, final int adViewid, final int left, final int top,
                            final int iconNumber, final int iconViewLayoutWidth, final boolean iconTitleEnable, final String iconTitleFontColor, final boolean iconTitleShadowEnable,
                            final String iconTitleShadowColor, final int iconTitleShadowDx, final int iconTitleShadowDy) {
        final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ImobileSdkAd.registerSpotInline(activity, publisherid, mediaid, spotid);
                setSpotListener(spotid);
                ImobileSdkAd.start(spotid);

                ViewGroup adView = (ViewGroup) activity.findViewById(adViewid);
                boolean created = adView == null;

                if (created) {
                    adView = new RelativeLayout(activity);
                }

                adView.setId(adViewid);
                adView.setPadding(convertDpToPixel(activity, left),
                        convertDpToPixel(activity, top),
                        0,
                        0);

                if (created) {
                    activity.addContentView(adView, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                }

                // Only values that differ from the defaults are passed on to the SDK
                ImobileIconParams iconParams = new ImobileIconParams();
                // An icon number of zero and a width of zero or less are treated as unset.
                if (iconNumber != 0) {
                    iconParams.setIconNumber(iconNumber);
                }
                if (iconViewLayoutWidth > 0) {
                    iconParams.setIconViewLayoutWidth(iconViewLayoutWidth);
                }
                // The two enable flags are always passed, since a boolean has no unset value here.
                iconParams.setIconTitleEnable(iconTitleEnable);
                // The literal comes first, so a null font colour counts as non-default and is
                // passed on. iconTitleShadowColor must not be null, because equals is called on it
                // directly.
                if (!"#FFFFFF".equals(iconTitleFontColor)) {
                    iconParams.setIconTitleFontColor(iconTitleFontColor);
                }
                iconParams.setIconTitleShadowEnable(iconTitleShadowEnable);
                if (!iconTitleShadowColor.equals("#000000")) {
                    iconParams.setIconTitleShadowColor(iconTitleShadowColor);
                }
                // Shadow offsets of zero are not passed on.
                if (iconTitleShadowDx != 0) {
                    iconParams.setIconTitleShadowDx(iconTitleShadowDx);
                }
                if (iconTitleShadowDy != 0) {
                    iconParams.setIconTitleShadowDy(iconTitleShadowDy);
                }

                ImobileSdkAd.showAd(activity, spotid, adView, iconParams);
            }
        });
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden container takes up no layout space. An id with
     * no matching view is ignored.
     */
    public static void setVisibility(final int adViewId, final boolean visible)
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup adView = (ViewGroup) activity.findViewById(adViewId);

                if(adView != null)
                {
                    adView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    /**
     * Converts dp to pixels by adding 0.5 before the int cast, which rounds non-negative values to
     * the nearest pixel. For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px. The cast
     * truncates toward zero, so -10 dp at density 1.5 gives -14.5, which becomes -14.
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
        // Each callback has its spot id captured, so observers can tell which spot an event
        // belongs to.
        ImobileSdkAd.setImobileSdkAdListener(spotid, new ImobileSdkAdListener() {
            @Override
            public void onAdReadyCompleted() {
                // spotid is inserted as-is, so spot 123 produces {"spotid":123}.
                String value = "{\"spotid\":" + spotid + "}";

                // The loop uses the observer set as it stands when the event fires, so names added
                // after registration still receive the event.
                for(String gameObjectName : gameObjectNames)
                {
                    // An observer must have a method with this name to receive the event.
                    UnityPlayer.UnitySendMessage(gameObjectName, "imobileSdkAdsSpotDidReady", value);
                }
            }

            @Override
            public void onAdShowCompleted() {
                String value = "{\"spotid\":" + spotid + "}";
                for(String gameObjectName : gameObjectNames)
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, "imobileSdkAdsSpotDidShow", value);
                }
            }

            @Override
            public void onAdCliclkCompleted() {
                String value = "{\"spotid\":" + spotid + "}";
                for(String gameObjectName : gameObjectNames)
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, "imobileSdkAdsSpotDidClick", value);
                }
            }

            @Override
            public void onAdCloseCompleted() {
                String value = "{\"spotid\":" + spotid + "}";
                for(String gameObjectName : gameObjectNames)
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, "imobileSdkAdsSpotDidClose", value);
                }
            }

            @Override
            public void onFailed(FailNotificationReason reason) {
                // The reason is inserted through its toString, giving for spot 123 a payload of
                // the form { "spotid":123, "value":<reason> }.
                String value = "{ \"spotid\":" + spotid + ", \"value\":" + reason + " }" ;
                for(String gameObjectName : gameObjectNames)
                {
                    UnityPlayer.UnitySendMessage(gameObjectName, "imobileSdkAdsSpotDidFail", value);
                }
            }
        });
    }
}
