// Stand-in for the store's licence check, which can't be had here: it always refuses.
package com.android.vending.licensing;

import android.content.Context;
import android.content.Intent;

public class m {

    public m(Context context, Intent intent) {
    }

    public void a(Context context, LicenseCheckerCallback callback) {
        callback.dontAllow();
    }
}
