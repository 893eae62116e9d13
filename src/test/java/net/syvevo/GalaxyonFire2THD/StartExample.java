/*
 * Drives the app from its launcher entry through Load to GOF2 under Robolectric and prints each
 * step. The launch intent is resolved from the manifest, and Load runs until it starts its next
 * activity. GOF2 is then built from that same intent, so Load's extras reach it. Robolectric runs
 * no GL thread, so the test calls the renderer's callbacks itself, then sends Back. Nothing is
 * asserted, and results show only on standard output.
 */
package net.syvevo.GalaxyonFire2THD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric does the Android host's part and no more. Run it alone with the README's
 * start command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== 1. launcher intent: " + launcher);
        // setup() takes Load through create, start and resume, so whatever Load starts has been
        // recorded by the time this returns.
        Load load = Robolectric.buildActivity(Load.class, launcher).setup().get();

        Intent next = shadowOf(load).getNextStartedActivity();
        // keySet() unparcels the bundle, so the print below shows its entries rather than only its
        // parcelled size.
        next.getExtras().keySet();
        System.out.println("== 2. Load started " + next.getComponent().getClassName() + " with extras " + next.getExtras()
                + "; Load finishing: " + load.isFinishing());
        GOF2 game = Robolectric.buildActivity(GOF2.class, next).setup().get();

        System.out.println("== 3. the GL thread's calls: surface created, surface changed, three frames");
        // This assumes the renderer's view is the first child of the content frame.
        DemoGLSurfaceView view = (DemoGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        DemoRenderer renderer = ReflectionHelpers.getField(view, "renderer");
        // The calls come in GLSurfaceView's order: surface created, then changed to 1280 by 720,
        // then frames.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1280, 720);
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(null);
        }

        System.out.println("== 4. Back");
        // onKeyDown is called directly, not through key dispatch.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("exit dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        System.out.println("== GOF2 running: " + !game.isFinishing());
    }
}
