/*
 * Robolectric checks of what the buttons on a status card do, using real files in the folders
 * TestFiles names. Download copies the file, share opens a chooser, a tap opens a viewer, delete
 * removes the file and its card, and each such action moves the counter in preferences
 * "PREFRENCE". One Drawer, built on the first open, serves all screens of a test, and the counter
 * store is read and reset directly.
 */
package com.kiprop.statussaver;

import static com.kiprop.statussaver.TestFiles.BIZ;
import static com.kiprop.statussaver.TestFiles.GB;
import static com.kiprop.statussaver.TestFiles.SAVED_BIZ;
import static com.kiprop.statussaver.TestFiles.SAVED_GB;
import static com.kiprop.statussaver.TestFiles.SAVED_WA;
import static com.kiprop.statussaver.TestFiles.WA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.kiprop.statussaver.ViewerActivity.ImageViewerActivity;
import com.kiprop.statussaver.ViewerActivity.VIdeoViewerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dialog.UpdateListener;

@RunWith(RobolectricTestRunner.class)
public class StatusActionsTest {
    private final TestFiles files = new TestFiles();
    /**
     * Null until open first runs; later opens reuse it, so all of a test's screens share one
     * activity and one counter.
     */
    private Drawer drawer;

    @After
    public void removeFiles() {
        files.remove();
    }

    private RecyclerView open(String screen) throws Exception {
        if (drawer == null) {
            drawer = Screens.start();
        }
        // Each pick builds a fresh fragment that lists its folder anew, so files made before an
        // open are shown.
        Screens.pick(drawer, screen);
        return Screens.awaitList(drawer);
    }

