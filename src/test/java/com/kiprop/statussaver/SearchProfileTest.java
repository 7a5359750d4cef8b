/*
 * Checks that both answers in SearchProfile's dialog start a view of the same wa.me link, each
 * limited to its own app package, and that each closes the dialog.
 */
package com.kiprop.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchProfileTest {

    /**
     * Runs twice on one activity. getNextStartedActivity removes each intent it returns, so the
     * second call sees only the second chat.
     */
    private void assertOpensChat(SearchProfile profile, int button, String appPackage) {
        profile.findViewById(R.id.btn_open_chat).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        Screens.idle();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://wa.me/254712345678", chat.getDataString());
        assertEquals(appPackage, chat.getPackage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void opensTheChatWithTheNumberInWhatsAppOrWhatsAppBusiness() {
        SearchProfile profile = Robolectric.buildActivity(SearchProfile.class).setup().get();
        ((EditText) profile.findViewById(R.id.et_number)).setText("254712345678");
        assertOpensChat(profile, AlertDialog.BUTTON_POSITIVE, "com.whatsapp");
        assertOpensChat(profile, AlertDialog.BUTTON_NEGATIVE, "com.whatsapp.w4b");
    }
}
