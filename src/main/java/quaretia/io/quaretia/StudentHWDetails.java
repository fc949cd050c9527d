/*
 * Fills a details screen from a HomeWorkDetails object passed serialized in the intent, but takes
 * the homework type and creation date from separate string extras. Each attached file becomes a
 * plain tappable text row. openFile chooses how to show a file from its name's extension alone.
 */
package quaretia.io.quaretia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import quaretia.io.quaretia.Model.HomeWorkDetails;
import quaretia.io.quaretia.Model.HomeWorkFilesDetail;

/**
 * One homework of the class diary (extras "hwObj", "hwCreatedDate", "homeworkType"): subject, type, text, dates,
 * whether it is complete, and its files (an image opens ImageDisplay, a video VideoDisplay, a document the viewer).
 */
public class StudentHWDetails extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_hwdetails);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Homework Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        HomeWorkDetails hw = (HomeWorkDetails) getIntent().getSerializableExtra("hwObj");
        ((TextView) findViewById(R.id.tv_sub_name)).setText(hw.getSubjectName());
        ((TextView) findViewById(R.id.tv_hw_type)).setText(getIntent().getStringExtra("homeworkType"));
        ((TextView) findViewById(R.id.tv_hw_date)).setText("Given on " + getIntent().getStringExtra("hwCreatedDate"));
        ((TextView) findViewById(R.id.tv_descp)).setText(hw.getHomeDetails());
        ((TextView) findViewById(R.id.tv_submitt_date)).setText("Submit by " + hw.getSubmissionDate());
        ((TextView) findViewById(R.id.tv_status)).setText(hw.getIsCompleted().equalsIgnoreCase("0") ? "Incomplete" : "Complete");

        LinearLayout llFiles = findViewById(R.id.ll_files);
        // Rows follow the order of the file list, and each listener keeps its own file through the
        // final loop variable.
        for (final HomeWorkFilesDetail file : hw.getFilesDetails()) {
            TextView tvFile = new TextView(this);
            tvFile.setText(file.getFileName());
            tvFile.setPadding(0, 16, 0, 16);
            tvFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(file);
                }
            });
            llFiles.addView(tvFile);
        }
    }

    void openFile(HomeWorkFilesDetail file) {
        // Lower-casing makes the match case-blind, so "Sheet.JPG" opens as an image and
        // "Notes.PDF" goes to the viewer branch.
        String name = file.getFileName().toLowerCase();
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".mp4")) {
            // Only ".mp4" opens VideoDisplay, and the three image endings open ImageDisplay; both
            // get the file path as the "path" extra.
            Intent intent = new Intent(this, name.endsWith(".mp4") ? VideoDisplay.class : ImageDisplay.class);
            intent.putExtra("path", file.getFilePath());
            startActivity(intent);
        } else {
            // JavaScript is enabled for the online document viewer page; the viewer's url
            // parameter is AppUrls.google_doc_url followed by the file path.
            WebView web = new WebView(this);
            web.getSettings().setJavaScriptEnabled(true);
            web.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + AppUrls.google_doc_url + file.getFilePath());
            new AlertDialog.Builder(this).setView(web).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
