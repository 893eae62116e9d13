/*
 * Ten-second countdown with one-second ticks that ignores each tick and, when it finishes, calls
 * onTimeout on its owner's loader; it counts only after start is called.
 */
package net.syvevo.GalaxyonFire2THD;

import android.os.CountDownTimer;

final class TimeoutTimer extends CountDownTimer {

    TimeoutTimer(LoadLicenseCallback activity)
    {
        super(10000L, 1000L);
        timeoutOwner = activity;
    }

    public final void onFinish()
    {
        timeoutOwner.loader.onTimeout();
    }

    public final void onTick(long l)
    {
    }

    private LoadLicenseCallback timeoutOwner;
}
