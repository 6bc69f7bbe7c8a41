/*
 * Receives a spot's events; each method does nothing, so a subclass overrides only the ones it
 * needs.
 */
package jp.co.imobile.sdkads.android;

/**
* スポットの広告イベントを受け取るリスナーです。必要なメソッドだけを上書きします。
*
*/
public abstract class ImobileSdkAdListener {

	public void onAdReadyCompleted() {
	}

	public void onAdShowCompleted() {
	}

	public void onAdCliclkCompleted() {
	}

	public void onAdCloseCompleted() {
	}

	public void onFailed(FailNotificationReason reason) {
	}
}
