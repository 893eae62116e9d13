/*
 * Robolectric tests of the GOF2 activity, its view and renderer, and its EGL helpers. ShadowEngine
 * replaces the native engine's methods, so every call into the engine lands in ShadowEngine.calls
 * as text. Each test compares the recorded strings, skipping the first entry, which is the country
 * call made while starting. The EGL tests need no activity: a dynamic proxy plays EGL10, offering
 * fixed configs and logging the calls it sees.
 */
package net.syvevo.GalaxyonFire2THD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;

import net.syvevo.orientation.OrientationSensor;

import org.fmod.FMODAudioDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEngine.Game.class, ShadowEngine.View.class, ShadowEngine.Renderer.class })
public class GameTest {

    @Before
    public void clearEngine() {
        // ShadowEngine's lists are static and outlive each test, so both are emptied first.
        ShadowEngine.calls.clear();
        ShadowEngine.commands.clear();
    }

    // GOF2 as Load starts it, on a device with an accelerometer
    static ActivityController<GOF2> startGame() {
        // The empty-string key carries the data directory, including the trailing double slash
        // that ndkInit later receives unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GOF2.class).putExtra("", "/data/gof2//");
        ActivityController<GOF2> game = Robolectric.buildActivity(GOF2.class, intent).create();
        // The accelerometer is added after create but before resume, which is where the tests then
        // expect OrientationSensor to be listening.
        shadowOf(sensors(game.get())).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return game.start().postCreate(null).resume().visible();
    }

