// Stand-in for the analytics service, which can't be had here: it keeps only whether a session is open.
package net.syvevo.GalaxyonFire2THD;

import android.content.Context;

final class StatsTracker {

    static boolean sessionOpen;

    static void startSession(Context context, String appKey, String dataDirectory) {
        sessionOpen = true;
    }

    static void endSession() {
        sessionOpen = false;
    }
}
