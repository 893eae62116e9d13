/*
 * Drives DemoRenderer's GL callbacks by hand with a proxy GL10. The tests check what reaches the
 * engine, the screenshot that command 2 writes and the exit that command -1 triggers.
 */
package net.syvevo.GalaxyonFire2THD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Process;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowEngine.Game.class, ShadowEngine.View.class, ShadowEngine.Renderer.class })
public class RendererTest {

    // the GL thread's part: surface created and changed, then frames whose commands the engine gives
    @Test
    public void surfaceFramesScreenshotAndExit() throws Exception {
        GOF2 game = GameTest.startGame().get();
        DemoRenderer renderer = GameTest.renderer(game);
        GL10 gl = frameOf4x2WithARedBottomRow();
        // Clears the start-up calls so the list below holds only what the surface callbacks send.
        ShadowEngine.calls.clear();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 4, 2);
        renderer.onSurfaceChanged(gl, 8, 8);
        // Two size changes give one ndkInit and one ndkResize, both at 4x2; the 8x8 change reaches
        // neither.
        assertEquals(Arrays.asList("ndkInit " + game.getApplicationInfo().sourceDir + " /data/gof2// 1.0 4x2", "ndkResize 4x2"),
                ShadowEngine.calls);

        // Command 2 makes the frame read the pixels back and save a PNG in the public Pictures
        // folder.
        ShadowEngine.commands.add(2);
        renderer.onDrawFrame(gl);
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, shots.length);
        // The name is output_ followed by three dash-joined numbers, then three more joined by
        // underscores, the last two of two digits each, all in parentheses before .png.
        assertTrue(shots[0].getName().matches("output_\\(\\d+-\\d+-\\d+_\\d+_\\d\\d_\\d\\d\\)\\.png"));
        BufferedImage shot = ImageIO.read(shots[0]);
        assertEquals(4, shot.getWidth());
        assertEquals(2, shot.getHeight());
        // The top-right pixel is blue and the one below it red: GL's bottom row lands at the
        // bottom of the image, so rows are flipped on save.
        assertEquals(0xFF0000FF, shot.getRGB(3, 0));
        assertEquals(0xFFFF0000, shot.getRGB(3, 1));

        ShadowEngine.commands.add(-1);
        renderer.onDrawFrame(gl);
        // Even the exiting frame called ndkRender, with the current item count and level-up 0.
        assertEquals("ndkRender " + Dungeons.getValue(2) + " 0", ShadowEngine.lastCall());
        assertNull(GOF2.audioDevice);
        assertFalse(StatsTracker.sessionOpen);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // a recreated activity brings a second renderer into the same process: it sets up its own surface
    @Test
    public void secondRendererInTheProcessInitializes() {
        // The first game's renderer sets up its surface, and the second renderer must still call
        // ndkInit rather than skip it.
        GameTest.renderer(GameTest.startGame().get()).onSurfaceCreated(null, null);
        GOF2 game = GameTest.startGame().get();
        DemoRenderer renderer = GameTest.renderer(game);
        ShadowEngine.calls.clear();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 4, 2);
        assertEquals("ndkInit " + game.getApplicationInfo().sourceDir + " /data/gof2// 1.0 4x2", ShadowEngine.calls.get(0));
    }

    // GL's rows run bottom up: row 0 red, the other blue, as RGBA bytes
    private static GL10 frameOf4x2WithARedBottomRow() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
            if (method.getName().equals("glReadPixels")) {
                ByteBuffer pixels = (ByteBuffer) args[6];
                for (int i = 0; i < 8; i++) {
                    // For each of the 8 pixels, byte 0 is red, byte 2 blue and byte 3 alpha. The
                    // first four, the bottom row, get red 255, the rest get blue 255, and all get
                    // alpha 255.
                    pixels.put(4 * i, (byte) (i < 4 ? 255 : 0)).put(4 * i + 2, (byte) (i < 4 ? 0 : 255)).put(4 * i + 3, (byte) 255);
                }
            }
            // Every GL call, glReadPixels included, returns null.
            return null;
        });
    }
}
