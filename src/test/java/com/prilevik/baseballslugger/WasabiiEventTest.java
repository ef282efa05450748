/*
 * Checks the tracking lines that the activity's event methods produce, read back from the log
 * lines tagged "Wasabii", with game 80 on every line. The tests cover the order and fields of each
 * event, calls made from a thread other than the main one, and which events are dropped while no
 * user id is stored.
 */
package com.prilevik.baseballslugger;

import static com.prilevik.baseballslugger.GameHost.logs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WasabiiEventTest {
    private XigncodeSupportOverride activity;

    @Before
    public void launch() {
        activity = GameHost.launch().get();
    }

    /**
     * These are the four events that follow sign-in. Only the purchase line carries the build, and
     * in the expected lines each one carries the user id stored by the last login.
     */
    private void laterEvents() {
        activity.EventLogWasabii_CreateCharactor(12);
        activity.EventLogWasabii_TutorialSuccess(3);
        activity.EventLogWasabii_Purchase(5, 300, "gem_pack", "Pixel 8");
        activity.EventLogWasabii_LogOut(600);
    }

    @Test
    public void eachGameEventIsTrackedOnceForGame80() {
        activity.EventLogWasabii_Start("1.0.3");
        activity.EventLogWasabii_Login("u-7");
        laterEvents();
        // A second login replaces the id, so the logout after it carries u-8 with value 60.
        activity.EventLogWasabii_Login("u-8");
        activity.EventLogWasabii_LogOut(60);
        assertEquals(Arrays.asList(
                "user= game=80 action=1 value=0 build=1.0.3 price=0 product= model=",
                "user=u-7 game=80 action=2 value=0 build=1.0.3 price=0 product= model=",
                "user=u-7 game=80 action=3 value=12 build= price=0 product= model=",
                "user=u-7 game=80 action=4 value=3 build= price=0 product= model=",
                "user=u-7 game=80 action=5 value=5 build=1.0.3 price=300 product=gem_pack model=Pixel 8",
                "user=u-7 game=80 action=7 value=600 build= price=0 product= model=",
                "user=u-8 game=80 action=2 value=0 build=1.0.3 price=0 product= model=",
                "user=u-8 game=80 action=7 value=60 build= price=0 product= model="), logs("Wasabii"));
    }

    @Test
    public void aLoginRightAfterStartFromUnitysThreadKeepsItsId() throws Exception {
        Thread unity = new Thread(() -> {
            activity.EventLogWasabii_Start("1.0.3");
            activity.EventLogWasabii_Login("u-7");
        });
        unity.start();
        unity.join();
        // Runs what is queued on the main looper. The expected lines then put the login ahead of
        // the start, and the logout still carries u-7.
        shadowOf(Looper.getMainLooper()).idle();
        activity.EventLogWasabii_LogOut(600);
        assertEquals(Arrays.asList(
                "user=u-7 game=80 action=2 value=0 build=1.0.3 price=0 product= model=",
                "user= game=80 action=1 value=0 build=1.0.3 price=0 product= model=",
                "user=u-7 game=80 action=7 value=600 build= price=0 product= model="), logs("Wasabii"));
    }

    @Test
    public void eventsWithoutAStoredUserIdAreDroppedAndAnEmptyLoginKeepsTheId() {
        laterEvents();
        // With no id stored yet, none of the four events and not the empty login yields a line.
        activity.EventLogWasabii_Login("");
        assertEquals(Arrays.asList(), logs("Wasabii"));

        activity.EventLogWasabii_Login("u-7");
        activity.EventLogWasabii_Login(null);
        activity.EventLogWasabii_Login("");
        // The three logins above each log with u-7 and an empty build, so null and empty keep the
        // stored id. After this start, the expected list has no lines for the four later events.
        activity.EventLogWasabii_Start("2");
        laterEvents();
        assertEquals(Arrays.asList(
                "user=u-7 game=80 action=2 value=0 build= price=0 product= model=",
                "user=u-7 game=80 action=2 value=0 build= price=0 product= model=",
                "user=u-7 game=80 action=2 value=0 build= price=0 product= model=",
                "user= game=80 action=1 value=0 build=2 price=0 product= model="), logs("Wasabii"));
    }
}
