/*
 * Shows a topic's chapter name and how many practice questions the student has left, and hands the
 * answered count to the host activity when practice starts. init reads the topic id and content
 * type from the launching intent and the student record from shared preferences, and the
 * background task needs all three to build its request. onResume starts a new GetQuestionCount on
 * every resume, so the count refreshes each time the fragment comes back. The task's onPostExecute
 * stores the answered and total counts in fields that the start button later reads.
 */
package quaretia.io.quaretia.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.StudentCourseTopicView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentCoursePracFrag extends Fragment {
    public static final String TAG = StudentCoursePracFrag.class.getName();

    View view;
    TextView tvChapName;
    TextView tvQueCount;
    TextView tvStartPractice;

    Unbinder unbinder;
    String topicId;
    String contentType;
    StudentObj sObj;
    SharedPreferences sh_Pref;
    /**
     * Stays 0 until a successful response arrives, so a click before the fetch finishes starts
     * practice with 0 answered.
     */
    int questionsAnswered = 0;
    int totalQuestions = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_studentcourse_prac, container, false);
        unbinder = ButterKnife.bind(this, view);
        tvChapName = view.findViewById(R.id.tv_chapName);
        tvQueCount = view.findViewById(R.id.tv_queCount);
        tvStartPractice = view.findViewById(R.id.tv_startPractice);
        // The host activity must be a StudentCourseTopicView; any other activity makes this cast
        // throw ClassCastException.
        tvChapName.setText(((StudentCourseTopicView) getActivity()).getTopicName());
        // Runs before onResume, so topicId, contentType and sObj are already filled in when the
        // request is built.
        init();
        return view;
    }

    private void init(){
        topicId = getActivity().getIntent().getStringExtra("topicId");
        contentType = getActivity().getIntent().getStringExtra("contentType");
        sh_Pref = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        // The student is stored as JSON under "studentObj", and only its student id is used, as a
        // query parameter.
        sObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh task, because an AsyncTask instance can be executed only
        // once.
        new GetQuestionCount().execute();
    }

    @OnClick(R.id.tv_startPractice)
    public void onViewClicked() {
        ((StudentCourseTopicView) getActivity()).startPractice(questionsAnswered);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Fetches the answered and total question counts with a blocking GET on a background thread,
     * then updates the views on the main thread.
     */
    public class GetQuestionCount extends AsyncTask<String, Void, String> {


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
            // Query values are appended as they are, giving a URL of the form
            // getStudentPracticeTestquestionCount?schemaName=…&contentType=…&topicId=…&studentId=….
            urlBuidler.append("https://app.example/");
            urlBuidler.append("getStudentPracticeTestquestionCount?");


            urlBuidler.append("schemaName=");
            urlBuidler.append("eka5398");

            urlBuidler.append("&contentType=");
            urlBuidler.append(contentType);

            urlBuidler.append("&topicId=");
            urlBuidler.append(topicId);

            urlBuidler.append("&studentId=");
            urlBuidler.append(sObj.getStudentId());

            // try-with-resources closes the response; on IOException the initial placeholder
            // string is returned instead.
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
                    // A body that is not a JSON object, including the placeholder left after a
                    // network failure, throws JSONException and leaves the views as they were.
                    JSONObject mainObj = new JSONObject(s);
                    // The status is compared as a string, ignoring case; a missing "StatusCode"
                    // key throws JSONException.
                    if (mainObj.getString("StatusCode").equalsIgnoreCase("200")) {
                        // A missing key keeps the field's previous value, initially 0.
                        if(mainObj.has("questionsAnswered")){
                            questionsAnswered = mainObj.getInt("questionsAnswered");
                        }
                        if(mainObj.has("totalQuestions")){
                            totalQuestions = mainObj.getInt("totalQuestions");
                        }
                        // The label shows what is left; for example, totalQuestions 20 and
                        // questionsAnswered 5 display "15".
                        tvQueCount.setText("" + (totalQuestions - questionsAnswered));
                        // With nothing answered, the button keeps the text set in the layout.
                        if (questionsAnswered > 0)
                            tvStartPractice.setText("Continue Practice");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }


    }
}
