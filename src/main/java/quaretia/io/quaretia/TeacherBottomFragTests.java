/*
 * Shows the logged-in teacher's tests as a list and opens TeacherActiveTestDetails for a tapped
 * test. onCreateView reads the teacher object from shared preferences and starts GetTeacherTests,
 * which requests the tests for the teacher's user id and branch off the UI thread. onPostExecute
 * either hands the parsed list to a new TestAdapter or, for any other status or a parse failure,
 * shows the no-tests text. Each row's click copies that test's fields into intent extras.
 */
package quaretia.io.quaretia;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.TeacherObj;
import quaretia.io.quaretia.Model.TeacherTestsObj;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Tests tab of the teacher's home: the tests of the teacher's sections, newest first; one opens its details.
 */
public class TeacherBottomFragTests extends Fragment {

    public static final String TAG = "Dev -" + TeacherBottomFragTests.class.getName();
    RecyclerView rvTests;
    TextView tvNoTests;
    /**
     * teacherObj is set in onCreateView before the task starts, and doInBackground reads its user
     * id and branch id.
     */
    TeacherObj teacherObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_bottom_frag_tests, container, false);
        rvTests = view.findViewById(R.id.rv_tests);
        tvNoTests = view.findViewById(R.id.tv_no_tests);
        rvTests.setLayoutManager(new LinearLayoutManager(getActivity()));
        String teacherString = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE).getString("teacherObj", "");
        teacherObj = new Gson().fromJson(teacherString, TeacherObj.class);
        new GetTeacherTests().execute();
        return view;
    }

    private class GetTeacherTests extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // The value stays "null" when the request throws IOException.
            String result = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Both ids are concatenated into the query unencoded.
            String url = "https://school-api.example/getTeacherTests?schemaName=eka5398&userId=" + teacherObj.getUserId()
                    + "&branchId=" + teacherObj.getBranchId();
            Log.v(TAG, "URL - " + url);
            try {
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // The task can outlive the fragment's attachment; the adapter inflates rows with
            // getActivity(), so nothing is touched once the fragment has left its activity.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    List<TeacherTestsObj> tests = new Gson().fromJson(jsonObject.getJSONArray("tests").toString(),
                            new TypeToken<List<TeacherTestsObj>>() {
                            }.getType());
                    // A "200" reply with an empty array installs an empty adapter and leaves the
                    // no-tests text hidden.
                    rvTests.setAdapter(new TestAdapter(tests));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This line is reached for a non-200 status, a missing "StatusCode" or "tests" key, or
            // the "null" text from a failed request.
            tvNoTests.setVisibility(View.VISIBLE);
        }
    }

    class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
        /**
         * The list is kept as given, and each bind reads it by position.
         */
        List<TeacherTestsObj> tests;

        TestAdapter(List<TeacherTestsObj> tests) {
            this.tests = tests;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params and leaves attaching the row to the RecyclerView.
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_upcoming_tests, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The listener is rebuilt on every bind, so a recycled row opens the test it currently
            // shows, not an earlier one.
            final TeacherTestsObj test = tests.get(position);
            holder.tvTestName.setText(test.getTestName());
            // The start date and status are separated by two spaces on one line.
            holder.tvTestDate.setText(test.getTestStartDate() + "  " + test.getTestStatus());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details screen receives plain values under these keys, not the
                    // TeacherTestsObj itself.
                    Intent intent = new Intent(getActivity(), TeacherActiveTestDetails.class);
                    intent.putExtra("testName", test.getTestName());
                    intent.putExtra("testCreatedDate", test.getTestCreatedDate());
                    intent.putExtra("testStartDate", test.getTestStartDate());
                    intent.putExtra("testStatus", test.getTestStatus());
                    intent.putExtra("sectionName", test.getSectionName());
                    intent.putExtra("duration", test.getDuration());
                    intent.putExtra("numQuestions", test.getNumQuestions());
                    intent.putExtra("correctMarks", test.getCorrectMarks());
                    intent.putExtra("wrongMarks", test.getWrongMarks());
                    startActivity(intent);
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
