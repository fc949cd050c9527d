/*
 * Builds a VideoView in code as the whole screen, attaches play controls and starts streaming the
 * URL made from AppUrls.google_doc_url and the intent's "path" extra.
 */
package quaretia.io.quaretia;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a video file of the server's, given by its "path".
 */
public class VideoDisplay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // A missing extra is concatenated as the text "null" after the base URL.
        videoView.setVideoURI(Uri.parse(AppUrls.google_doc_url + getIntent().getStringExtra("path")));
        videoView.start();
    }
}