    /** The action counter's store, preferences "PREFRENCE". */
    private SharedPreferences counterStore() {
        return drawer.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE);
    }

    private String counter() {
        return counterStore().getString("ALL", "");
    }

    @Test
    public void bothDownloadButtonsCopyTheStatusIntoItsAppsSavedFolder() throws Exception {
        String[][] screens = {
                {"WhatsApp Pictures", WA + "t-pic.jpg", SAVED_WA}, {"WhatsApp Videos", WA + "t-clip.mp4", SAVED_WA},
                {"GBWhatsApp Pictures", GB + "t-pic.jpg", SAVED_GB}, {"GBWhatsApp Videos", GB + "t-clip.mp4", SAVED_GB},
                {"WhatsApp Business Pictures", BIZ + "t-pic.jpg", SAVED_BIZ},
                {"WhatsApp Business Videos", BIZ + "t-clip.mp4", SAVED_BIZ}};
        for (String[] screen : screens) {
            File source = files.make(screen[1]);
            File saved = files.track(screen[2] + source.getName());
            RecyclerView list = open(screen[0]);
            // Cleared after the list opens, so the count checked below comes from this screen's
            // two taps alone.
            counterStore().edit().remove("ALL").commit();
            for (int button : new int[] {R.id.btn_download, R.id.img_btn_download}) {
                // Removing the copy first proves that each button writes it by itself.
                saved.delete();
                // Reset so that the toast checked is the one this tap raised.
                ShadowToast.reset();
                Screens.click(list, screen[1], button);
                // TestFiles writes "status " plus the file name into each file, so matching text
                // shows the copy came from this source.
                assertEquals(screen[0], "status " + source.getName(), new String(Files.readAllBytes(saved.toPath())));
                assertEquals("Status Downloaded", ShadowToast.getTextOfLatestToast());
            }
            // One tap on each download button gives "2".
            assertEquals(screen[0], "2", counter());
        }
    }

    @Test
    public void bothShareButtonsOfferAJpgOrMp4ToAChooserWithItsType() throws Exception {
        // Each row names a screen and then files on it: pictures with a .jpg and a .gif, videos
        // with an .mp4, and the saved list with all three.
        String[][] screens = {{"WhatsApp Pictures", WA + "t-pic.jpg", WA + "t-anim.gif"},
                {"GBWhatsApp Videos", GB + "t-clip.mp4"},
                {"WhatsApp Saved", SAVED_WA + "t-pic.jpg", SAVED_WA + "t-clip.mp4", SAVED_WA + "t-anim.gif"}};
        for (String[] screen : screens) {
            for (int i = 1; i < screen.length; i++) {
                files.make(screen[i]);
            }
            RecyclerView list = open(screen[0]);
            for (int i = 1; i < screen.length; i++) {
                for (int button : new int[] {R.id.btn_share, R.id.img_btn_share}) {
                    Screens.click(list, screen[i], button);
                    // getNextStartedActivity also removes the intent, so each tap is checked
                    // against only what it started.
                    Intent chooser = shadowOf(drawer).getNextStartedActivity();
                    if (screen[i].endsWith("gif")) {
                        assertNull(screen[i], chooser);   // only .jpg and .mp4 are shared
                        continue;
                    }
                    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                    assertEquals(Intent.ACTION_SEND, share.getAction());
                    // .jpg maps to "image/jpg" and .mp4 to "video/mp4", and the stream is a file
                    // Uri of the same path.
                    assertEquals(screen[i].endsWith(".jpg") ? "image/jpg" : "video/mp4", share.getType());
                    assertEquals(Uri.fromFile(new File(screen[i])), share.getParcelableExtra(Intent.EXTRA_STREAM));
                }
            }
        }
    }

    private void assertOpens(String screen, String path, Class<?> viewer, String extra) throws Exception {
        // A tap on the card itself, not on a button, opens the viewer with the file's path as the
        // extra.
        Screens.card(open(screen), path).performClick();
        Intent intent = shadowOf(drawer).getNextStartedActivity();
        assertEquals(screen, viewer.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra(extra));
    }

    @Test
    public void tappingACardShowsThePictureOrPlaysTheVideo() throws Exception {
        files.make(WA + "t-pic.jpg");
        files.make(GB + "t-clip.mp4");
        files.make(SAVED_GB + "t-pic.jpg");
        files.make(SAVED_GB + "t-clip.mp4");
        assertOpens("WhatsApp Pictures", WA + "t-pic.jpg", ImageViewerActivity.class, "image");
        assertOpens("GBWhatsApp Videos", GB + "t-clip.mp4", VIdeoViewerActivity.class, "video");
        assertOpens("GBWhatsApp Saved", SAVED_GB + "t-pic.jpg", ImageViewerActivity.class, "image");
        assertOpens("GBWhatsApp Saved", SAVED_GB + "t-clip.mp4", VIdeoViewerActivity.class, "video");

        // Each viewer is then started directly with the extra that a card would send.
        ImageViewerActivity pictureViewer = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putExtra("image", WA + "t-pic.jpg")).setup().get();
        ImageView picture = pictureViewer.findViewById(R.id.image_viewer);
        // Glide sets the drawable on a later main-looper pass, so this waits for it.
        Screens.await(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());

        VIdeoViewerActivity videoViewer = Robolectric.buildActivity(VIdeoViewerActivity.class,
                new Intent().putExtra("video", GB + "t-clip.mp4")).setup().get();
        VideoView video = videoViewer.findViewById(R.id.video_viewer);
        // shadowOf reads back the path given to setVideoPath, and isPlaying confirms that start
        // took effect.
        assertEquals(GB + "t-clip.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void bothDeleteButtonsRemoveTheSavedFileAndItsCard() throws Exception {
        // Three saved files give three cards; the .gif is kept for the case where the file is gone
        // before its tap.
        File[] saved = {files.make(SAVED_BIZ + "t-pic.jpg"), files.make(SAVED_BIZ + "t-clip.mp4")};
        File gone = files.make(SAVED_BIZ + "t-anim.gif");
        RecyclerView list = open("WhatsApp Business Saved");
        int[] buttons = {R.id.btn_delete, R.id.img_btn_delete};
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            Screens.click(list, saved[i].getPath(), buttons[i]);
            assertFalse(saved[i].exists());
            // Each delete removes one card: 3 cards become 2, then 1, hence 2 - i.
            assertEquals(2 - i, list.getAdapter().getItemCount());
            assertEquals("Status Deleted", ShadowToast.getTextOfLatestToast());
        }

        // a file already gone keeps its card and says nothing
        gone.delete();
        ShadowToast.reset();
        Screens.click(list, gone.getPath(), R.id.btn_delete);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Three delete taps, including the one that found nothing, leave "3" in a store that
        // starts empty for each test.
        assertEquals("3", counter());

        // more taps on a card that is on its way out delete, share and open nothing
        File again = files.make(SAVED_BIZ + "t-again.jpg");
        // Reopening builds a new list whose only file is the new one, since the other three are
        // gone.
        View card = Screens.card(list = open("WhatsApp Business Saved"), again.getPath());
        for (int button : new int[] {R.id.btn_delete, R.id.img_btn_delete, R.id.btn_share, R.id.img_btn_share}) {
            // These clicks skip Screens.click and so do not run the looper, which means every tap
            // lands before the first delete's removal has run.
            card.findViewById(button).performClick();
        }
        card.performClick();
        Screens.idle();
        // Nothing started means neither share nor the card tap acted on the removed card.
        assertNull(shadowOf(drawer).getNextStartedActivity());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void eachActionAdvancesTheSharedCounterAndTellsEveryListener() throws Exception {
        files.make(WA + "t-anim.gif");
        files.make(SAVED_WA + "t-anim.gif");
        files.make(WA + "t-clip.mp4");
        // Each row opens a screen and names a file on it; the folder is chosen below by whether
        // the screen is a saved list.
        String[][] screens = {{"WhatsApp Pictures", "t-anim.gif"}, {"WhatsApp Saved", "t-anim.gif"},
                {"WhatsApp Videos", "t-clip.mp4"}};
        for (String[] screen : screens) {
            RecyclerView list = open(screen[0]);
            String path = (screen[0].endsWith("Saved") ? SAVED_WA : WA) + screen[1];
            List<String> first = new ArrayList<>();
            List<String> second = new ArrayList<>();
            // Each adapter exposes its listener list as a public field, so two recording listeners
            // can be added to it.
            List<UpdateListener> listeners = Screens.adapterField(list, "listeners");
            listeners.add((count, context) -> first.add(count));
            listeners.add((count, context) -> second.add(count));

            // From an empty store the first tap stores and reports "1".
            counterStore().edit().remove("ALL").commit();
            Screens.click(list, path, R.id.btn_share);
            assertEquals("1", counter());
            // Setting "6" by hand skips ahead: the next tap stores "7", and the one after stores
            // "0" while reporting "7" again.
            counterStore().edit().putString("ALL", "6").commit();
            Screens.click(list, path, R.id.btn_share);
            assertEquals("7", counter());
            Screens.click(list, path, R.id.img_btn_share);
            assertEquals("0", counter());
            assertEquals(screen[0], List.of("1", "7", "7"), first);
            // Both listeners saw the same counts, so every listener in the list is told, not just
            // the first.
            assertEquals(screen[0], first, second);
        }
    }
}
