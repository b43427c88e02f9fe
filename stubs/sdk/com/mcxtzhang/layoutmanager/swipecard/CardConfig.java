package com.mcxtzhang.layoutmanager.swipecard;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for mcxtzhang's card stack settings (the library is not served by any registry): how
 * many cards show, and how much smaller and lower each card under the top one is.
 */
public class CardConfig {

	/** Cards shown at once. */
	public static int MAX_SHOW_COUNT = 4;
	/** Each card below the top one is this much smaller. */
	public static float SCALE_GAP = 0.05f;
	/** Each card below the top one is this many pixels lower. */
	public static int TRANS_Y_GAP;

	public static void initConfig(Context context) {
		TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				context.getResources().getDisplayMetrics());
	}
}
