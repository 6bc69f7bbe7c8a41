/*
 * Shows a loaded stock ad over the activity's content with a Close button, reports the show, then
 * replaces the ad in the stock. A failure goes to the spot listener's onFailed and nothing is
 * shown.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
* 全画面スポット広告であることを表すクラスです。
*
*/
final class SpotFullScreen extends BaseSpotAd {

	@Override
	final void show(Activity activity, ImobileSdkAdListener imobileSdkAdShowAdListener, Boolean isTab) {
		this.imobileSdkAdShowAdListener = imobileSdkAdShowAdListener;
		StockAd ad = getAvailableAd();
		// No loaded ad in the stock: fails with AD_NOT_READY.
		if (ad == null) {
			spotListener.onFailed(FailNotificationReason.AD_NOT_READY);
			return;
		}
		final RelativeLayout layout;
		try {
			layout = ad.createLayout(activity);
		} catch (InlineException e) {
			spotListener.onFailed(e.getReason());
			return;
		}
		layout.setBackgroundColor(Color.BLACK);
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) layout.getParent()).removeView(layout);
				spotListener.onAdCloseCompleted();
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(close, params);
		// Matches the parent both ways, so the ad covers the content.
		activity.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		spotListener.onAdShowCompleted();
		// The next show needs the new ad's load to finish first; until then it fails with
		// AD_NOT_READY.
		replace(ad);
	}
}
