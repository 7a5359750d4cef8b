/*
 * Button click handler that calls the SearchProfile's openWhatsAppBusiness and then dismisses the
 * dialog, using the same profile-and-dialog wiring as ProfileActionListener.
 */
package app.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.kiprop.statussaver.SearchProfile;

public class ProfileDismissListener implements View.OnClickListener {

    public final SearchProfile profile;
    public final AlertDialog dialog;

    public ProfileDismissListener(SearchProfile profile, AlertDialog dialog) {
        this.profile = profile;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        profile.openWhatsAppBusiness();
        dialog.dismiss();
    }
}
