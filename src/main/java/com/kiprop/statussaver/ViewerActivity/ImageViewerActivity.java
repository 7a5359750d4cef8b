/*
 * Displays one picture. Glide decodes the path from the "image" extra off the main thread and sets
 * the drawable later, so the view is still empty right after onCreate.
 */
package com.kiprop.statussaver.ViewerActivity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.kiprop.statussaver.R;

/**
 * Shows the picture whose path comes in the extra "image".
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ImageView image = findViewById(R.id.image_viewer);
        Glide.with(this).load(getIntent().getStringExtra("image")).into(image);
    }
}
