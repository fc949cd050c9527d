/*
 * Fetches a section's homework summary on a background task each time the screen resumes, and
 * lists one two-line row per homework in a ListView built in code. homeworkIds is rebuilt
 * alongside the rows, so a tapped position picks the id passed to TeacherHWStdnDetails. The
 * branchId and sectionId received from the caller go with it.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The homework given to a section, newest first, each with how many of its students have submitted it (from
 * AdminClassView, "branchId" and "sectionId"): one opens its students and their submissions (TeacherHWStdnDetails).
 */
public class AdminHWSubmissions extends AppCompatActivity {

    ListView lvHomeworks;
    List<String> homeworkIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lvHomeworks = new ListView(this);
        setContentView(lvHomeworks);
        setTitle("Homework Submissions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lvHomeworks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // branchId and sectionId come from this screen's own intent, not from the tapped
                // row.
                startActivity(new Intent(AdminHWSubmissions.this, TeacherHWStdnDetails.class).putExtra("hwId", homeworkIds.get(position))
                        .putExtra("branchId", getIntent().getStringExtra("branchId")).putExtra("sectionId", getIntent().getStringExtra("sectionId")));
            }
        });
    }

    /**
     * Loading here rather than in onCreate fetches the counts again after returning from the
     * details screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new GetHomeworks().execute();
    }

    private class GetHomeworks extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            return AdminStaffDayLeaveRequests.callUrl("https://school-api.example/getSectionHomeworkSubmissions?schemaName=eka5398&branchId="
                    + getIntent().getStringExtra("branchId") + "&sectionId=" + getIntent().getStringExtra("sectionId"));
        }

        @Override
        public void onPostExecute(String result) {
            List<String> rows = new ArrayList<>();
            // Cleared before refilling because every resume reruns the load; otherwise ids would
            // pile up and taps would map to stale entries.
            homeworkIds.clear();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A non-200 status or a parse failure still installs an adapter, holding the rows
                // read so far.
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray homeworks = jsonObject.getJSONArray("homeworks");
                    for (int i = 0; i < homeworks.length(); i++) {
                        JSONObject hw = homeworks.getJSONObject(i);
                        // For example, hwDate D, subjectName Maths, homeworkDetail Ch 3, submitted
                        // 18 and given 25 give "D Maths: Ch 3" with "Submitted 18 of 25" on the
                        // next line.
                        rows.add(hw.getString("hwDate") + " " + hw.getString("subjectName") + ": " + hw.getString("homeworkDetail")
                                + "\nSubmitted " + hw.getString("submitted") + " of " + hw.getString("given"));
                        homeworkIds.add(hw.getString("homeworkId"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lvHomeworks.setAdapter(new ArrayAdapter<>(AdminHWSubmissions.this, android.R.layout.simple_list_item_1, rows));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
