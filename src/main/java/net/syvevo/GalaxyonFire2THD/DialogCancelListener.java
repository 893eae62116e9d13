/*
 * Negative-button handler of the exit dialog in GOF2; it only cancels the dialog, leaving the game
 * running.
 */
package net.syvevo.GalaxyonFire2THD;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    
    public final void onClick(DialogInterface dialoginterface, int i)
    {
  	  dialoginterface.cancel();
    }

    private GOF2 gofActivity;

    DialogCancelListener(GOF2 activity)
    {
        
        gofActivity = activity;
    }
}
