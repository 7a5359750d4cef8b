/*
 * Robolectric checks of Drawer. One test walks every drawer item and checks the title and fragment
 * type each leaves, plus the activity that the Search Profile item starts. The other drives the
 * share counter on a real status card until the rating prompt appears, rates, and checks that no
 * new prompt follows.
 */
package com.kiprop.statussaver;

import static com.kiprop.statussaver.TestFiles.WA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.status.ui.GbWhatsAppSavedFragment;
import app.status.ui.GbWhatsAppStatusPicsFragment;
import app.status.ui.GbWhatsAppStatusVideosFragment;
import app.status.ui.WhatsAppSavedFragment;
import app.status.ui.WhatsAppSavedPicsFragment;
import app.status.ui.WhatsAppStatusPicsFragment;
import app.status.ui.WhatsAppStatusPicsFragment2;
import app.status.ui.WhatsAppStatusVideosFragment;
import app.status.ui.WhatsAppStatusVideosFragment2;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * TestFiles creates files on disk, and removeFiles deletes them after each test so no test
     * sees another's files.
     */
    private final TestFiles files = new TestFiles();

    @After
    public void removeFiles() {
        files.remove();
    }

    @Test
    public void startsOnWhatsAppPicturesAndTheMenuReachesEveryScreen() {
        Drawer drawer = Screens.start();
        assertEquals("WhatsApp Pictures", drawer.getTitle().toString());
        assertEquals(WhatsAppStatusPicsFragment2.class,
                drawer.getSupportFragmentManager().findFragmentById(R.id.container).getClass());

        // The last entry returns to the first screen, so the loop also checks that switching back
        // builds a pictures fragment again.
        Object[][] screens = {
                {"WhatsApp Videos", WhatsAppStatusVideosFragment2.class}, {"WhatsApp Saved", WhatsAppSavedFragment.class},
                {"GBWhatsApp Pictures", GbWhatsAppStatusPicsFragment.class},
                {"GBWhatsApp Videos", GbWhatsAppStatusVideosFragment.class},
                {"GBWhatsApp Saved", GbWhatsAppSavedFragment.class},
                {"WhatsApp Business Pictures", WhatsAppStatusPicsFragment.class},
                {"WhatsApp Business Videos", WhatsAppStatusVideosFragment.class},
                {"WhatsApp Business Saved", WhatsAppSavedPicsFragment.class},
                {"WhatsApp Pictures", WhatsAppStatusPicsFragment2.class}};
        for (Object[] screen : screens) {
            Screens.pick(drawer, (String) screen[0]);
            assertEquals(screen[0], drawer.getTitle().toString());
            assertEquals(screen[1], drawer.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
        // Search Profile opens an activity rather than a fragment, so the check reads the intent
        // the drawer started.
        Screens.pick(drawer, "Search Profile");
        assertEquals(SearchProfile.class.getName(),
                shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSeventhActionAsksForARatingUntilTheUserRates() throws Exception {
        // A .gif is shown on the pictures list but shares nothing, so the six taps only move the
        // counter, from nothing stored to "6", and start no chooser.
        files.make(WA + "t-anim.gif");
        Drawer drawer = Screens.start();
        RecyclerView list = Screens.awaitList(drawer);
        for (int i = 0; i < 6; i++) {
            Screens.click(list, WA + "t-anim.gif", R.id.btn_share);
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The seventh tap, on the other share button, reports "7" and raises the prompt.
        Screens.click(list, WA + "t-anim.gif", R.id.img_btn_share);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Run the looper so that anything the rating button posted has run before the checks.
        Screens.idle();
        assertTrue(drawer.getSharedPreferences("RatingPref", 0).getBoolean("hasRated", false));
        Intent store = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.kiprop.statussaver", store.getDataString());
        assertFalse(prompt.isShowing());

        // the counter reports 7 again on the next action, but a user who rated is not asked
        Screens.click(list, WA + "t-anim.gif", R.id.btn_share);
        // The latest dialog is still the dismissed prompt, so no second prompt was built.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == prompt && !latest.isShowing());
    }
}
