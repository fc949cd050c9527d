/*
 * Screen that only shows the download layout; it keeps no state and handles no input.
 */
package quaretia.io.quaretia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DownloadActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
    }
}
