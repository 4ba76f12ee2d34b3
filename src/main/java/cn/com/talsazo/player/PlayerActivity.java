/*
 * Video screen that reads the "title" and "url" extras from its intent, shows the title and starts
 * the VideoView on that url in onCreate. It stops playback when destroyed.
 */
package cn.com.talsazo.player;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.talsazo.R;

/**
 * Plays the "url" extra under its "title"; "id" and "type" name the program as given.
 */
public class PlayerActivity extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ((TextView) findViewById(R.id.player_title)).setText(getIntent().getStringExtra("title"));
        videoView = (VideoView) findViewById(R.id.player_video);
        // Playback starts at once; no controller or prepared listener is attached.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the activity goes away, so the player releases the stream.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
