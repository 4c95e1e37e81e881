/*
 * Pairs each attribute id array with index constants that name slots in it, so a value read by
 * position in that array's order can be found by name. Each index must equal the slot of its
 * attribute in the array.
 */
package sg.vallavio;

/** Styleable attribute arrays and the indices into them */
public final class StyleableIds 
{
	
	
	/**
	 * The five AdView indices use 0 to 4 once each, though listed out of order; keywords = 3
	 * selects 2130771977.
	 */
	public static final int com_admob_android_ads_AdView_backgroundColor = 0;
	public static final int com_admob_android_ads_AdView_keywords = 3;
	public static final int com_admob_android_ads_AdView_primaryTextColor= 1;
	public static final int com_admob_android_ads_AdView_refreshInterval = 4;
	public static final int com_admob_android_ads_AdView_secondaryTextColor= 2;
	public static final int[] com_admob_android_ads_AdView = new int[] {
		2130771974, 2130771975, 2130771976,
		2130771977, 2130771978
	 };
		
	/**
	 * Carousel_maxQuantity = 7 selects 2130771973, the last slot, while slots 0 and 1 hold the
	 * platform's gravity and animationDuration attributes.
	 */
	public static final int Carousel_android_animationDuration = 1;
	public static final int Carousel_android_gravity = 0;
	public static final int Carousel_Items = 3;
	public static final int Carousel_SelectedItem = 4;
	public static final int Carousel_maxQuantity = 7;
	public static final int Carousel_maxTheta = 5;
	public static final int Carousel_minQuantity = 6;
	public static final int Carousel_UseReflection = 2;
	public static final int[] Carousel = new int[] {
		android.R.attr.gravity,android.R.attr.animationDuration,
		2130771968, 2130771969, 2130771970,
		2130771971, 2130771972, 2130771973
	};
}
