/*
 * Shows an inline spot ad in an activity. show picks a ready stocked ad, or binds the first stock
 * entry when the count is zero. It then builds the ad's layout and wraps it in an
 * InlineAdListener, and failures go to spotListener.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
* インラインスポット広告であることを表すクラスです。
*
*/
public class SpotInline extends BaseSpotAd {

	ImobileSdkAdListener adListener = null;

	@Override
	final void show(Activity activity, ImobileSdkAdListener imobileSdkAdShowAdListener, Boolean isTab) {
		this.imobileSdkAdShowAdListener = imobileSdkAdShowAdListener;
		// an ad view is already attached to this activity
		if (activity.findViewById(985478646) != null) {
			return;
		}
		StockAd ad = null;
		if(stockCount != 0){
			ad = getAvailableAd();
		}else{
			ad = adStock.get(0);
			// The SDK is initialized before the entry is attached to this spot.
			ImobileSdkAd.ensureInitialized();
			ad.attachSpot(this);
		}
		if(ad == null){
			spotListener.onFailed(FailNotificationReason.AD_NOT_READY);
			return;
		}
		try {
			SdkUtils.prepare(null);
			// The id is checked again after prepare, before any layout is created.
			if (activity.findViewById(985478646) == null) {
				RelativeLayout layout = ad.createLayout(activity);
				adListener = new InlineAdListener(this, activity, layout, ad);
				ad.setAdListener(adListener);
			}
		} catch (InlineException e) {
			spotListener.onFailed(e.getReason());
		}
	}

	@Override
	final boolean isReady() {
		// Ready only when getAvailableAd returns an ad.
		return getAvailableAd() != null;
	}

	@Override
	final void stop() {
		sendCommand(AdCommand.STOP);
	}

	@Override
	final void release() {

	}
}
