/*
 * Fetches the student's online exams from the server on every resume and lists them in a
 * RecyclerView, one row per exam. The request's flag comes from flag(), each row's second line
 * from details(), and a tap goes to open(). Subclasses override these three hooks to reuse the
 * same fetch and list, as StudentTestHisFrag does. GetTests.onPostExecute clears and refills the
 * shared tests list, then sets a fresh adapter that reads the list by position.
 */
package quaretia.io.quaretia.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import quaretia.io.quaretia.JEETestMarksDivision;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.StudentOnlineTestActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * New Exams: the online exams of the student's section that the student has not yet submitted. An open one starts:
 * a JEE-pattern exam through its sections and marks (JEETestMarksDivision), a plain one at once.
 */
public class StudentTestNewOnlineFrag extends Fragment {

    /**
     * Filled in onCreateView; sObj must be set before GetTests runs, since the URL takes its
     * student and section ids.
     */
    RecyclerView rvTests;
    TextView tvNotavailable;
    StudentObj sObj;
    /**
     * Holds the last fetched exam objects; in this file only GetTests.onPostExecute writes it, on
     * the main thread.
     */
    List<JSONObject> tests = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_test_online, container, false);
        rvTests = view.findViewById(R.id.rv_tests);
        tvNotavailable = view.findViewById(R.id.tv_notavailable);
        rvTests.setLayoutManager(new LinearLayoutManager(getActivity()));
        sObj = new Gson().fromJson(getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE).getString("studentObj", ""), StudentObj.class);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the list whenever the user returns, such as from an exam
        // screen.
        new GetTests().execute();
    }

    /**
     * Subclasses override this hook; its value is sent as the flag query parameter.
     */
    String flag() {
        return "new";
    }

    String details(JSONObject test) {
        // With duration 90 and numQuestions 75 the line ends "90 Mins, 75 Questions", followed by
        // ", Upcoming" when the status is UPCOMING.
        return test.optString("testStartDate") + " to " + test.optString("testEndDate") + "\n" + test.optString("duration")
                + " Mins, " + test.optString("numQuestions") + " Questions" + (test.optString("studentTestStatus").equals("UPCOMING") ? ", Upcoming" : "");
    }

    void open(JSONObject test) {
        // Any status other than ACTIVE only shows the start date in a toast and opens nothing.
        if (!test.optString("studentTestStatus").equals("ACTIVE")) {
            Toast.makeText(getActivity(), "This exam opens on " + test.optString("testStartDate"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing jeeSectionTemplate defaults to NA, which counts as a plain exam; any other
        // value routes through JEETestMarksDivision.
        boolean jee = !test.optString("jeeSectionTemplate", "NA").equals("NA");
        Intent intent = new Intent(getActivity(), jee ? JEETestMarksDivision.class : StudentOnlineTestActivity.class);
        // Both target screens get the same extras, read as strings, and optString turns a missing
        // key into an empty string.
        intent.putExtra("studentId", sObj.getStudentId());
        intent.putExtra("testId", test.optString("testId"));
        intent.putExtra("testName", test.optString("testName"));
        intent.putExtra("testTime", test.optString("duration"));
        intent.putExtra("correctMarks", test.optString("correctMarks"));
        intent.putExtra("wrongMarks", test.optString("wrongMarks"));
        intent.putExtra("testCategory", test.optString("testCategory"));
        intent.putExtra("jeeSectionTemplate", test.optString("jeeSectionTemplate"));
        startActivity(intent);
    }

    private class GetTests extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            String url = "https://exams.example/getStudentOnlineTests?schemaName=eka5398&studentId=" + sObj.getStudentId()
                    + "&sectionId=" + sObj.getClassCourseSectionId() + "&flag=" + flag();
            // try-with-resources closes the response; an IOException returns the text "null",
            // which fails to parse below and leaves the list empty.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have been detached while the request ran, and its views are then
            // left alone.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // Clearing before parsing means a failed or non-200 reply shows the empty message
            // instead of stale rows.
            tests.clear();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equals("200")) {
                    JSONArray rows = jsonObject.getJSONArray("tests");
                    for (int i = 0; i < rows.length(); i++) {
                        tests.add(rows.getJSONObject(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new adapter is set each time rather than notifying the old one, so row positions
            // match the refilled list.
            tvNotavailable.setVisibility(tests.isEmpty() ? View.VISIBLE : View.GONE);
            rvTests.setAdapter(new TestsAdapter());
        }
    }

    class TestsAdapter extends RecyclerView.Adapter<TestsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_upcoming_tests, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvTestName.setText(tests.get(position).optString("testName"));
            holder.tvTestDate.setText(details(tests.get(position)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time, which holds because the list changes only
                    // together with a new adapter.
                    open(tests.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return tests.size();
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
}
