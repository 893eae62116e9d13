/*
 * Dialog button handler that finishes the Load activity it was built with, whichever button index
 * arrives.
 */
package net.syvevo.GalaxyonFire2THD;

import android.content.DialogInterface;

final class LoadFinishListener implements DialogInterface.OnClickListener {
    
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        loadActivity.finish();
    }

    private Load loadActivity;

    LoadFinishListener(Load load)
    {
        
        loadActivity = load;
    }
}
