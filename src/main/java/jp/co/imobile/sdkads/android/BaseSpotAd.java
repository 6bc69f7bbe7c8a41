package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
* 登録されたスポットです。広告のストックを持ち、その読み込みと表示を受け持ちます。
*
*/
abstract class BaseSpotAd {

	String publisherId;
	String mediaId;
	String spotId;
	boolean started = false;
	ImobileSdkAdListener spotListener = new ImobileSdkAdListener() {
	};
	ImobileSdkAdListener imobileSdkAdShowAdListener = null;
	// Number of loaded ads in adStock.
	int stockCount = 0;
	final List<StockAd> adStock = new ArrayList<StockAd>();
	// Where an inline ad is shown, and how an icon ad is drawn; kept by ImobileSdkAd.showAd.
	ViewGroup view = null;
	ImobileIconParams iconParams = null;

	abstract void show(Activity activity, ImobileSdkAdListener imobileSdkAdShowAdListener, Boolean isTab);

	boolean isReady() {
		return getAvailableAd() != null;
	}

	void stop() {
		sendCommand(AdCommand.STOP);
	}

	void release() {
	}

	final StockAd getAvailableAd() {
		for (StockAd ad : adStock) {
			if (ad.ads != null) {
				return ad;
			}
		}
		return null;
	}

	final void sendCommand(AdCommand command) {
		started = command == AdCommand.START;
		if (started) {
			for (StockAd ad : adStock) {
				ad.load();
			}
		}
	}

	final void addAd() {
		StockAd ad = new StockAd();
		ad.attachSpot(this);
		adStock.add(ad);
		if (started) {
			ad.load();
		}
	}

	// A shown ad leaves the stock and a new one takes its place.
	final void replace(StockAd shown) {
		adStock.remove(shown);
		stockCount--;
		addAd();
	}
}
