/*
 * Shows a topic's questions and answers one at a time in a WebView. onCreateView configures the
 * WebView and, when a network connection is available, starts GetCourseQA with the topic id from
 * the activity's intent; otherwise it shows an alert. The task downloads JSON, fills topicQAList
 * and shows the question at queNo, or a not-available message when there are none. queNo is the
 * shared cursor: onViewClicked moves it within the list bounds for the arrow view ids, and
 * loadQuestion renders that entry and hides any arrow with no neighbour.
 */
package quaretia.io.quaretia.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.TopicQAObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.NetworkConnectivity;
import quaretia.io.quaretia.Utils.Utils;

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

public class TeacherCourseQAFrag extends Fragment {

    public static final String TAG = "Tester -" + TeacherCourseQAFrag.class.getName();


    @BindView(R.id.tv_queNo)
    TextView tvQueNo;
    @BindView(R.id.wv_qa)
    WebView wvQa;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    /**
     * Index into topicQAList of the question being shown. It starts at 0, so the first load shows
     * the first question.
     */
    int queNo = 0;
    List<TopicQAObj> topicQAList = new ArrayList<>();
    View view;
    @BindView(R.id.tv_notavailable)
    TextView tvNotavailable;
    Unbinder unbinder;

    public TeacherCourseQAFrag() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_student_course_qa, container, false);
        unbinder = ButterKnife.bind(this, view);


        init();
        if (NetworkConnectivity.isConnected(getActivity()))
            new GetCourseQA().execute(getActivity().getIntent().getStringExtra("topicId"));
        else
            new Utils().alertDialog(1, getActivity(), getString(R.string.error_connect), getString(R.string.error_internet), getString(R.string.action_settings), getString(R.string.action_close));

        return view;
    }

    private void init() {
        wvQa.getSettings().setJavaScriptEnabled(true);
        wvQa.getSettings().setLoadWithOverviewMode(true);
        wvQa.getSettings().setUseWideViewPort(true);
        // The default font size is 30, lowered to 20 below when the screen resource reads Xlarge.
        wvQa.getSettings().setDefaultFontSize(30);
        wvQa.getSettings().setBuiltInZoomControls(true);
        wvQa.getSettings().setDisplayZoomControls(false);

        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run and only the toast appears.
        wvQa.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getActivity(), "Long Click Disabled", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        if (getActivity().getResources().getString(R.string.screen).equalsIgnoreCase("Xlarge")) {

            wvQa.getSettings().setDefaultFontSize(20);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Moves queNo one step and loads that question, undoing the step if it would leave the list.
     * At queNo 0, left makes it -1, which fails the check and is put back to 0. At the last index,
     * size-1, right reaches size and is put back.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                if (--queNo >= 0)
                    loadQuestion(queNo);
                else
                    queNo += 1;

                break;

            case R.id.img_right:

                if (++queNo < topicQAList.size())
                    loadQuestion(queNo);
                else
                    queNo -= 1;
                break;
        }
    }

    public void loadQuestion(int queNo) {
        // An arrow is hidden and disabled at its end of the list; with a single question, both
        // arrows are hidden.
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

        // The label is one-based, so index 0 shows Q.No 1.
        tvQueNo.setText("Q.No " + (queNo + 1));
        StringBuilder html = new StringBuilder();
        // An entry with a question shows it, then an Answer heading and the answer. An entry where
        // both are null falls back to the combined questions-and-answers field. With a null
        // question and a non-null answer, neither branch runs and an empty page is loaded.
        if (topicQAList.get(queNo).getQuestion() != null) {
            html.append("<!DOCTYPE html> <html>");
            html.append(topicQAList.get(queNo).getQuestion());
            html.append("<p><b><font color=\"#8e8e93\">Answer</font></b></p>");
            html.append(topicQAList.get(queNo).getAnswer());
            html.append("</html>");

        } else if (topicQAList.get(queNo).getAnswer() == null) {
            html.append("<!DOCTYPE html> <html>");
            html.append("<p><b><font color=\"#8e8e93\">Question Ans Answers</font></b></p>");
            html.append(topicQAList.get(queNo).getmQuestionAndAnswers());
            html.append("</html>");
        }


        // No base URL is given, so the HTML loads as standalone data. Scrolling to the top stops a
        // new question from opening at the previous question's scroll offset.
        wvQa.loadDataWithBaseURL(null, html.toString(), "text/html; charset=utf-8", "utf-8", null);
        wvQa.scrollTo(0, 0);
    }

    /**
     * Fetches the topic's questions on a background thread and renders them on the main thread,
     * with a modal spinner shown meanwhile.
     */
    private class GetCourseQA extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {

            // Starts as the string "null", not a null reference. If the request throws, this
            // string is returned, new JSONObject rejects it, and onPostExecute only prints the
            // exception before dismissing the spinner.
            String responceStr = "null";

            // A client with 30-second connect, write and read timeouts is built for each call.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            MediaType.parse("application/json; charset=utf-8");
            Request.Builder builder = new Request.Builder();
            StringBuilder strbuilder = new StringBuilder();
            // A GET request whose query carries the schema name saved in shared preferences (empty
            // if none is saved), the topic id passed to execute, and a fixed contentOwner value.
            strbuilder.append("https://eduportal.example/getQuestionAndAnswers?");
            strbuilder.append("schemaName=" + getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE).getString("schema", ""));
            strbuilder.append("&topicId=" + params[0]);
            strbuilder.append("&contentOwner=CEDZ");

            // try-with-resources closes the response once its body has been read.
            try (Response response = client.newCall(builder.url(strbuilder.toString()).build()).execute()) {
                responceStr = response.body().string();
                Log.v(TAG, "QA responce - " + responceStr);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return responceStr;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // wvQa is null once onDestroyView has unbound the views, so a result that arrives
            // after the view is gone is skipped.
            if (result != null && wvQa != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // StatusCode is read and compared as a string, so a JSON value of "200" or 200
                    // both match.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray topicQAArray = jsonObject.getJSONArray("Questions");
                        Gson gson = new Gson();
                        // The TypeToken carries the generic List<TopicQAObj> type, so Gson builds
                        // typed elements from the Questions array.
                        Type type = new TypeToken<List<TopicQAObj>>(){}.getType();
                        topicQAList.clear();
                        topicQAList.addAll((Collection<? extends TopicQAObj>) gson.fromJson(topicQAArray.toString(), type));
                        Log.v(TAG, "topicQAList - " + topicQAList.size());
                        // An empty list and a non-200 status both replace the WebView and arrows
                        // with the not-available text.
                        if (topicQAList.size() > 0) {
                            loadQuestion(queNo);
                        } else {
                            tvNotavailable.setVisibility(View.VISIBLE);
                            wvQa.setVisibility(View.GONE);
                            imgLeft.setVisibility(View.GONE);
                            imgRight.setVisibility(View.GONE);
                        }
                    } else {
                        tvNotavailable.setVisibility(View.VISIBLE);
                        wvQa.setVisibility(View.GONE);
                        imgLeft.setVisibility(View.GONE);
                        imgRight.setVisibility(View.GONE);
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
