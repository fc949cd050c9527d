/*
 * Shows a student's test results for a topic. onCreateView takes the student id from the stored
 * student and the topicId from the host activity's intent, then GetResults fetches the results off
 * the main thread. On a 200 status, ResultAdapter binds each result object into the chapter card
 * layout as a 1-based number and a two-line summary. On any other status the not-available text
 * replaces the list.
 */
package quaretia.io.quaretia.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Test Result tab of a student's topic: the student's mock tests on the topic, newest first.
 */
public class StudentCourseResultFrag extends Fragment {

    RecyclerView rvResults;
    TextView tvNotavailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_course_result, container, false);
        rvResults = view.findViewById(R.id.rv_results);
        tvNotavailable = view.findViewById(R.id.tv_notavailable);
        rvResults.setLayoutManager(new LinearLayoutManager(getActivity()));
        StudentObj sObj = new Gson().fromJson(getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE).getString("studentObj", ""), StudentObj.class);
        // The two arguments arrive in doInBackground as strings[0] for the student and strings[1]
        // for the topic.
        new GetResults().execute(sObj.getStudentId(), getActivity().getIntent().getStringExtra("topicId"));
        return view;
    }

    private class GetResults extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            String url = "https://quizportal.example/getStudentTopicTestResults?schemaName=eka5398&studentId=" + strings[0] + "&topicId=" + strings[1];
            // try-with-resources closes the response once its body has been read.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // "null" makes new JSONObject throw in onPostExecute, and the exception is only
                // logged, so neither the list nor the message is shown.
                return "null";
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    // A 200 response without testResults throws here, and that is also only
                    // logged.
                    rvResults.setAdapter(new ResultAdapter(jsonObject.getJSONArray("testResults")));
                } else {
                    tvNotavailable.setVisibility(View.VISIBLE);
                    rvResults.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
        /**
         * The raw array is kept, and each bind reads its fields by key.
         */
        JSONArray results;

        ResultAdapter(JSONArray results) {
            this.results = results;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvNo, tvResult;

            ViewHolder(View itemView) {
                super(itemView);
                tvNo = itemView.findViewById(R.id.tv_chapNo);
                tvResult = itemView.findViewById(R.id.tv_chapName);
                // The card layout's menu icon is hidden for result rows.
                itemView.findViewById(R.id.image_menu).setVisibility(View.GONE);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.cv_chapter, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                JSONObject r = results.getJSONObject(position);
                // Rows are numbered from 1: position 0 shows "1".
                holder.tvNo.setText((position + 1) + "");
                // For example, a result with 8 correct of 10, 2 wrong and 15 minutes gives the
                // second line "Correct 8 / 10, Wrong 2, 15 min".
                holder.tvResult.setText(r.getString("testDate") + "  " + r.getString("testType")
                        + "\nCorrect " + r.getString("correctAnswers") + " / " + r.getString("totalQuestions")
                        + ", Wrong " + r.getString("wrongAnswers") + ", " + r.getString("totalTimeSpent") + " min");
            } catch (JSONException e) {
                // If a field is missing, getString throws before tvResult is set. The number has
                // already been updated, but the summary keeps whatever text the holder had before.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count is the raw array's length, so each result object becomes one row.
            return results.length();
        }
    }
}
