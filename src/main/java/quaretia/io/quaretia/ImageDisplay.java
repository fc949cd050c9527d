/*
 * Shows one remote image: an ImageView is the whole layout, and Picasso loads into it a URL built
 * from the intent's "path" extra.
 */
package quaretia.io.quaretia;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows an image file of the server's, given by its "path".
 */
public class ImageDisplay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        // The path is appended directly to the base URL, with no separator added.
        Picasso.with(this).load(AppUrls.google_doc_url + getIntent().getStringExtra("path")).into(imageView);
    }
}
