/*
 * Cancel-button handler for a load dialog: it marks Load's status as user-cancelled, then has Load
 * show its error display for that status.
 */
package net.syvevo.GalaxyonFire2THD;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        loadActivity.currentStatus = LoadState.LOAD_USER_CANCELED;
        loadActivity.showError();
    }

    private Load loadActivity;

    LoadCancelListener(Load load)
    {
        
        loadActivity = load;
    }
}
