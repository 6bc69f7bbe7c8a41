/*
 * Reasons given to onFailed: no loaded ad to show, a network error, or an unusable server answer.
 */
package jp.co.imobile.sdkads.android;

/**
* 広告の取得や表示に失敗した理由です。
*
*/
public enum FailNotificationReason {
	AD_NOT_READY,
	NETWORK_NOT_READY,
	RESPONSE
}
