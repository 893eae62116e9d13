/*
 * Retry-button handler: it shows Load's dialog 0 again and starts a fresh InitThread with the
 * stored handler, so loading begins anew.
 */
package net.syvevo.GalaxyonFire2THD;

import android.content.DialogInterface;
import android.os.Handler;

final class LoadRetryListener implements DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        loadActivity.showDialog(0);
        (new InitThread(this, handler)).start();
    }

    final Load loadActivity;
    private final Handler handler;

    LoadRetryListener(Load load, Handler handler)
    {
        super();
        loadActivity = load;
        this.handler = handler;
    }
}
