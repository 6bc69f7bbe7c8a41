/*
 * Carries a FailNotificationReason up to show, which passes it to onFailed; the message is the
 * reason's name.
 */
package jp.co.imobile.sdkads.android;

/**
* 広告のレイアウトを作れなかったことを表す例外です。
*
*/
final class InlineException extends Exception {

	private final FailNotificationReason reason;

	InlineException(FailNotificationReason reason) {
		super(reason.name());
		this.reason = reason;
	}

	FailNotificationReason getReason() {
		return reason;
	}
}
