/*
 * Pages through a topic's question-and-answer pairs, one at a time, in a WebView with left and
 * right arrows. onCreateView binds the views and runs init, which configures the WebView and reads
 * topicId from the intent; if there is no connection it shows an alert but still returns the view.
 * fetchData starts GetCourseQA, which downloads the list, replaces topicQAList with the parsed
 * entries and shows the entry at queNo, or a not-available message when there is nothing to show.
 * The arrow handler and loadQuestion share queNo and topicQAList: the handler moves the index and
 * loadQuestion renders that entry and hides the arrows at either end.
 */
package quaretia.io.quaretia.Fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.TopicQAObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.Utils;
import quaretia.io.quaretia.Utils.NetworkConnectivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCourseQAFrag extends BasePageFragment {
    private static final String TAG = "Dev -" +  StudentCourseQAFrag.class.getName();

    View view;
    TextView tvQueNo;
    WebView wvQa;
    ImageView imgLeft;
    ImageView imgRight;
    TextView tvNotavailable;

    Unbinder unbinder;
    /**
     * Index into topicQAList of the entry on screen; loadQuestion requires 0 <= queNo <
     * topicQAList.size().
     */
    int queNo = 0;
    String topicId;
    /**
     * Filled only by GetCourseQA; cleared and refilled on every fetch.
     */
    List<TopicQAObj> topicQAList = new ArrayList<TopicQAObj>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void fetchData() {
        // Relies on init having set topicId, since the request reads that field.
        new GetCourseQA().execute(topicId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_student_course_qa, container, false);
        unbinder = ButterKnife.bind(this, view);
        tvQueNo = view.findViewById(R.id.tv_queNo);
        wvQa = view.findViewById(R.id.wv_qa);
        tvNotavailable = view.findViewById(R.id.tv_notavailable);
        imgLeft = view.findViewById(R.id.img_left);
        imgRight = view.findViewById(R.id.img_right);
        init();
        if (!NetworkConnectivity.isConnected(getActivity())) {
            new Utils().alertDialog(1, getActivity(),
                    getString(R.string.error_connect),
                    getString(R.string.error_internet),
                    getString(R.string.action_settings),
                    getString(R.string.action_close));
        }
        return view;
    }

    private void init() {
        // JavaScript is enabled so scripts inside the downloaded question HTML can run.
        wvQa.getSettings().setJavaScriptEnabled(true);
        wvQa.getSettings().setLoadWithOverviewMode(true);
        wvQa.getSettings().setUseWideViewPort(true);
        wvQa.getSettings().setDefaultFontSize(30);
        wvQa.getSettings().setBuiltInZoomControls(true);
        wvQa.getSettings().setDisplayZoomControls(false);
        // 150 means an initial scale of 150 percent, combined with the wide viewport and overview
        // mode above.
        wvQa.setInitialScale(150);
        wvQa.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getActivity(), "Long Click Disabled", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        topicId = getActivity().getIntent().getStringExtra("topicId");
        if (getActivity().getResources().getString(R.string.screen).equalsIgnoreCase("Xlarge")) {
            wvQa.getSettings().setDefaultFontSize(30);
        }
    }

    public void loadQuestion(int queNo) {
        // Arrow state is recomputed on every load; for a list of 3, index 0 hides left, index 2
        // hides right, and a single entry hides both.
        if (queNo == 0) {
            imgLeft.setVisibility(View.INVISIBLE);
            imgLeft.setEnabled(false);
        } else {
            imgLeft.setVisibility(View.VISIBLE);
            imgLeft.setEnabled(true);
        }
        if (queNo == topicQAList.size() - 1) {
            imgRight.setVisibility(View.INVISIBLE);
            imgRight.setEnabled(false);
        } else {
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setEnabled(true);
        }

        // Numbers are shown 1-based, so index 0 is displayed as "Q.No 1".
        tvQueNo.setText("Q.No " + (queNo + 1));
        StringBuilder sb = new StringBuilder();
        // Entries with neither a separate question nor a separate answer fall back to the combined
        // field under its own grey heading; otherwise the question comes first, then a grey
        // "Answer" heading, then the answer.
        if(topicQAList.get(queNo).getQuestion() == null && topicQAList.get(queNo).getAnswer() == null){
            sb.append("<!DOCTYPE html> <html>");
            sb.append("<p><b><font color=\"#8e8e93\">Question Ans Answers</font></b></p>");
            sb.append(topicQAList.get(queNo).getmQuestionAndAnswers());
            sb.append("</html>");
        }
        else {
            sb.append("<!DOCTYPE html> <html>");
            sb.append(topicQAList.get(queNo).getQuestion());
            sb.append("<p><b><font color=\"#8e8e93\">Answer</font></b></p>");
            sb.append(topicQAList.get(queNo).getAnswer());
            sb.append("</html>");
        }
        // With a null base URL, the HTML is loaded as inline data with the given MIME type and
        // encoding.
        wvQa.loadDataWithBaseURL(null, sb.toString(), "text/html; charset=utf-8", "utf-8", null);
        // Resets the scroll so each newly shown entry starts at the top rather than at the
        // previous one's scroll position.
        wvQa.scrollTo(0, 0);
    }

    @OnClick({R.id.img_left, R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                // loadQuestion hides and disables the left arrow at index 0, so this click only
                // arrives when there is an earlier entry.
                queNo--;
                if (queNo < topicQAList.size()) {
                    loadQuestion(queNo);
                } else {
                    queNo++;
                }
                break;
            case R.id.img_right:
                // Moving past the last entry is undone straight away, so queNo stays within the
                // list.
                queNo++;
                if (queNo < topicQAList.size()) {
                    loadQuestion(queNo);
                } else {
                    queNo--;
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private class GetCourseQA extends AsyncTask<String, Void, String> {
        /**
         * Spinner shown for the whole request; it is dismissed in onPostExecute.
         */
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss it with back and must wait for
            // onPostExecute.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            String responceObj = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Request.Builder requestBuilder = new Request.Builder();
            StringBuilder urlBuidler = new StringBuilder();
            urlBuidler.append("https://app.example/");
            // Builds a GET URL of the form
            // getQuestionAndAnswers?schemaName=…&topicId=…&contentOwner=…, with values appended as
            // they are.
            urlBuidler.append("getQuestionAndAnswers?");

            urlBuidler.append("schemaName=");
            urlBuidler.append("eka5398");

            urlBuidler.append("&topicId=");
            urlBuidler.append(topicId);

            urlBuidler.append("&contentOwner=");
            urlBuidler.append("CEDZ");

            // try-with-resources closes the response; on IOException the initial placeholder
            // string is returned.
            try (Response response = client.newCall(requestBuilder.url(urlBuidler.toString()).build()).execute()) {
                responceObj = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responceObj;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject mainObj = new JSONObject(s);
                    // A missing "StatusCode" or "Questions" key throws JSONException, which is
                    // caught below and leaves the views unchanged.
                    if (mainObj.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray questionArray = mainObj.getJSONArray("Questions");

                        Gson gson = new Gson();
                        // An anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds TopicQAObj instances rather than plain maps.
                        Type listType = new TypeToken<List<TopicQAObj>>() {
                        }.getType();
                        // Clearing first makes a repeated fetch replace the list instead of
                        // appending to it.
                        topicQAList.clear();
                        topicQAList.addAll((Collection<? extends TopicQAObj>) gson.fromJson(questionArray.toString(), listType));
                        if (topicQAList.size() > 0) {
                            // Shows the entry at the current index, which is 0 on the first load.
                            loadQuestion(queNo);
                        } else {
                            // An empty list hides the WebView and both arrows and shows the
                            // not-available message instead.
                            tvNotavailable.setVisibility(View.VISIBLE);
                            wvQa.setVisibility(View.GONE);
                            imgLeft.setVisibility(View.GONE);
                            imgRight.setVisibility(View.GONE);
                        }
                    } else {
                        // Any status other than "200" gets the same not-available layout as an
                        // empty list.
                        tvNotavailable.setVisibility(View.VISIBLE);
                        wvQa.setVisibility(View.GONE);
                        imgLeft.setVisibility(View.GONE);
                        imgRight.setVisibility(View.GONE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // Outside the try, so the spinner closes even when the body fails to parse.
            loading.dismiss();
        }
    }
}
