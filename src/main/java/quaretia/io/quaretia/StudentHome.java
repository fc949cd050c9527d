/*
 * Builds the student's home screen from the student record that is stored as JSON in shared
 * preferences. Fixed entries are wired to their screens, and the tests entry swaps a fragment into
 * a container. The subject list is fetched in the background and appended as rows. The record must
 * be read before GetSubjects runs, because its class and course ids go into the request and into
 * each row's intent.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.NewTestActivitys.StudentPuzzles;

public class StudentHome extends AppCompatActivity {

    StudentObj studentObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);

        SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        // The record was stored by Gson under "studentObj", and its ids feed the intents below and
        // the subject request.
        studentObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
        ((TextView) findViewById(R.id.tv_userName)).setText("Hi, " + studentObj.getStudentName());

        // Each intent is built once here, so its extras are fixed at creation. The three puzzle
        // entries differ only in the int "set" extra: 1, 2 or 3.
        open(R.id.tv_attendance, new Intent(this, StudentAttendance.class).putExtra("studentId", studentObj.getStudentId()));
        open(R.id.tv_diary, new Intent(this, StudentDiary.class).putExtra("studentId", studentObj.getStudentId()));
        open(R.id.tv_timetable, new Intent(this, StudentTimeTable.class));
        open(R.id.tv_circulars, new Intent(this, StudentCirculars.class));
        open(R.id.tv_liveclass, new Intent(this, LiveclassImage.class));
        open(R.id.tv_games1, new Intent(this, StudentPuzzles.class).putExtra("set", 1));
        open(R.id.tv_games2, new Intent(this, StudentPuzzles.class).putExtra("set", 2));
        open(R.id.tv_games3, new Intent(this, StudentPuzzles.class).putExtra("set", 3));
        findViewById(R.id.tv_tests).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment replaces whatever fills that container and is put on the back
                // stack, so Back removes it before leaving the screen.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_tests, new StudentBottomFragTests())
                        .addToBackStack(null).commit();
            }
        });
        new GetSubjects().execute();
    }

    /** An entry of the home that opens a screen. */
    private void open(int id, final Intent intent) {
        // The view is found by id when open is called, so it must already be in the layout;
        // subject rows are therefore wired only after addView.
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    /** The subjects of the student's class, each a row that opens its chapters. */
    private class GetSubjects extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String url = "https://learning-portal.example/getStudentSubjects?schemaName=eka5398&classId=" + studentObj.getClassId()
                    + "&courseId=" + studentObj.getCourseId();
            // try-with-resources closes the response after the body is read. On an IO failure the
            // literal "null" is returned, which fails to parse in onPostExecute, is only logged,
            // and adds no rows.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A JSONException on any subject ends the loop: rows added so far stay, and later
                // subjects are skipped.
                JSONArray subjects = new JSONObject(result).getJSONArray("subjects");
                for (int i = 0; i < subjects.length(); i++) {
                    JSONObject subject = subjects.getJSONObject(i);
                    TextView row = new TextView(StudentHome.this);
                    // A generated id gives the dynamic row an id that open can look up.
                    row.setId(View.generateViewId());
                    row.setPadding(48, 32, 48, 32);
                    row.setTextSize(16);
                    row.setText(subject.getString("subjectName"));
                    ((LinearLayout) findViewById(R.id.ll_subjects)).addView(row);
                    // The subject name travels as "subjectGroup", and the subject's "contentType"
                    // is passed on unchanged.
                    open(row.getId(), new Intent(StudentHome.this, StudentCourseSubChapListing.class)
                            .putExtra("classId", studentObj.getClassId())
                            .putExtra("subjectId", subject.getString("subjectId"))
                            .putExtra("contentType", subject.getString("contentType"))
                            .putExtra("subjectGroup", subject.getString("subjectName"))
                            .putExtra("courseId", studentObj.getCourseId()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
