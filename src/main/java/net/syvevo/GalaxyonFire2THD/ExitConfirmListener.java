/*
 * Positive-button handler of the exit dialog: it stops and drops the shared audio device, ends the
 * stats session, then kills its own process, so no later lifecycle callback runs.
 */
package net.syvevo.GalaxyonFire2THD;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    
    public final void onClick(DialogInterface dialoginterface, int whichButton)
    {
  	  System.out.println("Exit Dialog was used!");
  	  if (GOF2.audioDevice != null) 
  		  GOF2.audioDevice.stop(); 
  	  GOF2.audioDevice = null;
  	  StatsTracker.endSession();
	  android.os.Process.killProcess(android.os.Process.myPid());
    }

    private GOF2 gofActivity;

    ExitConfirmListener(GOF2 activity)
    {
        
        gofActivity = activity;
    }
}
