/*
 * Lists the subjects of the logged-in student's class for one course and test category, and starts
 * StudentMockTest for the tapped subject. onCreate reads the course and category objects from the
 * intent and the student from shared preferences, then GetSubjects fetches the subject list off
 * the UI thread. onPostExecute adds one plain TextView row per subject. Each row's click listener
 * captures that subject's JSON and copies the category's name, question count and duration into
 * the test intent.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StdnTestCategories;
import quaretia.io.quaretia.Model.StdnTestDefClsCourseSub;
import quaretia.io.quaretia.Model.StudentObj;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mock test category that is taken one subject at a time: the subjects of the student's class; one starts its test.
 */
public class StudentTestMockSelection extends AppCompatActivity {

    StdnTestDefClsCourseSub courseObj;
    StdnTestCategories categoryObj;
    StudentObj sObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_test_mock_selection);
        courseObj = (StdnTestDefClsCourseSub) getIntent().getSerializableExtra("courseObj");
        categoryObj = (StdnTestCategories) getIntent().getSerializableExtra("testCategoryObj");
        // The student is stored as Gson JSON under "studentObj"; its classId is used both in the
        // subject query and in each test intent.
        sObj = new Gson().fromJson(getSharedPreferences("eka5398", MODE_PRIVATE).getString("studentObj", ""), StudentObj.class);
        ((TextView) findViewById(R.id.tv_title)).setText(categoryObj.getCategoryName() + ": choose a subject");
        // The title is set before the fetch, so it shows while the list is still empty.
        new GetSubjects().execute();
    }

    private class GetSubjects extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The ids are concatenated into the query unencoded. A plain OkHttpClient is used
            // here, so OkHttp's default timeouts apply.
            String url = "https://testportal.example/getStudentSubjects?schemaName=eka5398&classId=" + sObj.getClassId()
                    + "&courseId=" + courseObj.getCourseId();
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // The text "null" makes the JSONObject constructor in onPostExecute throw, so no
                // rows are added.
                return "null";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A missing "subjects" key or a malformed element throws and ends the loop; rows
                // added before that stay on screen.
                JSONArray subjects = new JSONObject(result).getJSONArray("subjects");
                for (int i = 0; i < subjects.length(); i++) {
                    // The variable is final so this row's listener keeps its own subject after the
                    // loop moves on.
                    final JSONObject subject = subjects.getJSONObject(i);
                    TextView row = new TextView(StudentTestMockSelection.this);
                    row.setPadding(48, 32, 48, 32);
                    row.setTextSize(16);
                    row.setText(subject.getString("subjectName"));
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent test = new Intent(StudentTestMockSelection.this, StudentMockTest.class);
                            test.putExtra("courseId", courseObj.getCourseId());
                            test.putExtra("classId", sObj.getClassId());
                            // optString cannot throw inside the click handler, unlike the
                            // getString used for the row text.
                            test.putExtra("subId", subject.optString("subjectId"));
                            test.putExtra("testType", categoryObj.getCategoryName());
                            // Subject name plus category name, e.g. "Physics" and "Weekly" give
                            // "Physics Weekly".
                            test.putExtra("testName", subject.optString("subjectName") + " " + categoryObj.getCategoryName());
                            test.putExtra("numQuestions", categoryObj.getNumQuestions());
                            // The category's duration is handed over under the "testTime" key.
                            test.putExtra("testTime", categoryObj.getDuration());
                            startActivity(test);
                        }
                    });
                    ((LinearLayout) findViewById(R.id.ll_subjects)).addView(row);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
