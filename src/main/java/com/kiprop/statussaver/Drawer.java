/*
 * Hosts every screen of the app. A drawer pick puts a newly built list fragment into
 * R.id.container, takes the item's title and closes the drawer, while any item outside the nine
 * list ids starts SearchProfile instead. On first creation it picks the pictures item itself, so
 * the app opens on that list. onUpdate receives the action count and raises a rating prompt at
 * exactly "7" until "hasRated" is stored, and openStore opens this app's store page.
 */
package com.kiprop.statussaver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import app.dialog.RatingClickListener;
import app.dialog.UpdateListener;
import app.status.ui.GbWhatsAppSavedFragment;
import app.status.ui.GbWhatsAppStatusPicsFragment;
import app.status.ui.GbWhatsAppStatusVideosFragment;
import app.status.ui.WhatsAppSavedFragment;
import app.status.ui.WhatsAppSavedPicsFragment;
import app.status.ui.WhatsAppStatusPicsFragment;
import app.status.ui.WhatsAppStatusPicsFragment2;
import app.status.ui.WhatsAppStatusVideosFragment;
import app.status.ui.WhatsAppStatusVideosFragment2;

/**
 * The start: a navigation drawer that puts one of the nine status lists into the container, or
 * opens SearchProfile. It also hears the gallery adapters' action counter and asks for a rating.
 */
public class Drawer extends AppCompatActivity implements UpdateListener,
        NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        drawerLayout = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_drawer, R.string.close_drawer);
        // The toggle listens to the drawer so the home icon follows its open state; syncState
        // below gives the icon its starting look.
        drawerLayout.addDrawerListener(toggle);
        // The activity's theme must provide an action bar: without one getSupportActionBar returns
        // null and this line throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The lists read the statuses from shared storage; once this is granted, pull to refresh.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // Only on first creation; when the activity is recreated, the fragment manager restores
        // the shown fragment, and a pick here would replace it.
        if (savedInstanceState == null) {
            MenuItem first = navigationView.getMenu().findItem(R.id.nav_whatsapp_pictures);
            // Calling the handler directly does not mark the item, so it is checked by hand as a
            // tap would.
            first.setChecked(true);
            onNavigationItemSelected(first);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Fragment fragment;
        if (id == R.id.nav_whatsapp_pictures) {
            fragment = new WhatsAppStatusPicsFragment2();
        } else if (id == R.id.nav_whatsapp_videos) {
            fragment = new WhatsAppStatusVideosFragment2();
        } else if (id == R.id.nav_whatsapp_saved) {
            fragment = new WhatsAppSavedFragment();
        } else if (id == R.id.nav_gb_pictures) {
            fragment = new GbWhatsAppStatusPicsFragment();
        } else if (id == R.id.nav_gb_videos) {
            fragment = new GbWhatsAppStatusVideosFragment();
        } else if (id == R.id.nav_gb_saved) {
            fragment = new GbWhatsAppSavedFragment();
        } else if (id == R.id.nav_business_pictures) {
            fragment = new WhatsAppStatusPicsFragment();
        } else if (id == R.id.nav_business_videos) {
            fragment = new WhatsAppStatusVideosFragment();
        } else if (id == R.id.nav_business_saved) {
            fragment = new WhatsAppSavedPicsFragment();
        } else {
            // Every id not matched above, the Search Profile item among them, lands here;
            // returning false keeps that item from staying highlighted.
            startActivity(new Intent(this, SearchProfile.class));
            drawerLayout.closeDrawer(GravityCompat.START);
            return false;
        }
        // replace removes whatever fragment the container held; the commit runs later on the main
        // looper, which is why the tests run the looper after a pick.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setTitle(item.getTitle());
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The adapters call this on a Drawer of their own that was never started, so the preferences
     * and the dialog go through the given context, the Drawer that hosts the list.
     */
    @Override
    public void onUpdate(String count, Context context) {
        // The count is compared as text, so only exactly "7" prompts: "6", "8" or "07" return
        // here, as does any count once "hasRated" is true.
        if (!count.equals("7") || context.getSharedPreferences("RatingPref", Context.MODE_PRIVATE).getBoolean("hasRated", false)) {
            return;
        }
        // show must come before getButton, since the buttons exist only once shown; the negative
        // button's null listener still closes the dialog when tapped.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, null)
                .setNegativeButton(R.string.later, null)
                .show();
        // Setting the button's own listener bypasses the dialog's dismiss on click, so
        // RatingClickListener is handed the dialog; the context must be a Drawer or this cast
        // throws.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RatingClickListener((Drawer) context, dialog));
    }

    public void openStore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}
