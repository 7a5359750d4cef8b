/*
 * Button click handler that asks the given SearchProfile to open WhatsApp and then dismisses the
 * dialog that holds the button.
 */
package app.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.kiprop.statussaver.SearchProfile;

public class ProfileActionListener implements View.OnClickListener {

    public final SearchProfile profile;
    public final AlertDialog dialog;

    public ProfileActionListener(SearchProfile profile, AlertDialog dialog) {
        this.profile = profile;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        profile.openWhatsApp();
        dialog.dismiss();
    }
}
