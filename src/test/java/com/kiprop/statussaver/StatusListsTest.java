/*
 * Robolectric checks of which files each of the nine lists shows, in the folders TestFiles names
 * for the three apps. A shared helper fills each folder with a picture, a gif, a video and a text
 * file, then opens three screens of one kind and compares their paths and appType. Further tests
 * cover a missing folder, a folder path that holds a plain file, and pull to refresh.
 */
package com.kiprop.statussaver;

import static com.kiprop.statussaver.TestFiles.BIZ;
import static com.kiprop.statussaver.TestFiles.GB;
import static com.kiprop.statussaver.TestFiles.SAVED_BIZ;
import static com.kiprop.statussaver.TestFiles.SAVED_GB;
import static com.kiprop.statussaver.TestFiles.SAVED_WA;
import static com.kiprop.statussaver.TestFiles.WA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import status.model.StatusItem;

@RunWith(RobolectricTestRunner.class)
public class StatusListsTest {
    private final TestFiles files = new TestFiles();

    @After
    public void removeFiles() {
        files.remove();
    }

    /** Opens each screen in turn and checks that it lists exactly these names of its folder, with its appType. */
    private void assertLists(String[] screens, String[] folders, String... names) throws Exception {
        for (String folder : folders) {
            // The .txt file is never expected, so every check also shows that other kinds of file
            // are left out.
            for (String name : new String[] {"t-pic.jpg", "t-anim.gif", "t-clip.mp4", "t-note.txt"}) {
                files.make(folder + name);
            }
        }
        // One activity per call; the three screens are picked in turn on it.
        Drawer drawer = Screens.start();
        for (int app = 0; app < 3; app++) {
            Screens.pick(drawer, screens[app]);
            RecyclerView list = Screens.awaitList(drawer);
            // TreeSet makes the comparison blind to the order in which the scan returned the
            // files.
            Set<String> listed = new TreeSet<>();
            for (StatusItem item : Screens.items(list)) {
                listed.add(item.path);
                // The screen's index, 0, 1 or 2, must match the app order of the arrays passed in,
                // since appType is compared with it.
                assertEquals(screens[app], app, item.appType);
            }
            Set<String> expected = new TreeSet<>();
            for (String name : names) {
                expected.add(folders[app] + name);
            }
            assertEquals(screens[app], expected, listed);
            // Every listed item must also have a laid-out card in the list.
            assertEquals(listed.size(), list.getChildCount());
        }
    }

    @Test
    public void picturesScreensListJpgAndGifStatuses() throws Exception {
        assertLists(new String[] {"WhatsApp Pictures", "GBWhatsApp Pictures", "WhatsApp Business Pictures"},
                new String[] {WA, GB, BIZ}, "t-pic.jpg", "t-anim.gif");
    }

    @Test
    public void videosScreensListMp4Statuses() throws Exception {
        assertLists(new String[] {"WhatsApp Videos", "GBWhatsApp Videos", "WhatsApp Business Videos"},
                new String[] {WA, GB, BIZ}, "t-clip.mp4");
    }

    @Test
    public void savedScreensListSavedPicturesAndVideos() throws Exception {
        assertLists(new String[] {"WhatsApp Saved", "GBWhatsApp Saved", "WhatsApp Business Saved"},
                new String[] {SAVED_WA, SAVED_GB, SAVED_BIZ}, "t-pic.jpg", "t-anim.gif", "t-clip.mp4");
    }

    @Test
    public void statusScreenWithoutItsFolderSaysTheAppIsNotInstalled() {
        String[][] screens = {
                {"WhatsApp Pictures", "WhatsApp Not Installed"}, {"WhatsApp Videos", "WhatsApp Not Installed"},
                {"GBWhatsApp Pictures", "GBWhatsApp Not Installed"}, {"GBWhatsApp Videos", "GBWhatsApp Not Installed"},
                {"WhatsApp Business Pictures", "WhatsApp Business Not Installed"},
                {"WhatsApp Business Videos", "WhatsApp Business Not Installed"}};
        for (String[] screen : screens) {
            // A new activity per screen, and no files made, so each screen starts without its
            // folder.
            Drawer drawer = Screens.start();
            Screens.pick(drawer, screen[0]);
            // No awaitList here: the message is found in the content view straight after the pick.
            assertTrue(screen[0], Screens.shows(drawer.findViewById(android.R.id.content), screen[1]));
        }
    }

    @Test
    public void screenWhoseFolderCannotBeListedShowsAnEmptyList() throws Exception {
        // a file where the folder should be lists as null, as a folder the app may not read does
        for (String folder : new String[] {WA, GB, BIZ, SAVED_WA, SAVED_GB, SAVED_BIZ}) {
            // Each folder path becomes a plain file, so no screen finds a folder to list.
            files.make(folder);
        }
        Drawer drawer = Screens.start();
        for (String app : new String[] {"WhatsApp", "GBWhatsApp", "WhatsApp Business"}) {
            for (String screen : new String[] {" Pictures", " Videos", " Saved"}) {
                Screens.pick(drawer, app + screen);
                RecyclerView list = Screens.awaitList(drawer);
                // A missing list reports -1, so a list that never appeared fails differently from
                // one that has cards.
                assertEquals(app + screen, 0, list == null ? -1 : list.getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void pullToRefreshListsAFileAddedSince() throws Exception {
        files.make(WA + "t-first.jpg");
        Drawer drawer = Screens.start();
        // The first screen is the WhatsApp pictures list, so one file there gives one card.
        assertEquals(1, Screens.awaitList(drawer).getAdapter().getItemCount());

        files.make(WA + "t-second.jpg");
        // The shown fragment is itself the refresh listener; calling onRefresh directly stands in
        // for the pull gesture.
        SwipeRefreshLayout.OnRefreshListener screen = (SwipeRefreshLayout.OnRefreshListener)
                drawer.getSupportFragmentManager().findFragmentById(R.id.container);
        screen.onRefresh();
        RecyclerView list = drawer.findViewById(R.id.rv_status);
        // The rescan posts its result back to the main looper, so this waits up to about three
        // seconds for the new count.
        Screens.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
