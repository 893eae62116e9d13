/*
 * A caller stores a request type, onCreate turns it into ownership counts in the static values
 * array and finishes at once, and the game reads them back through getValue. All exchange goes
 * through static fields, so the type must be set before the activity is created.
 */
package net.syvevo.GalaxyonFire2THD;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.BillingService;

/**
 * Serves the in-app purchase request that GOF2.startDungeon set, then finishes. Value 2 is the item
 * count and value 3 the item level, as the billing service has them paid.
 */
public class Dungeons extends Activity {

	/**
	 * 0 until a purchase request has gone out; GOF2.onStop sets it back through reset.
	 */
	public static int state = 0;
	private static int requestType = 0;
	private static int[] values = new int[4];
	private static final String[] products = { null, null, "items", "level" };

	static void setRequestType(int type) {
		requestType = type;
	}

	public static int getValue(int index) {
		return values[index];
	}

	static void reset() {
		state = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (requestType <= -2) {
			// a purchase is granted only when it is paid: -3 buys the level, every other type items
			state = 1;
			// For example -3 reads the level product into values[3], while -2 or -5 read the items
			// product into values[2].
			int index = requestType == -3 ? 3 : 2;
			values[index] = BillingService.owned(products[index]);
		}
		else {
			// a refresh reads what is owned
			values[2] = BillingService.owned(products[2]);
			values[3] = BillingService.owned(products[3]);
		}
		finish();
	}
}
