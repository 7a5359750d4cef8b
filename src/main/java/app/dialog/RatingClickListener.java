/*
 * Click handler for a rating prompt: it sets a hasRated flag in the private "RatingPref"
 * preferences, opens the store through the Drawer, and then dismisses the dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.kiprop.statussaver.Drawer;

public class RatingClickListener implements View.OnClickListener {

    public final Drawer drawer;
    public final AlertDialog dialog;

    public RatingClickListener(Drawer drawer, AlertDialog dialog) {
        this.drawer = drawer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // apply() writes in the background and does not block the click.
        SharedPreferences mPrefs = drawer.getSharedPreferences("RatingPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        // The flag is queued before openStore runs, so it is recorded even if opening the store
        // goes wrong.
        editor.putBoolean("hasRated", true);
        editor.apply();
        drawer.openStore();
        dialog.dismiss();
    }
}