    static SensorManager sensors(GOF2 game) {
        return (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
    }

    static DemoGLSurfaceView view(GOF2 game) {
        // The surface view is taken as the first child of the content frame, so it must be the
        // view the activity sets as its content.
        return (DemoGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    static DemoRenderer renderer(GOF2 game) {
        // The renderer is read from the view's private renderer field by reflection, so renaming
        // that field breaks every test that uses this helper.
        return ReflectionHelpers.getField(view(game), "renderer");
    }

    @Test
    public void lifecycleRunsAudioStatsSensorAndRenderMode() {
        ActivityController<GOF2> controller = startGame();
        GOF2 game = controller.get();
        assertNotNull(GOF2.audioDevice);
        assertTrue(StatsTracker.sessionOpen);
        assertTrue(OrientationSensor.isListening());
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view(game).getRenderMode());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        controller.pause();
        assertNull(GOF2.audioDevice);
        assertEquals(1, GOF2.paused);
        assertFalse(OrientationSensor.isListening());
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view(game).getRenderMode());

        controller.resume();
        FMODAudioDevice audio = GOF2.audioDevice;
        assertNotNull(audio);
        assertTrue(OrientationSensor.isListening());
        GOF2.startDungeon(-2); // the purchase screen pauses the game with its audio kept
        controller.pause();
        assertSame(audio, GOF2.audioDevice);

        // A stop frees what a pause keeps, the audio device and the stats session; restart brings
        // both back.
        controller.stop();
        assertNull(GOF2.audioDevice);
        assertFalse(StatsTracker.sessionOpen);
        controller.restart();
        assertNotNull(GOF2.audioDevice);
        assertTrue(StatsTracker.sessionOpen);

        // Only the full pause, stop, destroy sequence ends with the process killed.
        controller.resume().pause().stop().destroy();
        assertNull(GOF2.audioDevice);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void backShowsTheExitDialogInTheCountrysLanguage() {
        GOF2 game = startGame().get();
        // A German locale reaches the engine as country 1, which is german's ordinal in Language.
        assertTrue(ShadowEngine.calls.contains("country 1"));
        AlertDialog exit = pressBack(game);
        assertEquals("Wirklich beenden?", shadowOf(exit).getMessage());

        // The negative button only dismisses the dialog: the game keeps its audio and goes on.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertNotNull(GOF2.audioDevice);

        // A second Back shows the very same dialog object again, so the dialog is built once and
        // reused.
        assertSame(exit, pressBack(game));
        // The positive button takes the same exit path as a -1 render command in RendererTest.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GOF2.audioDevice);
        assertFalse(StatsTracker.sessionOpen);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void aCountryWithoutACaseGetsEnglish() {
        GOF2 game = startGame().get();
        // Japan has no case of its own, so it falls back to country 0 and the English text.
        assertTrue(ShadowEngine.calls.contains("country 0"));
        assertEquals("Are you sure you want to quit?", shadowOf(pressBack(game)).getMessage());
    }

    // on a device in touch mode the view holds no focus, so the window hands Back to the activity
    private static AlertDialog pressBack(GOF2 game) {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        return exit;
    }

    @Test
    public void touchAndKeysReachTheEngine() {
        GOF2 game = startGame().get();
        DemoGLSurfaceView view = view(game);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        game.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        // Trace: the first down sends pointer 1 with state 0. The second finger's down resends
        // pointer 1 with state 2 at its unmoved place, then pointer 2 with state 0. Its up again
        // sends pointer 1 with state 2 and pointer 2 with state 1. So pointers count from 1, and
        // state 0 is down, 1 is up and 2 is a finger that stays. Menu and Search both arrive as
        // keyPressed 84, the Search key code.
        assertEquals(Arrays.asList("ndkTouch 1 0 10.0 20.0",
                "ndkTouch 1 2 10.0 20.0", "ndkTouch 2 0 30.0 40.0",
                "ndkTouch 1 2 10.0 20.0", "ndkTouch 2 1 30.0 40.0",
                "keyPressed 84", "keyPressed 84"), ShadowEngine.calls.subList(1, ShadowEngine.calls.size()));
    }

    // the second finger goes down or up while the first stays
    private static MotionEvent twoFingers(int action) {
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        properties[0].id = 0;
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = 10;
        coords[0].y = 20;
        coords[1].x = 30;
        coords[1].y = 40;
        // OR-ing in 1 shifted by ACTION_POINTER_INDEX_SHIFT marks pointer index 1, the second
        // finger, as the one changing. The remaining arguments are meta and button state 0,
        // precisions 1, and zero for device, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void accelerometerIsRemappedScaledAndFiltered() {
        ActivityController<GOF2> controller = startGame();
        SensorManager sensors = sensors(controller.get());
        // At rotation 0 the axes swap and the values are divided by 10, so (5, 3, 10) gives 0.3
        // 0.5 1.0.
        tilt(sensors, 5, 3, 10);
        tilt(sensors, 5.1f, 3, 10); // within the jitter threshold: the last values stay
        controller.pause();
        // The rotation is changed while the game is paused, and the readings after resume follow
        // it.
        shadowOf(controller.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        controller.resume();
        // At rotation 90 the same tilt gives 0.5 -0.3 1.0: x comes first and y is negated.
        tilt(sensors, 5, 3, 10);
        tilt(sensors, 400, 0, 10); // past 30: later values are divided by 1000
        tilt(sensors, 400, 0, 10);
        // The first 400 is still divided by 10, giving 40.0, and only the next event uses 1000,
        // giving 0.4 and 0.01. A zero y shows as -0.0 after negation.
        assertEquals(Arrays.asList("ndkAcceleration 0.3 0.5 1.0", "ndkAcceleration 0.3 0.5 1.0",
                "ndkAcceleration 0.5 -0.3 1.0", "ndkAcceleration 40.0 -0.0 1.0",
                "ndkAcceleration 0.4 -0.0 0.01"), ShadowEngine.calls.subList(1, ShadowEngine.calls.size()));
    }

    private static void tilt(SensorManager sensors, float x, float y, float z) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The shadow manager hands the event straight to the registered listeners, so no real
        // sensor is needed.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
    }

    @Test
    public void configChooserPrefersNonLinearDepthThenLinear32_24_16() {
        EGLConfig linear16 = config(5, 6, 5, 16, 0), linear24 = config(5, 6, 5, 24, 0), linear32 = config(5, 6, 5, 32, 0);
        EGLConfig nonLinear16 = config(5, 6, 5, 16, 12515), rgb888 = config(8, 8, 8, 32, 12515);
        // A 5-6-5 config with the non-linear encoding wins even against 32-bit linear depth;
        // rgb888 is non-linear too, but it loses because of its 8-bit channels.
        assertSame(nonLinear16, choose(linear32, rgb888, nonLinear16));
        // Among linear configs the deepest buffer wins: 32, then 24, then 16.
        assertSame(linear32, choose(linear16, linear24, linear32));
        assertSame(linear24, choose(linear16, linear24));
        assertSame(linear16, choose(linear16));
        // When configs are offered but none fits, as here with 8-bit colour or 8-bit depth, the
        // chooser returns null.
        assertNull(choose(rgb888, config(5, 6, 5, 8, 12515)));
        try {
            // An empty offer is treated differently: the chooser throws IllegalArgumentException
            // instead of returning null.
            choose();
            throw new AssertionError("no config matched the base list, yet none was thrown");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void contextFactoryAsksForAnEs2ContextAndDestroysIt() {
        List<String> calls = new ArrayList<String>();
        EGL10 egl = egl(calls);
        EsContextFactory factory = new EsContextFactory();
        // createContext's result goes straight to destroyContext, so the log shows an eglGetError
        // before the create and again before the destroy.
        factory.destroyContext(egl, null, factory.createContext(egl, null, null));
        // [12440, 2, 12344] is EGL's client-version key set to 2 and closed by EGL_NONE, which
        // asks for an ES 2 context.
        assertEquals(Arrays.asList("eglGetError", "eglCreateContext [12440, 2, 12344]", "eglGetError", "eglDestroyContext"), calls);
    }

    // EGLConfig subclass that carries its attributes as key-value pairs, so the proxy's
    // eglGetConfigAttrib can read them back.
    private static final class DescribedConfig extends EGLConfig {
        final int[] attributes;

        DescribedConfig(int[] attributes) {
            this.attributes = attributes;
        }
    }

    private static EGLConfig config(int red, int green, int blue, int depth, int depthEncoding) {
        // Alpha and stencil are always 0. The last pair stores depthEncoding under key 12514, so
        // configs given 12515 are the ones the tests name non-linear.
        return new DescribedConfig(new int[] { EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, 0, 12514, depthEncoding });
    }

    private static EGLConfig choose(EGLConfig... configs) {
        // The call log is thrown away, because only the chosen config matters here; the display
        // argument is null.
        return new ConfigChooser().chooseConfig(egl(new ArrayList<String>(), configs), null);
    }

    // an EGL that offers the given configs for every base list and logs the other calls it gets
    private static EGL10 egl(final List<String> calls, final EGLConfig... configs) {
        // The same configs answer every eglChooseConfig call, so the result rests on how the
        // chooser ranks attributes, not on which lists it tries.
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "eglChooseConfig":
                // A null config array is the counting call, so only the count is written.
                if (args[2] != null) {
                    System.arraycopy(configs, 0, args[2], 0, configs.length);
                }
                ((int[]) args[4])[0] = configs.length;
                return true;
            case "eglGetConfigAttrib":
                // eglGetConfigAttrib answers from the stored pairs; a key that is absent leaves
                // the output value untouched.
                int[] attributes = ((DescribedConfig) args[1]).attributes;
                for (int i = 0; i < attributes.length; i += 2) {
                    if (attributes[i] == (Integer) args[2]) {
                        ((int[]) args[3])[0] = attributes[i + 1];
                    }
                }
                return true;
            case "eglGetError":
                calls.add("eglGetError");
                return EGL10.EGL_SUCCESS;
            case "eglCreateContext":
                calls.add("eglCreateContext " + Arrays.toString((int[]) args[3]));
                // Returns EGL_NO_CONTEXT when that is the share context passed, and null
                // otherwise; either way the factory's result flows on to destroyContext.
                return args[2] == EGL10.EGL_NO_CONTEXT ? EGL10.EGL_NO_CONTEXT : null;
            default:
                calls.add(method.getName());
                // Other calls are logged and succeed: methods returning boolean give true, and the
                // rest give null.
                return method.getReturnType() == boolean.class ? true : null;
            }
        });
    }
}
