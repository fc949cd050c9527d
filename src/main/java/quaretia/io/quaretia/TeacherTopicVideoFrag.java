/*
 * Fetches a topic's videos from the server on a background task, keeps only those flagged active,
 * and shows them as titled iframes in one JavaScript-enabled WebView. onCreateView starts the
 * fetch, and a successful result replaces videoList and redraws the page. onResume redraws from
 * whatever videoList already holds, so until the fetch returns the page is an empty HTML document.
 * The request's query values come from the hosting activity's intent extras.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.TeacherTopicVideo;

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
 * The Video tab of a topic (student's and teacher's topic view): the topic's active videos, played in a WebView.
 * Its host blanks the WebView when another tab is chosen and calls onResume() when the tab is chosen again.
 */
public class TeacherTopicVideoFrag extends Fragment {

    /**
     * Created in onCreateView, which runs before both onResume and the fetch result, the two
     * callers of loadVideos.
     */
    WebView webView;
    /**
     * Written by the fetch result and read by loadVideos; each successful fetch replaces it
     * wholesale, so repeated fetches never pile up duplicates.
     */
    List<TeacherTopicVideo> videoList = new ArrayList<>();

    /**
     * Fragments are re-created by the framework through this no-argument constructor.
     */
    public TeacherTopicVideoFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_topic_video, container, false);
        webView = view.findViewById(R.id.wv_video);
        // Enabled so the pages loaded inside the iframes can run their scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // Started once per view creation; the page is redrawn when it completes.
        new GetVideos().execute();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws from the list already fetched, without sending a new request.
        loadVideos();
    }

    /**
     * Builds one HTML page that holds, for each video, a bold title paragraph and then a
     * full-width iframe 315 pixels high whose src is the video URL; an empty list yields a page
     * with no content.
     */
    private void loadVideos() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html> <html>");
        for (TeacherTopicVideo video : videoList) {
            sb.append("<p><b>").append(video.getVideoName()).append("</b></p>")
                    .append("<iframe width=\"100%\" height=\"315\" src=\"").append(video.getVideoUrl())
                    .append("\" frameborder=\"0\" allowfullscreen></iframe>");
        }
        // A null base URL loads the markup as a standalone document, and the utf-8 charset keeps
        // non-ASCII titles intact.
        webView.loadDataWithBaseURL(null, sb.append("</html>").toString(), "text/html; charset=utf-8", "utf-8", null);
    }

    private class GetVideos extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strings) {
            // Both connect and read give up after 30 seconds, so a stalled server ends in the
            // IOException branch.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // A missing extra is concatenated as the text null, because that is how Java string
            // concatenation renders a null String.
            Intent intent = getActivity().getIntent();
            String url = "https://learning-portal.example/getTopicVideos?schemaName=eka5398"
                    + "&topicId=" + intent.getStringExtra("topicId")
                    + "&branchId=" + intent.getStringExtra("branchId")
                    + "&courseId=" + intent.getStringExtra("courseId")
                    + "&courseName=" + intent.getStringExtra("courseName");
            // try-with-resources closes the response once the body has been read.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // The text null is not a JSON object, so onPostExecute's parse throws
                // JSONException and the current list and page stay as they were.
                return "null";
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a StatusCode of "200", compared as text ignoring case, updates the list;
                // any other code leaves it unchanged.
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray videos = jsonObject.getJSONArray("TopicVideos");
                    JSONArray active = new JSONArray();
                    // Keeps the entries whose isActive is "1"; an entry without isActive throws
                    // JSONException, which abandons the whole update.
                    for (int i = 0; i < videos.length(); i++) {
                        if (videos.getJSONObject(i).getString("isActive").equalsIgnoreCase("1")) {
                            active.put(videos.getJSONObject(i));
                        }
                    }
                    // Clear and then add, so the list holds exactly this response's active videos.
                    videoList.clear();
                    // Gson maps each kept JSON object to a TeacherTopicVideo by field name.
                    videoList.addAll((List<TeacherTopicVideo>) new Gson().fromJson(active.toString(), new TypeToken<List<TeacherTopicVideo>>() {
                    }.getType()));
                    // Redraws now, since onResume may already have drawn the list before this
                    // response arrived.
                    loadVideos();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
