/*
 * Handler created on the thread whose looper runs it; other threads change Load's progress text by
 * sending messages that carry a "data" string.
 */
package net.syvevo.GalaxyonFire2THD;

import android.os.Handler;
import android.os.Message;

final class LoadMessageHandler extends Handler
{

    public final void handleMessage(Message message)
    {
        loadActivity.progressDialog.setMessage(message.getData().getString("data"));
    }

    private Load loadActivity;


    LoadMessageHandler(Load load)
    {
        super();
        loadActivity = load;
    }
}
