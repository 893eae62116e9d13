/*
 * Drives GOF2's renderer one frame at a time, with each frame's ndkRender answering with a queued
 * command. It then follows the Dungeons activity the game starts and checks both the values that
 * activity read and the arguments of the next ndkRender. Counts are read before each purchase and
 * compared as differences, because Dungeons keeps them in static fields.
 */
package net.syvevo.GalaxyonFire2THD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowEngine.Game.class, ShadowEngine.View.class, ShadowEngine.Renderer.class })
public class DungeonsTest {

    private ActivityController<GOF2> game;
    private DemoRenderer renderer;

    @Before
    public void startGame() {
        ShadowEngine.calls.clear();
        game = GameTest.startGame();
        renderer = GameTest.renderer(game.get());
    }

    @Test
    public void unpaidPurchaseChangesNothingAndIsPolledSixSecondsLater() {
        int items = Dungeons.getValue(2);
        // The -5 command leads to a Dungeons start whose item count must stay put while the
        // purchase is unpaid.
        frame(-5);
        followToDungeons();
        assertEquals(items, Dungeons.getValue(2));

        frame(0);
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        // Nothing restarts at once; only a frame after the 6 s delay starts Dungeons again, and
        // 6001 ms passes that delay by one millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6001));
        frame(0);
        followToDungeons();
    }

    @Test
    public void paidPurchaseRaisesTheItemCountAndStopsPolling() {
        BillingService.pay("items");
        int items = Dungeons.getValue(2);
        frame(-5);
        followToDungeons();
        assertEquals(items + 1, Dungeons.getValue(2));

        frame(0);
        // The frame after a paid purchase hands the new count to the engine with level-up 0.
        assertEquals("ndkRender " + (items + 1) + " 0", ShadowEngine.lastCall());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6001));
        frame(0);
        // Once the purchase is paid, the delay passes without a new start, so polling has stopped.
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }

    @Test
    public void paidLevelPurchaseRaisesTheLevelAndTellsTheEngine() {
        BillingService.pay("level");
        int level = Dungeons.getValue(3);
        frame(-3);
        followToDungeons();
        assertEquals(level + 1, Dungeons.getValue(3));

        frame(0);
        // For a level purchase the engine gets the unchanged item count and level-up 1.
        assertEquals("ndkRender " + Dungeons.getValue(2) + " 1", ShadowEngine.lastCall());
    }

    @Test
    public void stopResetsTheStateSoRefreshesStartNoDungeons() {
        frame(-2);
        followToDungeons();
        assertEquals(1, Dungeons.state);
        game.pause().stop();
        assertEquals(0, Dungeons.state);

        startGame();
        // With state back at 0 in a fresh game, a -10 command starts no Dungeons activity.
        frame(-10);
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }

    // Queues the command before drawing, so the ndkRender of this very frame returns it.
    private void frame(int command) {
        ShadowEngine.commands.add(command);
        renderer.onDrawFrame(null);
    }

    // the host starts the Dungeons activity that GOF2.startDungeon asked for
    private void followToDungeons() {
        // Taking the next started intent also consumes it, so a later check for null sees only
        // newer starts.
        Intent next = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Dungeons.class.getName(), next.getComponent().getClassName());
        // setup runs onCreate, which reads BillingService and must already be finishing when it
        // returns.
        assertTrue(Robolectric.buildActivity(Dungeons.class, next).setup().get().isFinishing());
    }
}
