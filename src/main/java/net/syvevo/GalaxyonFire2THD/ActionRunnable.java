/*
 * Holds the waiter thread only to reach its Load activity, and running it calls
 * checkAssetsOrDownload on whatever thread runs it.
 */
package net.syvevo.GalaxyonFire2THD;

/**
 * Posted by LoadWaiterThread once the licence is granted: checks the assets on the handler's thread.
 */
final class ActionRunnable implements Runnable {

    public final void run()
    {
        waiterThread.loadActivity.checkAssetsOrDownload();
    }

    private final LoadWaiterThread waiterThread;

    ActionRunnable(LoadWaiterThread thread)
    {
        waiterThread = thread;
    }
}
