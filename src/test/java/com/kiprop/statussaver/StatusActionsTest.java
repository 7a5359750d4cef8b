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
import android.net.Uri;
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
    private Drawer drawer;

    @After
    public void removeFiles() {
        files.remove();
    }

    private RecyclerView open(String screen) throws Exception {
        if (drawer == null) {
            drawer = Screens.start();
        }
        Screens.pick(drawer, screen);
        return Screens.awaitList(drawer);
    }

    private void assertDownloads(String screen, String status, int button, String savedFolder) throws Exception {
        File source = files.make(status);
        File saved = files.track(savedFolder + source.getName());
        Screens.click(open(screen), status, button);
        assertEquals(screen, "status " + source.getName(), new String(Files.readAllBytes(saved.toPath())));
        assertEquals("Status Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadCopiesTheStatusIntoItsAppsSavedFolder() throws Exception {
        assertDownloads("WhatsApp Pictures", WA + "t-pic.jpg", R.id.btn_download, SAVED_WA);
        assertDownloads("WhatsApp Business Pictures", BIZ + "t-pic.jpg", R.id.img_btn_download, SAVED_BIZ);
        assertDownloads("GBWhatsApp Videos", GB + "t-clip.mp4", R.id.img_btn_download, SAVED_GB);
        assertDownloads("WhatsApp Business Videos", BIZ + "t-clip.mp4", R.id.btn_download, SAVED_BIZ);
    }

    private void assertShares(RecyclerView list, String path, int button, String type) throws Exception {
        Screens.click(list, path, button);
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOffersTheFileToAChooserWithItsType() throws Exception {
        files.make(WA + "t-pic.jpg");
        files.make(WA + "t-anim.gif");
        files.make(GB + "t-clip.mp4");
        files.make(SAVED_WA + "t-pic.jpg");
        RecyclerView pictures = open("WhatsApp Pictures");
        assertShares(pictures, WA + "t-pic.jpg", R.id.btn_share, "image/jpg");
        assertShares(pictures, WA + "t-pic.jpg", R.id.img_btn_share, "image/jpg");
        assertShares(open("GBWhatsApp Videos"), GB + "t-clip.mp4", R.id.btn_share, "video/mp4");
        assertShares(open("WhatsApp Saved"), SAVED_WA + "t-pic.jpg", R.id.img_btn_share, "image/jpg");

        // only .jpg and .mp4 are shared; a gif opens nothing
        Screens.click(open("WhatsApp Pictures"), WA + "t-anim.gif", R.id.btn_share);
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }

    private void assertOpens(String screen, String path, Class<?> viewer, String extra) throws Exception {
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

        ImageViewerActivity pictureViewer = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putExtra("image", WA + "t-pic.jpg")).setup().get();
        ImageView picture = pictureViewer.findViewById(R.id.image_viewer);
        for (int i = 0; i < 300 && picture.getDrawable() == null; i++) {
            Screens.idle();
            Thread.sleep(10);
        }
        assertNotNull(picture.getDrawable());

        VIdeoViewerActivity videoViewer = Robolectric.buildActivity(VIdeoViewerActivity.class,
                new Intent().putExtra("video", GB + "t-clip.mp4")).setup().get();
        VideoView video = videoViewer.findViewById(R.id.video_viewer);
        assertEquals(GB + "t-clip.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void deleteRemovesTheSavedFileAndItsCard() throws Exception {
        File first = files.make(SAVED_BIZ + "t-pic.jpg");
        File second = files.make(SAVED_BIZ + "t-clip.mp4");
        RecyclerView saved = open("WhatsApp Business Saved");
        Screens.click(saved, first.getPath(), R.id.btn_delete);
        assertFalse(first.exists());
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals("Status Deleted", ShadowToast.getTextOfLatestToast());

        // a file already gone keeps its card and says nothing
        second.delete();
        ShadowToast.reset();
        Screens.click(saved, second.getPath(), R.id.img_btn_delete);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void eachActionAdvancesTheSharedCounterAndTellsEveryListener() throws Exception {
        files.make(WA + "t-anim.gif");
        files.make(SAVED_WA + "t-anim.gif");
        files.make(WA + "t-clip.mp4");
        String[][] screens = {{"WhatsApp Pictures", "t-anim.gif"}, {"WhatsApp Saved", "t-anim.gif"},
                {"WhatsApp Videos", "t-clip.mp4"}};
        for (String[] screen : screens) {
            RecyclerView list = open(screen[0]);
            String path = (screen[0].endsWith("Saved") ? SAVED_WA : WA) + screen[1];
            List<String> first = new ArrayList<>();
            List<String> second = new ArrayList<>();
            List<UpdateListener> listeners = (List<UpdateListener>)
                    list.getAdapter().getClass().getField("listeners").get(list.getAdapter());
            listeners.add((count, context) -> first.add(count));
            listeners.add((count, context) -> second.add(count));

            drawer.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE).edit().remove("ALL").commit();
            Screens.click(list, path, R.id.btn_share);
            assertEquals("1", drawer.getSharedPreferences("PREFRENCE", 0).getString("ALL", ""));
            drawer.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE).edit().putString("ALL", "6").commit();
            Screens.click(list, path, R.id.btn_share);
            assertEquals("7", drawer.getSharedPreferences("PREFRENCE", 0).getString("ALL", ""));
            Screens.click(list, path, R.id.img_btn_share);
            assertEquals("0", drawer.getSharedPreferences("PREFRENCE", 0).getString("ALL", ""));
            assertEquals(screen[0], List.of("1", "7", "7"), first);
            assertEquals(screen[0], first, second);
        }
    }
}
