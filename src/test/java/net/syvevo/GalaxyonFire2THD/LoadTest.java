/*
 * Tests of the Load activity: its launch, the Download button's real worker thread against a local
 * AssetServer, its error dialogs and its licence paths. Worker threads run for real while the main
 * looper stays paused, so idleUntil sleeps and idles the looper in turns until a condition holds.
 * closeError then checks the dialog text against Load's own messages map and checks that the
 * dialog's button finishes the activity.
 */
package net.syvevo.GalaxyonFire2THD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.syvevo.assets.AssetServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    private Load load;

    @Before
    public void startLoad() {
        // setup runs create, start and resume, which here already starts GOF2, as the first test
        // checks.
        load = Robolectric.buildActivity(Load.class).setup().get();
    }

    @Test
    public void launchStartsTheGameWithTheDataDirectoryAndTheVerifyCode() {
        Intent game = shadowOf(load).getNextStartedActivity();
        assertEquals(GOF2.class.getName(), game.getComponent().getClassName());
        assertEquals(load.getFilesDir() + "//", game.getStringExtra(""));
        assertEquals("6112195", game.getStringExtra("71312"));
        assertTrue(load.isFinishing());
    }

    @Test
    public void downloadButtonUnpacksTheAssetsAndStartsTheGame() throws Exception {
        // Reports 200000 free blocks for the files directory; without this, the download ends in
        // the no-memory error, as the next test shows.
        ShadowStatFs.registerStats(load.getFilesDir(), 200000, 200000, 200000);
        // The zip holds a folder entry, a file inside that folder and a top-level file; waiting
        // ends once the game activity has been started.
        download(zip("data/", "data/one.txt", "two.txt"), () -> shadowOf(load).peekNextStartedActivity() != null);
        assertEquals(GOF2.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
        assertEquals("data/one.txt", new String(Files.readAllBytes(new File(load.getFilesDir(), "data/one.txt").toPath())));
        assertEquals("two.txt", new String(Files.readAllBytes(new File(load.getFilesDir(), "two.txt").toPath())));
        assertTrue(new File(load.getFilesDir(), "download.txt").exists());
    }

    @Test
    public void downloadWithoutFreeRoomEndsInNoMemory() throws Exception {
        download(zip("two.txt"), () -> load.currentStatus != LoadState.LOAD_START);
        closeError(LoadState.LOAD_NO_MEMORY);
    }

    @Test
    public void downloadFromAnUnreachableServerEndsInConnectionFailed() throws Exception {
        // The server is stopped before the button is pressed, so the download finds nothing to
        // connect to.
        new AssetServer(zip("two.txt")).stop();
        pressDownload();
        closeError(LoadState.LOAD_CONNECTION_FAILED_IO);
    }

    @Test
    public void zipEntryOutsideTheStorageFolderEndsInStreamError() throws Exception {
        ShadowStatFs.registerStats(load.getFilesDir(), 200000, 200000, 200000);
        // An entry that climbs out with ../ fails with a stream error and writes nothing in the
        // parent folder.
        download(zip("../outside.txt"), () -> load.currentStatus != LoadState.LOAD_START);
        closeError(LoadState.LOAD_STREAM_ERROR);
        assertFalse(new File(load.getFilesDir().getParentFile(), "outside.txt").exists());
    }

    @Test
    public void cancelOnTheProgressDialogEndsInUserCanceled() {
        load.showDialog(0);
        // The progress dialog's positive button is its cancel button, and idling runs what that
        // click posts.
        load.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        closeError(LoadState.LOAD_USER_CANCELED);
    }

    @Test
    public void licenceCheckedStartIsRefusedAndTheGrantedBranchChecksTheAssets() throws Exception {
        // Drops the launch start so the null check below sees only starts that come from the
        // licence paths.
        shadowOf(load).getNextStartedActivity();
        Thread waiter = new LoadWaiterThread(load, new Handler(Looper.getMainLooper()));
        waiter.start();
        // With no licence granted here, the waiter thread ends and Load shows the invalid-licence
        // error without starting the game.
        idleUntil(() -> !waiter.isAlive());
        closeError(LoadState.LICENCE_NOT_VALID);
        assertNull(shadowOf(load).getNextStartedActivity());

        // Runs the granted branch directly; a null handler does no harm because ActionRunnable
        // never touches it.
        new ActionRunnable(new LoadWaiterThread(load, null)).run();
        assertEquals(GOF2.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licenceCheckWithoutAnswerTimesOutAfterTenSeconds() {
        new LoadLicenseCallback(load);
        // Nine seconds pass with no answer and selectedIndex still at -1; the tenth second fires
        // the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(-1, load.selectedIndex);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        closeError(LoadState.LICENCE_NOT_VALID);
    }

    // the Download dialog's button, as checkAssetsOrDownload builds it
    private void pressDownload() {
        shadowOf(load).getNextStartedActivity();
        // Clears the launch start and the finishing flag so later checks see only what the
        // download did; onClick gets null as its dialog argument.
        shadowOf(load).resetIsFinishing();
        new LoadRetryListener(load, new Handler(Looper.getMainLooper())).onClick(null, DialogInterface.BUTTON_POSITIVE);
    }

    // the asset server serves the zip while the Download button's thread runs
    private void download(byte[] zip, BooleanSupplier done) throws Exception {
        AssetServer server = new AssetServer(zip);
        try {
            pressDownload();
            idleUntil(done);
        } finally {
            // The server is stopped in finally so that a failed wait cannot leave it running for
            // the next test.
            server.stop();
        }
    }

    // the error shows the state's message, and its button closes Load
    private void closeError(LoadState state) {
        shadowOf(load).resetIsFinishing();
        // The expected text comes from Load's private messages map, so the tests stay right when
        // the wording changes.
        Object expected = ((Map) ReflectionHelpers.getField(load, "messages")).get(state);
        idleUntil(() -> expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(expected, shadowOf(error).getMessage());
        assertFalse(load.isFinishing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(load.isFinishing());
    }

    private static void idleUntil(BooleanSupplier done) {
        // Runs at most 1000 rounds of 10 ms, about 10 s; on timeout it simply returns and the
        // caller's assertions fail.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Each round lets the worker threads run during the sleep, then runs whatever they
            // posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // a zip whose files hold their own names; a name ending in / is a folder
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String name : names) {
            zip.putNextEntry(new ZipEntry(name));
            if (!name.endsWith("/")) {
                zip.write(name.getBytes());
            }
        }
        zip.close();
        // Closing before toByteArray writes the central directory, and without it the bytes are
        // not a readable zip.
        return bytes.toByteArray();
    }
}
