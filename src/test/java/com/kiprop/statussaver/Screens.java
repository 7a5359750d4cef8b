/*
 * Helpers that drive a Robolectric Drawer as a user would. pick and click act through real views
 * and then drain the main looper. awaitList polls until a fragment's background scan has given the
 * list its adapter, then lays the list out so that cards exist for card to find. items and
 * adapterField read the shown adapter by reflection.
 */
package com.kiprop.statussaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import status.model.StatusItem;

/** Drives the Drawer as a user does: picks a menu item and waits for its list to load. */
public class Screens {

    /** Starts the app as a user who has allowed it the phone's storage. */
    public static Drawer start() {
        // The permission is granted before the activity is built, so Drawer's permission check
        // passes and no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(Drawer.class).setup().get();
    }

    /** Picks the drawer item with this title, as a tap on it does. */
    public static void pick(Drawer drawer, String title) {
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        for (int i = 0; i < nav.getMenu().size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                // Goes through the menu's own dispatch, which calls Drawer's item listener; only
                // top-level items are searched.
                nav.getMenu().performIdentifierAction(item.getItemId(), 0);
                // The fragment replace commits asynchronously, so the looper is run before
                // returning.
                idle();
                return;
            }
        }
        throw new IllegalArgumentException("no drawer item " + title);
    }

    /** Runs the main looper until the condition holds (background work posts back to it), at most 3 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds with a 10 ms sleep each. The sleep lets background threads progress,
        // and idle runs what they posted. On timeout this returns false rather than throwing.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The shown list once its folder scan has finished and it is laid out, or null. */
    public static RecyclerView awaitList(Drawer drawer) throws InterruptedException {
        if (!await(() -> drawer.findViewById(R.id.rv_status) != null
                && ((RecyclerView) drawer.findViewById(R.id.rv_status)).getAdapter() != null)) {
            return null;
        }
        RecyclerView list = drawer.findViewById(R.id.rv_status);
        // Without this layout pass the list creates no view holders. 720 by 4000 pixels is tall
        // enough for every card the tests make to be bound at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /** A public field of the shown list's adapter; the three adapters share the names but no type. */
    @SuppressWarnings("unchecked")
    public static <T> T adapterField(RecyclerView list, String name) throws Exception {
        // getField finds public fields only. A missing name throws NoSuchFieldException, and a
        // wrong T fails only where the caller assigns the result.
        return (T) list.getAdapter().getClass().getField(name).get(list.getAdapter());
    }

    public static List<StatusItem> items(RecyclerView list) throws Exception {
        return adapterField(list, "items");
    }

    /** The card that shows the file at this path. */
    public static View card(RecyclerView list, String path) throws Exception {
        List<StatusItem> items = items(list);
        for (int i = 0; i < items.size(); i++) {
            // Matches the full path exactly. The item index is taken as the adapter position,
            // whose holder is null unless awaitList laid it out.
            if (items.get(i).path.equals(path)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no card for " + path);
    }

    public static void click(RecyclerView list, String path, int buttonId) throws Exception {
        card(list, path).findViewById(buttonId).performClick();
        // Runs whatever the click posted to the main looper before the caller checks.
        idle();
    }

    public static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a TextView whose whole text equals the given
        // text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void idle() {
        // Runs the tasks already due on the paused main looper; delayed tasks wait.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
