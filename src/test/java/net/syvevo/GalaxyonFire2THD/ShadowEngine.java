/*
 * Robolectric shadows replace the native methods of GOF2, DemoGLSurfaceView and DemoRenderer with
 * stubs that log to one shared list, while ndkRender takes its return value from a shared queue.
 * Both collections are static and live across tests, so each test must clear them first.
 */
package net.syvevo.GalaxyonFire2THD;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * The test's view of the native engine: it records what reaches the engine and answers ndkRender
 * with the commands a test queues (0 when none is queued).
 */
public final class ShadowEngine {

    static final List<String> calls = new ArrayList<String>();
    static final Deque<Integer> commands = new ArrayDeque<Integer>();

    /**
     * Throws IndexOutOfBoundsException when no call has been recorded.
     */
    static String lastCall() {
        return calls.get(calls.size() - 1);
    }

    @Implements(GOF2.class)
    public static final class Game extends ShadowActivity {
        @Implementation
        protected static void setCountryCodeOfDevice(int nativeCountry) {
            calls.add("country " + nativeCountry);
        }

        /**
         * Key presses from the activity and from the view log the same string, so the tests cannot
         * tell which of them sent a key.
         */
        @Implementation
        protected static void keyPressed(int keyCode) {
            calls.add("keyPressed " + keyCode);
        }
    }

    @Implements(DemoGLSurfaceView.class)
    public static final class View extends ShadowGLSurfaceView {
        @Implementation
        protected static void keyPressed(int keyCode) {
            calls.add("keyPressed " + keyCode);
        }

        @Implementation
        protected static void ndkTouch(int what, int state, float x, float y) {
            calls.add("ndkTouch " + what + " " + state + " " + x + " " + y);
        }

        @Implementation
        protected static void ndkAcceleration(float x, float y, float z) {
            calls.add("ndkAcceleration " + x + " " + y + " " + z);
        }
    }

    @Implements(DemoRenderer.class)
    public static final class Renderer {
        @Implementation
        protected int ndkRender(long runTime, int itemcount, int levelUP, int wasStopped) {
            // Only the item count and level-up are logged; runTime and wasStopped are dropped.
            calls.add("ndkRender " + itemcount + " " + levelUP);
            Integer command = commands.poll();
            return command == null ? 0 : command;
        }

        @Implementation
        protected static void ndkInit(Context con, String apkPath, String extraData, String version,
                String greeting, int screenWidth, int screenHeight, float density) {
            // The context, the greeting and the density are left out of the log.
            calls.add("ndkInit " + apkPath + " " + extraData + " " + version + " " + screenWidth + "x" + screenHeight);
        }

        @Implementation
        protected static void ndkResize(int x, int y) {
            calls.add("ndkResize " + x + "x" + y);
        }
    }
}
