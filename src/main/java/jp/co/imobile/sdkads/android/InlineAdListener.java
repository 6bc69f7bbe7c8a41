/*
 * Once its stock ad is ready, adds the ad's layout to the spot's view, reports the show and has
 * the spot replace the ad.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
* インライン広告が読み込まれたら、そのレイアウトをスポットのビューに加えます。
*
*/
final class InlineAdListener extends ImobileSdkAdListener {

	private final SpotInline spot;
	private final RelativeLayout layout;
	private final StockAd ad;

	InlineAdListener(SpotInline spot, Activity activity, RelativeLayout layout, StockAd ad) {
		this.spot = spot;
		this.layout = layout;
		this.ad = ad;
	}

	@Override
	public void onAdReadyCompleted() {
		spot.view.addView(layout);
		spot.spotListener.onAdShowCompleted();
		// The replacement loads at once only if the spot is started.
		spot.replace(ad);
	}
}
