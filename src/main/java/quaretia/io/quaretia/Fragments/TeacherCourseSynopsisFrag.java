/*
 * Shows a chapter's annexure text as HTML inside a WebView. onCreateView inflates and binds the
 * layout, configures the WebView in init, reads the chapterId extra from the host activity's
 * intent, and then starts GetCourseSummary. That task shows a blocking spinner and requests the
 * annexure JSON on a worker thread with OkHttp. Back on the UI thread it parses the response with
 * Gson into topicSummaryList, loads the chosen content into the WebView and dismisses the spinner.
 */
package quaretia.io.quaretia.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.TopicSummary;
import quaretia.io.quaretia.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCourseSynopsisFrag extends Fragment {
    public static final String TAG = "DevUser -" + TeacherCourseSynopsisFrag.class.getName();
    View view;
    Unbinder unbinder;
    @BindView(R.id.wv_summary)
    WebView wvSummary;

    /**
     * Set in onCreateView before the task starts and read later by doInBackground on the worker
     * thread; if the extra is missing, StringBuilder.append writes the text null into the query.
     */
    String chapterId;
    /**
     * Cleared and refilled on each successful response, so it only ever holds the result of the
     * latest fetch.
     */
    List<TopicSummary> topicSummaryList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_student_course_synopsis, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, because wvSummary stays null until binding.
        init();
        Intent intent = getActivity().getIntent();
        chapterId = intent.getStringExtra("chapterId");
        // Started only after chapterId is assigned, since the background request reads that field
        // instead of taking execute arguments.
        new GetCourseSummary().execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind nulls the bound views, which is why onPostExecute checks wvSummary
        // before using it.
        unbinder.unbind();
    }

    private void init() {
        wvSummary.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = wvSummary.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Base size for phones and tablets; the Xlarge check at the end of init lowers it.
        settings.setDefaultFontSize(35);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Returning true consumes the long press, so the WebView's own long-press handling such as
        // text selection never runs and only the toast appears.
        wvSummary.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Toast.makeText(getActivity(), "Long Click Disabled", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // The screen string resource is compared case-insensitively with Xlarge; on a match the
        // default font size set above drops from 35 to 20.
        String screenSize = getActivity().getResources().getString(R.string.screen);
        if (screenSize.equalsIgnoreCase("Xlarge")) {
            wvSummary.getSettings().setDefaultFontSize(20);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker thread, so
     * only the latter may block on the network.
     */
    private class GetCourseSummary extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot close the spinner and interact with the screen
            // before the result arrives.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            // Returned unchanged when the request throws IOException, so onPostExecute receives
            // the text null rather than a null reference.
            String responseString = "null";

            // A new client is built for each fetch, with 30-second limits on connecting, writing
            // and reading.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Log.v(TAG, "URL - " + "https://school-api.example/getChapterAnnexure?" + "schemaName=" + "eka5398" + "&chapterId=" +
                    chapterId + "&contentOwner=CEDZ");
            Request.Builder builder = new Request.Builder();
            StringBuilder sbUrl = new StringBuilder();
            sbUrl.append("https://school-api.example/getChapterAnnexure?")
                    .append("schemaName=")
                    .append("eka5398")
                    .append("&chapterId=")
                    .append(chapterId)
                    .append("&contentOwner=CEDZ");
            try {
                builder.url(sbUrl.toString());
                Response response = client.newCall(builder.build()).execute();

                // Success is decided later from the StatusCode field in the body, not from the
                // HTTP status of the response.
                responseString = response.body().string();
                Log.v(TAG, "HW Types responce - " + responseString);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // A response that arrives after onDestroyView finds wvSummary nulled by unbind and
            // skips the display step.
            if (response != null && wvSummary != null) {
                try {
                    // When the request failed, the text null is not a JSON object, so org.json
                    // throws and the catch below leaves the page unchanged.
                    JSONObject jsonObject = new JSONObject(response);
                    // Any StatusCode other than 200 leaves the WebView as it was and only
                    // dismisses the spinner.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("chapterAnnexure");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // TopicSummary objects rather than generic maps.
                        Type listType = new TypeToken<List<TopicSummary>>() {
                        }.getType();
                        topicSummaryList.clear();
                        topicSummaryList.addAll((List<TopicSummary>) gson.fromJson(jsonArray.toString(), listType));

                        Log.v(TAG, "topicSummaryList - " + topicSummaryList.size());
                        // The placeholder survives only for an empty array; each loop pass
                        // overwrites summary, so with three items the third item's content is
                        // loaded.
                        String summary = "No Data To Load";
                        for (int i = 0; i < topicSummaryList.size(); i++) {
                            summary = topicSummaryList.get(i).getAnnexureContent();
                        }
                        // A null base URL and the UTF-8 encoding let the annexure HTML string
                        // render directly without a page request.
                        wvSummary.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The spinner is dismissed only while the fragment is still attached to an activity.
            if (getActivity() != null)
                loading.dismiss();
        }
    }
}
