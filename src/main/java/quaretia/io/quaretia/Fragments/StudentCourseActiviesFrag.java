/*
 * Fetches a topic's activities when the view is created, using the topicId extra from the host
 * activity's intent, and shows them as one HTML page in a WebView. GetActivities makes the request
 * off the main thread. Its onPostExecute writes each activity as a heading followed by its
 * content, or shows the not-available text and hides the WebView when the status is not 200 or the
 * list is missing or empty.
 */
package quaretia.io.quaretia.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
 * The Activities tab of a student's topic: the topic's activities (experiments to do), one after another.
 */
public class StudentCourseActiviesFrag extends Fragment {

    WebView wvActivities;
    TextView tvNotavailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_course_activities, container, false);
        wvActivities = view.findViewById(R.id.wv_activities);
        tvNotavailable = view.findViewById(R.id.tv_notavailable);
        // The fetch is started on every onCreateView, so a recreated view loads the topic again.
        new GetActivities().execute(getActivity().getIntent().getStringExtra("topicId"));
        return view;
    }

    private class GetActivities extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            String url = "https://learning-portal.example/getTopicActivities?schemaName=eka5398&topicId=" + strings[0];
            // try-with-resources closes the response once its body has been read.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // "null" makes new JSONObject throw in onPostExecute, and the exception is only
                // logged, so neither the page nor the not-available text is shown.
                return "null";
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optJSONArray gives null rather than throwing when the key is absent, and the
                // null is tested just below.
                JSONArray activities = jsonObject.optJSONArray("TopicActivities");
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200") && activities != null && activities.length() > 0) {
                    StringBuilder sb = new StringBuilder("<!DOCTYPE html> <html>");
                    for (int i = 0; i < activities.length(); i++) {
                        // activityContent is appended unchanged, so it is rendered as HTML inside
                        // the page.
                        sb.append("<h3>").append(activities.getJSONObject(i).getString("activityName")).append("</h3>")
                                .append(activities.getJSONObject(i).getString("activityContent"));
                    }
                    // The page is loaded from a string with no base URL, as UTF-8 HTML.
                    wvActivities.loadDataWithBaseURL(null, sb.append("</html>").toString(), "text/html; charset=utf-8", "utf-8", null);
                } else {
                    tvNotavailable.setVisibility(View.VISIBLE);
                    wvActivities.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
