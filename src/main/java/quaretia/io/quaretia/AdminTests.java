/*
 * Shows a list of exams fetched from the server and reloads it every time the screen comes to the
 * front, so an exam created in the screens opened by New Exam appears on return. The query sends
 * the branch id from shared preferences and the section id from the launching Intent. A successful
 * load replaces the adapter; anything else clears the list and shows the no-exams text. Each row
 * opens the results screen for its exam.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exams of the admin's branch (from the drawer), or of a section (from AdminClassView's online tests, "sectionId"),
 * newest first: one opens its results (AdminTestResults). "New Exam" opens AdminNewTestCreation2, which asks the new
 * exam's name first ("rePublish") and then its sections.
 */
public class AdminTests extends AppCompatActivity {

    RecyclerView rvTests;
    TextView tvNoTests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_tests);
        setTitle("Exams");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvTests = findViewById(R.id.rv_tests);
        tvNoTests = findViewById(R.id.tv_no_tests);
        rvTests.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btn_new_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rePublish flag is the only extra passed, so no branch or section travels
                // with it.
                startActivity(new Intent(AdminTests.this, AdminNewTestCreation2.class).putExtra("rePublish", true));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate also covers the first display, since onResume
        // follows onCreate.
        new GetTests().execute();
    }

    private class GetTests extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // The branch id falls back to 0 when none is stored. When the Intent has no sectionId
            // extra, string concatenation puts the text null in the URL.
            return AdminStaffDayLeaveRequests.callUrl("https://exams.example/getBranchTests?schemaName=eka5398&branchId="
                    + getSharedPreferences("eka5398", MODE_PRIVATE).getString("admin_branchId", "0")
                    + "&sectionId=" + getIntent().getStringExtra("sectionId"));
        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    rvTests.setAdapter(new TestAdapter(jsonObject.getJSONArray("tests")));
                    tvNoTests.setVisibility(View.GONE);
                    // Returning here skips the fallback below, which otherwise runs for both a
                    // non-200 status and a parse failure.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Setting the adapter to null removes any rows left from an earlier load.
            rvTests.setAdapter(null);
            tvNoTests.setVisibility(View.VISIBLE);
        }
    }

    class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
        JSONArray tests;

        TestAdapter(JSONArray tests) {
            this.tests = tests;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AdminTests.this).inflate(R.layout.item_upcoming_tests, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final JSONObject test = tests.optJSONObject(position);
            holder.tvTestName.setText(test.optString("testName"));
            // Row text joins start, section, status and attendance; for example, section 5 A,
            // status Completed and 20 attended give the start text followed by "  5 A  Completed,
            // attended by 20".
            holder.tvTestDate.setText(test.optString("testStartDate") + "  " + test.optString("sectionName") + "  "
                    + test.optString("testStatus") + ", attended by " + test.optString("attended"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the test's id and name are passed to the results screen.
                    Intent intent = new Intent(AdminTests.this, AdminTestResults.class);
                    intent.putExtra("testId", test.optString("testId"));
                    intent.putExtra("testName", test.optString("testName"));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tests.length();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTestName, tvTestDate;

            ViewHolder(View itemView) {
                super(itemView);
                tvTestName = itemView.findViewById(R.id.tv_test_name);
                tvTestDate = itemView.findViewById(R.id.tv_test_date);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
