/*
 * The status is stored before the post, so downloadTask, which runs later on the handler's thread,
 * sees the finished download's result. The Load activity is reached through the retry listener
 * that built this thread.
 */
package net.syvevo.GalaxyonFire2THD;

import android.os.Handler;

/**
 * Downloads the assets off the main thread, keeps the result in currentStatus and hands
 * downloadTask to the handler's thread.
 */
final class InitThread extends Thread {

    public final void run()
    {
        Load load = retryListener.loadActivity;
        load.currentStatus = load.downloadAssets();
        handler.post(load.downloadTask);
    }

    private final LoadRetryListener retryListener;
    private final Handler handler;

    InitThread(LoadRetryListener listener, Handler handler)
    {
        super();
        retryListener = listener;
        this.handler = handler;
    }
}
