/*
 * Static entry point that keeps one spot per spot id in a shared map and forwards registration,
 * listeners, start, stop and show to that spot. Registering gives a spot its first stock ad
 * without loading it; start then loads every stocked ad, and showAd stores the target view and
 * icon settings on the spot before it shows. All loads share one background executor and one
 * main-thread handler, both created lazily by ensureInitialized.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* 広告スポットの登録、読み込み、表示の窓口です。スポットはスポットIDごとにひとつです。
* 登録されていないスポットIDを指定した呼び出しは何もしません。
*
*/
public class ImobileSdkAd {

	/**
	 * Keyed by spot id; the first registration of an id stays.
	 */
	static final Map<String, BaseSpotAd> spots = new HashMap<String, BaseSpotAd>();
	// The application context, kept at registration.
	static Context context;
	/**
	 * One background thread runs every load in turn; null until ensureInitialized.
	 */
	static ExecutorService executor;
	static Handler handler;

	public static void registerSpot(Activity activity, String publisherId, String mediaId, String spotId) {
		register(activity, new SpotFullScreen(), publisherId, mediaId, spotId);
	}

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		register(activity, new SpotInline(), publisherId, mediaId, spotId);
	}

	private static void register(Activity activity, BaseSpotAd spot, String publisherId, String mediaId, String spotId) {
		context = activity.getApplicationContext();
		if (spots.containsKey(spotId)) {
			return;
		}
		spot.publisherId = publisherId;
		spot.mediaId = mediaId;
		spot.spotId = spotId;
		// The spot is not started yet, so this first ad loads only on start or startAll.
		spot.addAd();
		spots.put(spotId, spot);
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		BaseSpotAd spot = spots.get(spotId);
		if (spot != null) {
			spot.spotListener = listener;
		}
	}

	public static void start(String spotId) {
		BaseSpotAd spot = spots.get(spotId);
		if (spot != null) {
			spot.sendCommand(AdCommand.START);
		}
	}

	public static void startAll() {
		for (BaseSpotAd spot : spots.values()) {
			spot.sendCommand(AdCommand.START);
		}
	}

	public static void stop(String spotId) {
		BaseSpotAd spot = spots.get(spotId);
		if (spot != null) {
			// Clears the started flag only; a load already running still finishes and reports.
			spot.stop();
		}
	}

	public static void stopAll() {
		for (BaseSpotAd spot : spots.values()) {
			spot.stop();
		}
	}

	public static void showAd(Activity activity, String spotId) {
		showAd(activity, spotId, null, null);
	}

	public static void showAd(Activity activity, String spotId, ViewGroup view) {
		showAd(activity, spotId, view, null);
	}

	public static void showAd(Activity activity, String spotId, ViewGroup view, ImobileIconParams iconParams) {
		BaseSpotAd spot = spots.get(spotId);
		if (spot == null) {
			return;
		}
		// Stored before show, since InlineAdListener and StockAd.fill read them later, possibly
		// after loading ends.
		spot.view = view;
		spot.iconParams = iconParams;
		// A smallest width of 600 dp or more counts as a tab: 720 gives true, 360 gives false.
		spot.show(activity, null, activity.getResources().getConfiguration().smallestScreenWidthDp >= 600);
	}

	// Sets up, once, what loading needs.
	static void ensureInitialized() {
		// Only the first call creates them, so later loads reuse the same pair.
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
			handler = new Handler(Looper.getMainLooper());
		}
	}
}
