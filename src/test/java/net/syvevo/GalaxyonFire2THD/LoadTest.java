package net.syvevo.GalaxyonFire2THD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    @Test
    public void launchStartsTheGameWithTheDataDirectoryAndTheVerifyCode() {
        Load load = Robolectric.buildActivity(Load.class).setup().get();

        Intent game = shadowOf(load).getNextStartedActivity();
        assertEquals(GOF2.class.getName(), game.getComponent().getClassName());
        assertEquals(load.getFilesDir() + "//", game.getStringExtra(""));
        assertEquals("6112195", game.getStringExtra("71312"));
        assertTrue(load.isFinishing());
    }
}
