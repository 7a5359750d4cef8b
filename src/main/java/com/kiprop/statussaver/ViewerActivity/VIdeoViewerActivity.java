/*
 * Plays one video file, named by the "video" extra, as soon as the activity is created.
 */
package com.kiprop.statussaver.ViewerActivity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.kiprop.statussaver.R;

/**
 * Plays the video whose path comes in the extra "video", with playback controls.
 */
public class VIdeoViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);
        VideoView video = findViewById(R.id.video_viewer);
        MediaController controller = new MediaController(this);
        // Anchoring to the video view places the play, pause and seek controls over it. start may
        // come before the file is prepared, because the view begins playing once it is ready.
        controller.setAnchorView(video);
        video.setMediaController(controller);
        video.setVideoPath(getIntent().getStringExtra("video"));
        video.start();
    }
}
