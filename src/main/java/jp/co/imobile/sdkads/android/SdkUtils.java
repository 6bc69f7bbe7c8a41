package jp.co.imobile.sdkads.android;

import android.content.Context;
import android.net.ConnectivityManager;

final class SdkUtils {

	/**
	* Checks that the device has an active network, through the given context or, for null, the
	* application context kept at registration.
	*/
	static void prepare(Context context) throws InlineException {
		Context c = context != null ? context : ImobileSdkAd.context;
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetwork() == null) {
			throw new InlineException(FailNotificationReason.NETWORK_NOT_READY);
		}
	}
}
