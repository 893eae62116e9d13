/*
 * Thread that starts Load's loading, then polls selectedIndex every 100 ms until it leaves -1.
 * Only a value of 2 posts an ActionRunnable to the handler's thread. Interrupts are swallowed, so
 * the loop ends only when selectedIndex changes.
 */
package net.syvevo.GalaxyonFire2THD;

import android.os.Handler;

final class LoadWaiterThread extends Thread {

    public final void run()
    {
        loadActivity.startLoading();
   
        while(loadActivity.selectedIndex == -1) {
            
            try
            {
                sleep(100L);
            }
            catch(InterruptedException interruptedexception) { }
        }
        
        if(loadActivity.selectedIndex == 2)
            handler.post(new ActionRunnable(this));
    }

    final Load loadActivity;
    private final Handler handler;

    LoadWaiterThread(Load load, Handler handler)
    {
        super();
        loadActivity = load;
        this.handler = handler;
    }
}
