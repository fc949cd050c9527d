/*
 * Loads a section's students on a background task and shows each as "roll. name" in a plain
 * ListView built in code. The request reads branchId and sectionId from the launching intent, and
 * the title joins its className and sectionName extras. studentIds is filled in the same loop as
 * the visible rows, so a tapped row's position picks the id passed to StudentAttendance.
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
 * The students of a section by roll number (from AdminClassView, "branchId" and "sectionId"): one opens the
 * student's attendance (StudentAttendance, "studentId").
 */
public class AdminClassStudents extends AppCompatActivity {

    ListView lvStudents;
    /**
     * Kept parallel to the adapter's rows and filled once, because the load starts only from
     * onCreate.
     */
    List<String> studentIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lvStudents = new ListView(this);
        setContentView(lvStudents);
        setTitle(getIntent().getStringExtra("className") + " " + getIntent().getStringExtra("sectionName") + " Students");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lvStudents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(AdminClassStudents.this, StudentAttendance.class).putExtra("studentId", studentIds.get(position)));
            }
        });
        new GetStudents().execute();
    }

    private class GetStudents extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // callUrl is a static helper of AdminStaffDayLeaveRequests; the section it asks for is
            // fixed by the launching intent's extras.
            return AdminStaffDayLeaveRequests.callUrl("https://school-portal.example/getSectionStudents?schemaName=eka5398&branchId="
                    + getIntent().getStringExtra("branchId") + "&sectionId=" + getIntent().getStringExtra("sectionId"));
        }

        @Override
        public void onPostExecute(String result) {
            List<String> names = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A status other than "200" or a parse failure still installs an adapter, showing
                // whatever rows were read before it, and none when the status differs.
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray students = jsonObject.getJSONArray("students");
                    for (int i = 0; i < students.length(); i++) {
                        // For example, rollnumber 12 and studentName X show as "12. X".
                        names.add(students.getJSONObject(i).getString("rollnumber") + ". " + students.getJSONObject(i).getString("studentName"));
                        studentIds.add(students.getJSONObject(i).getString("studentId"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lvStudents.setAdapter(new ArrayAdapter<>(AdminClassStudents.this, android.R.layout.simple_list_item_1, names));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
