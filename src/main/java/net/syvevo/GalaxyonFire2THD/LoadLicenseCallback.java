/*
 * Building a callback is enough to arm the timer, so each new instance starts its own countdown
 * even when no check is running, as LoadTest relies on.
 */
package net.syvevo.GalaxyonFire2THD;

import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * Answer of the licence check that Load.startLicenseCheck starts. It arms the 10 s TimeoutTimer, and
 * the first answer cancels it: a granted licence sets selectedIndex 2, a refusal ends as the timeout.
 */
final class LoadLicenseCallback implements LicenseCheckerCallback {

    public final void allow()
    {
        timer.cancel();
        // selectedIndex reads -1 until an answer arrives; 2 marks the licence as granted.
        loader.selectedIndex = 2;
    }

    public final void dontAllow()
    {
        timer.cancel();
        loader.onTimeout();
    }

    final Load loader;
    private final TimeoutTimer timer;

    LoadLicenseCallback(Load load)
    {
        loader = load;
        timer = new TimeoutTimer(this);
        timer.start();
    }
}
