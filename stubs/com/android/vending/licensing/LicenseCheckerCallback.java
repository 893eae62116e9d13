// Stand-in: the answer side of the licence check stand-in m, not the store's licensing library.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow();

    void dontAllow();
}
