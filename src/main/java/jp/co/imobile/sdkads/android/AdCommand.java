/*
 * Commands a spot takes: START loads its stocked ads, STOP only clears its started flag.
 */
package jp.co.imobile.sdkads.android;

/**
* スポットに送る命令です。
*
*/
enum AdCommand {
	START,
	STOP
}
