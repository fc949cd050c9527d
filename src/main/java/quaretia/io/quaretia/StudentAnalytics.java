/*
 * Shows a student's attendance and practice test analysis. onCreate reads the stored student from
 * shared preferences and titles the toolbar with the name. If a connection is present, it starts
 * GetAnalysis with the attendance URL and then the subject URL; otherwise it shows an alert.
 * GetAnalysis fetches both in the background, then fills the month and subject lists through
 * addRow, along with the attendance summary or the no-tests notice.
 */
package quaretia.io.quaretia;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Utils.NetworkConnectivity;
import quaretia.io.quaretia.Utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics of a student (the stored studentObj, for a parent the chosen child): attendance overall and by
 * month, and the practice mock-test results by subject.
 */
public class StudentAnalytics extends AppCompatActivity {
    public static final String TAG = StudentAnalytics.class.getName();

    StudentObj sObj;
    TextView tvAttendance, tvNoTests;
    LinearLayout llMonths, llSubjects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_analytics);
        SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        // Needs a studentObj saved earlier, since its name and id drive the title and both
        // requests.
        sObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(sObj.getStudentName() + "\u2019s Analytics");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvAttendance = findViewById(R.id.tv_attendance);
        tvNoTests = findViewById(R.id.tv_no_tests);
        llMonths = findViewById(R.id.ll_months);
        llSubjects = findViewById(R.id.ll_subjects);

        if (NetworkConnectivity.isConnected(this)) {
            new GetAnalysis().execute("https://attendance.example/getStudentAttendanceForAnalysis?schemaName=eka5398&studentId="
                    + sObj.getStudentId(), "https://learning-portal.example/getStudentSubjectWiseAnalysis?schemaName=eka5398&studentId="
                    + sObj.getStudentId());
        } else {
            // Without a connection no request is made, and the dialog offers the settings and
            // close actions.
            new Utils().alertDialog(1, this, getString(R.string.error_connect), getString(R.string.error_internet),
                    getString(R.string.action_settings), getString(R.string.action_close));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Appends one padded text row; rows are only added here and never cleared.
     */
    private void addRow(LinearLayout list, String text) {
        TextView row = new TextView(this);
        row.setPadding(16, 8, 16, 8);
        row.setText(text);
        list.addView(row);
    }

    /** The attendance by month, then the test results by subject. */
    private class GetAnalysis extends AsyncTask<String, Void, String[]> {

        @Override
        public String[] doInBackground(String... urls) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // A slot stays "null" if its request fails, and the JSON parse later rejects that.
            String[] responses = {"null", "null"};
            // Requests run one after another, and responses[i] lines up with urls[i], so the order
            // of URLs passed from onCreate matters.
            for (int i = 0; i < urls.length; i++) {
                try {
                    responses[i] = client.newCall(new Request.Builder().url(urls[i]).build()).execute().body().string();
                    Log.v(TAG, "Response - " + responses[i]);
                } catch (IOException e) {
                    Log.e(TAG, "Error while getting the analysis", e);
                }
            }
            return responses;
        }

        @Override
        public void onPostExecute(String[] responses) {
            try {
                JSONObject attendance = new JSONObject(responses[0]);
                if (attendance.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray months = attendance.getJSONArray("studentAttendance");
                    // Totals are summed across all months for the overall line.
                    int taken = 0, absent = 0, late = 0;
                    for (int i = 0; i < months.length(); i++) {
                        JSONObject m = months.getJSONObject(i);
                        taken += m.getInt("attendanceTakenDays");
                        absent += m.getInt("absentCount");
                        late += m.getInt("lateCount");
                        addRow(llMonths, m.getString("monthName") + " " + m.getString("monthandYear").substring(0, 4) + ": "
                                + (m.getInt("attendanceTakenDays") - m.getInt("absentCount")) + " of "
                                + m.getInt("attendanceTakenDays") + " days present, " + m.getString("lateCount") + " late");
                    }
                    // Percent present is (taken minus absent) times 100 over taken: 40 taken with
                    // 4 absent gives 90.0, shown with 36 of 40 days present.
                    tvAttendance.setText("Attendance " + Utils.roundTwoDecimals((taken - absent) * 100.0 / taken) + " %: "
                            + (taken - absent) + " of " + taken + " days present, " + late + " late");
                } else {
                    // The server's message is shown in place of the figures.
                    tvAttendance.setText(attendance.getString("MESSAGE"));
                }

                // Shares the try with the attendance part, so an attendance parse failure leaves
                // the tests unshown.
                JSONObject tests = new JSONObject(responses[1]);
                if (tests.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray subjects = tests.getJSONArray("subjectAnalysis");
                    for (int i = 0; i < subjects.length(); i++) {
                        JSONObject s = subjects.getJSONObject(i);
                        // 15 correct answers out of 20 questions gives 75.0 percent.
                        addRow(llSubjects, s.getString("subjectName") + ": " + s.getInt("correctAnswers") + " of "
                                + s.getInt("totalQuestions") + " correct ("
                                + Utils.roundTwoDecimals(s.getInt("correctAnswers") * 100.0 / s.getInt("totalQuestions")) + " %), "
                                + s.getInt("wrongAnswers") + " wrong, in " + s.getInt("tests") + " tests");
                    }
                } else {
                    // Shown only when the tests reply parses but has a non-200 status.
                    tvNoTests.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
