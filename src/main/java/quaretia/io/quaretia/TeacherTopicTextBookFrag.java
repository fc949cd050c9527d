/*
 * Fetches a topic's textbook HTML from a web endpoint and shows it in a WebView, or shows a "not
 * available" label instead. onCreateView sets up the WebView and starts GetTextBook with the
 * schema name and topic id taken from the host activity's intent. The task shows a blocking
 * spinner, performs the HTTP GET off the main thread, then parses the JSON reply on the main
 * thread to pick which view is visible, and finally dismisses the spinner.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherTopicTextBookFrag extends Fragment {

    public static final String TAG = "Kiran -" + TeacherTopicTextBookFrag.class.getName();
    WebView wvNotes;
    Unbinder unbinder;
    View view;
    TextView tvNotavailable;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public TeacherTopicTextBookFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_topic_text_book, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Wide viewport plus overview mode makes the page fit the screen width at first. Built-in
        // zoom with the on-screen controls hidden still allows pinch zoom.
        wvNotes.getSettings().setJavaScriptEnabled(true);
        wvNotes.getSettings().setLoadWithOverviewMode(true);
        wvNotes.getSettings().setUseWideViewPort(true);
        wvNotes.getSettings().setDefaultFontSize(30);
        wvNotes.getSettings().setBuiltInZoomControls(true);
        wvNotes.getSettings().setDisplayZoomControls(false);
        wvNotes.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                Toast.makeText(getActivity(), "Long Click Disabled", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
        // The argument order matters: doInBackground reads string[0] as the schema name and
        // string[1] as the topic id. A missing extra is null, and StringBuilder appends it as the
        // text "null".
        new GetTextBook().execute(getActivity().getIntent().getStringExtra("schemaName"),getActivity().getIntent().getStringExtra("topicId"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public class GetTextBook extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
            // closes it.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... string) {
            // This literal is returned when the request fails. new JSONObject("null") throws
            // JSONException, so a failed request leaves the views unchanged.
            String textBookContent = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Log.v(TAG, "URL - https://learning-portal.example/getTopicContent?schemaName=" + string[0] + "&topicId=" + string[1]);
            Request.Builder builder = new Request.Builder();
            StringBuilder stringBuilderUrl = new StringBuilder();
            stringBuilderUrl.append("https://learning-portal.example/getTopicContent?")
                    .append("schemaName=").append(string[0]).append("&topicId=").append(string[1]);
            try {
                Request request = builder.url(stringBuilderUrl.toString()).build();
                // execute() blocks until the reply arrives, which is why this runs in
                // doInBackground. Only IOException is caught, and a non-2xx reply's body is still
                // returned.
                Response response = client.newCall(request).execute();
                textBookContent = response.body().string();
                Log.v(TAG, "Video response - " + textBookContent);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return textBookContent;
        }

        @Override
        public void onPostExecute(String output) {
            super.onPostExecute(output);
            // wvNotes is null once the view is gone (the user left the screen while it loaded)
            if (output != null && wvNotes != null) {
                try {
                    JSONObject objects = new JSONObject(output);
                    // getString throws if StatusCode is absent, which ends in the catch. A reply
                    // without TextBookContent changes nothing.
                    if (objects.getString("StatusCode").equalsIgnoreCase("200")) {
                        if (objects.has("TextBookContent")) {
                            // The sentinel "NA", in any case, means there is no content to show.
                            if (objects.getString("TextBookContent").equalsIgnoreCase("NA")) {
                                tvNotavailable.setVisibility(View.VISIBLE);
                                wvNotes.setVisibility(View.GONE);
                            } else {
                                // The fragment is wrapped in html tags and loaded with an empty
                                // base URL. setInitialScale(180) then starts the view at 180
                                // percent.
                                wvNotes.loadDataWithBaseURL("", "<!DOCTYPE html> <html>" + objects.getString("TextBookContent") + "</html>", "text/html; charset=utf-8", "UTF-8", null);
                                tvNotavailable.setVisibility(View.GONE);
                                wvNotes.setVisibility(View.VISIBLE);
                                wvNotes.setInitialScale(180);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The dialog was built on the activity, so it is only dismissed while the fragment is
            // still attached to one.
            if (getActivity() != null)
                loading.dismiss();
        }
    }
}
