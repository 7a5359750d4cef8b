/*
 * Builds a chat link from the typed number and opens it restricted to one app's package. The
 * button first asks which app to use, and the listeners on the dialog's two buttons receive this
 * activity and the dialog.
 */
package com.kiprop.statussaver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.ProfileActionListener;
import app.dialog.ProfileDismissListener;

/**
 * Opens the chat with a typed phone number in WhatsApp or in WhatsApp Business.
 */
public class SearchProfile extends AppCompatActivity {

    public EditText numberField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_profile);
        numberField = findViewById(R.id.et_number);
        findViewById(R.id.btn_open_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = new AlertDialog.Builder(SearchProfile.this)
                        .setTitle(R.string.open_chat_in)
                        .setPositiveButton(R.string.whatsapp, null)
                        .setNegativeButton(R.string.whatsapp_business, null)
                        .show();
                // The listeners go on after show, because getButton has no button before then, and
                // they replace the buttons' own dismiss, which is why each receives the dialog.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ProfileActionListener(SearchProfile.this, dialog));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new ProfileDismissListener(SearchProfile.this, dialog));
            }
        });
    }

    public void openWhatsApp() {
        openChat("com.whatsapp");
    }

    public void openWhatsAppBusiness() {
        openChat("com.whatsapp.w4b");
    }

    public void openChat(String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + numberField.getText().toString()));
        intent.setPackage(appPackage);
        startActivity(intent);
    }
}
