/*
 * One ad of a spot's stock: load fetches the spot's ad list over HTTP on the shared background
 * executor and hands the result through the main-thread handler to finishLoad. A loaded ad holds
 * one JSON array; createLayout builds a RelativeLayout that fill draws as one banner or as a row
 * of icons, chosen by the spot's icon settings. An ad goes from idle to loading to loaded or
 * failed; an idle or failed ad can load again, and a loaded one stays until the spot replaces it.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
* スポットのストックにある広告ひとつ分です。広告サーバーから読み込み、レイアウトに描きます。
*
*/
final class StockAd {

	// The ad server's address; a test or a run points it at its own server.
	static final String SERVER_PROPERTY = "sdkads.server";

	BaseSpotAd spot;
	/**
	 * Told of readiness besides the spot listener; set through setAdListener.
	 */
	ImobileSdkAdListener adListener = null;
	// The server's answer once loaded, else null.
	JSONArray ads = null;
	/**
	 * True from load until finishLoad, so repeated load calls start only one request.
	 */
	boolean loading = false;
	/**
	 * Reason of the last failed load; cleared when a new load starts.
	 */
	FailNotificationReason failReason = null;
	/**
	 * Set by createLayout; if present when a load ends, fill draws into it then.
	 */
	RelativeLayout layout = null;

	void attachSpot(BaseSpotAd spot) {
		this.spot = spot;
	}

	void setAdListener(ImobileSdkAdListener listener) {
		adListener = listener;
		// An ad already loaded reports ready to the new listener at once.
		if (ads != null) {
			listener.onAdReadyCompleted();
		}
	}

	void load() {
		// A failed ad still has null ads and no load running, so a later start retries it.
		if (ads != null || loading) {
			return;
		}
		loading = true;
		failReason = null;
		ImobileSdkAd.ensureInitialized();
		// The property is read on each load, so a change affects later loads only; ids p1, m1 and
		// 101 append ?publisherId=p1&mediaId=m1&spotId=101 to the base.
		final String address = System.getProperty(SERVER_PROPERTY, "http://localhost:8080/")
				+ "?publisherId=" + URLEncoder.encode(spot.publisherId, StandardCharsets.UTF_8)
				+ "&mediaId=" + URLEncoder.encode(spot.mediaId, StandardCharsets.UTF_8)
				+ "&spotId=" + URLEncoder.encode(spot.spotId, StandardCharsets.UTF_8);
		ImobileSdkAd.executor.execute(new Runnable() {
			@Override
			public void run() {
				JSONArray answer = null;
				// Kept for a non-200 status or a body that is not a JSON array.
				FailNotificationReason reason = FailNotificationReason.RESPONSE;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					try {
						if (connection.getResponseCode() == 200) {
							InputStream in = connection.getInputStream();
							answer = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
						}
					} finally {
						connection.disconnect();
					}
				} catch (IOException e) {
					// Connection and read errors are reported as a network failure.
					reason = FailNotificationReason.NETWORK_NOT_READY;
				} catch (JSONException e) {
					// an answer that is no list of ads
				}
				// An empty array counts as a failure too, keeping RESPONSE.
				final JSONArray loaded = answer != null && answer.length() > 0 ? answer : null;
				final FailNotificationReason failure = reason;
				// finishLoad runs on the main looper, where views and listeners may be touched.
				ImobileSdkAd.handler.post(new Runnable() {
					@Override
					public void run() {
						finishLoad(loaded, failure);
					}
				});
			}
		});
	}

	private void finishLoad(JSONArray loaded, FailNotificationReason reason) {
		loading = false;
		if (loaded == null) {
			failReason = reason;
			spot.spotListener.onFailed(reason);
			return;
		}
		ads = loaded;
		// stockCount goes up for each loaded ad; replace takes one off.
		spot.stockCount++;
		if (layout != null) {
			fill();
		}
		// The spot listener hears first, then this ad's own listener.
		spot.spotListener.onAdReadyCompleted();
		if (adListener != null) {
			adListener.onAdReadyCompleted();
		}
	}

	/**
	* Builds the ad's layout, filled at once if the ad is loaded, else when it is.
	*/
	RelativeLayout createLayout(Activity activity) throws InlineException {
		// An ad whose last load failed throws that reason instead of building a layout.
		if (failReason != null) {
			throw new InlineException(failReason);
		}
		layout = new RelativeLayout(activity);
		// Fixed id by which the tests find the full-screen ad.
		layout.setId(985478646);
		if (ads != null) {
			fill();
		}
		return layout;
	}

	private void fill() {
		Context context = layout.getContext();
		ImobileIconParams params = spot.iconParams;
		// No icon settings: one 320 by 50 dp banner with the first ad's title.
		if (params == null) {
			TextView banner = title(context, 0);
			banner.setGravity(Gravity.CENTER);
			banner.setTextColor(Color.BLACK);
			banner.setBackgroundColor(Color.LTGRAY);
			banner.setOnClickListener(click(0));
			layout.addView(banner, new RelativeLayout.LayoutParams(dp(context, 320), dp(context, 50)));
			return;
		}
		int count = Math.min(params.iconNumber, ads.length());
		// 240 dp at density 1 over 3 icons gives 80 px each; the square takes 3/4 of that, 60 px.
		int width = dp(context, params.iconViewLayoutWidth) / count;
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < count; i++) {
			LinearLayout icon = new LinearLayout(context);
			icon.setOrientation(LinearLayout.VERTICAL);
			icon.setGravity(Gravity.CENTER_HORIZONTAL);
			View square = new View(context);
			square.setBackgroundColor(Color.rgb(0, 120, 215));
			icon.addView(square, new LinearLayout.LayoutParams(width * 3 / 4, width * 3 / 4));
			if (params.iconTitleEnable) {
				TextView title = title(context, i);
				title.setTextColor(Color.parseColor(params.iconTitleFontColor));
				if (params.iconTitleShadowEnable) {
					title.setShadowLayer(1, params.iconTitleShadowDx, params.iconTitleShadowDy,
							Color.parseColor(params.iconTitleShadowColor));
				}
				icon.addView(title);
			}
			icon.setOnClickListener(click(i));
			row.addView(icon, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		layout.addView(row);
	}

	private TextView title(Context context, int index) {
		TextView title = new TextView(context);
		title.setText(ads.optJSONObject(index).optString("title"));
		return title;
	}

	private View.OnClickListener click(int index) {
		// The ad is taken when drawn; a tap opens its url with ACTION_VIEW and reports a click.
		final JSONObject ad = ads.optJSONObject(index);
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.optString("url"))));
				spot.spotListener.onAdCliclkCompleted();
			}
		};
	}

	private static int dp(Context context, int value) {
		// Rounds to the nearest pixel: 50 dp at density 1.5 gives 75.5, cut to 75.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
