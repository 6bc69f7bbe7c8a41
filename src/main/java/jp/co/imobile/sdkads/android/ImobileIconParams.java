/*
 * Icon ad settings that StockAd.fill reads from the spot; a spot shown without them gets one text
 * banner instead.
 */
package jp.co.imobile.sdkads.android;

/**
* アイコン広告の表示設定です。
*
*/
public class ImobileIconParams {

	/**
	 * An upper bound: fill draws the lesser of this and the number of ads, so 4 against a four-ad
	 * answer draws 4.
	 */
	int iconNumber = 4;
	/**
	 * Row width in dp, split evenly among the icons: 320 dp at density 2 is 640 px, or 160 px for
	 * each of four icons.
	 */
	int iconViewLayoutWidth = 320;
	boolean iconTitleEnable = true;
	/**
	 * Given to Color.parseColor when drawn, so it must be a form that method accepts, such as
	 * #RRGGBB.
	 */
	String iconTitleFontColor = "#FFFFFF";
	boolean iconTitleShadowEnable = true;
	String iconTitleShadowColor = "#000000";
	/**
	 * Shadow offsets, passed to setShadowLayer with a radius of 1.
	 */
	int iconTitleShadowDx = 1;
	int iconTitleShadowDy = 1;

	public void setIconNumber(int iconNumber) {
		this.iconNumber = iconNumber;
	}

	public void setIconViewLayoutWidth(int iconViewLayoutWidth) {
		this.iconViewLayoutWidth = iconViewLayoutWidth;
	}

	public void setIconTitleEnable(boolean iconTitleEnable) {
		this.iconTitleEnable = iconTitleEnable;
	}

	public void setIconTitleFontColor(String iconTitleFontColor) {
		this.iconTitleFontColor = iconTitleFontColor;
	}

	public void setIconTitleShadowEnable(boolean iconTitleShadowEnable) {
		this.iconTitleShadowEnable = iconTitleShadowEnable;
	}

	public void setIconTitleShadowColor(String iconTitleShadowColor) {
		this.iconTitleShadowColor = iconTitleShadowColor;
	}

	public void setIconTitleShadowDx(int iconTitleShadowDx) {
		this.iconTitleShadowDx = iconTitleShadowDx;
	}

	public void setIconTitleShadowDy(int iconTitleShadowDy) {
		this.iconTitleShadowDy = iconTitleShadowDy;
	}
}
