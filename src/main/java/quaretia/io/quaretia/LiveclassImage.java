/*
 * Offers two buttons that both open LiveclassWebview. The zoom button passes a "url" extra, which
 * LiveclassWebview loads in its own WebView. The ngaze button passes no extras, so
 * LiveclassWebview instead builds a meeting link from the stored user profile and opens it in an
 * outside app.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class LiveclassImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveclass_image);
        ImageView ngaze = findViewById(R.id.ngaze);
        ImageView zoom  = findViewById(R.id.zoom);

        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveclassImage.this,LiveclassWebview.class);
                intent.putExtra("url", "https://zoom.us/meetings");
                startActivity(intent);
            }
        });
        ngaze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveclassImage.this,LiveclassWebview.class);
                startActivity(intent);
            }
        });

    }
}
