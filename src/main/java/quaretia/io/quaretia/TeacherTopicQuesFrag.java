/*
 * Shows the questions of one topic, one at a time, for a teacher. The topic id comes from the host
 * activity's intent. If the device is online, a background task fetches the topic's question banks
 * into topicQuesList and lists them in a spinner. Choosing a bank copies its questions into
 * topicQuesArrayList, and loadQuestion renders the question at queNo. Multiple-choice and other
 * types are rendered as HTML in a WebView, and match-the-following questions are rendered as
 * inflated rows. The arrow buttons move queNo and re-render.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.OnlineMFQQues;
import quaretia.io.quaretia.Model.TeacherTopicQueArrayObj;
import quaretia.io.quaretia.Model.TeacherTopicQueObj;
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
import org.jsoup.Jsoup;

public class TeacherTopicQuesFrag extends Fragment {

    public static final String TAG = "Tester -"+TeacherTopicQuesFrag.class.getName();
    /**
     * Holds the ButterKnife binding; unbinding in onDestroyView clears the bound view fields,
     * which the null check in onPostExecute relies on.
     */
    Unbinder unbinder;
    @BindView(R.id.wv_qa)
    WebView wvQa;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.sp_QuesType)
    Spinner spQType;
    @BindView(R.id.tv_que_no)
    TextView tvQueNo;
    @BindView(R.id.tv_notavailable)
    TextView tvNotavailable;
    @BindView(R.id.llmfq)
    LinearLayout llmfq;
    @BindView(R.id.llMFQQue)
    LinearLayout llMFQQue;
    @BindView(R.id.ll_mfqAns)
    LinearLayout llmfqans;
    @BindView(R.id.tv_mfqqa)
    TextView tvmfqqa;
    @BindView(R.id.tv_mfqans)
    TextView tvmfqans;

    View view;

    /**
     * Index of the displayed question within topicQuesArrayList; reset to 0 whenever a bank is
     * chosen.
     */
    int queNo = 0;
    /**
     * Questions of the bank currently chosen in the spinner; the only list loadQuestion and the
     * arrows read.
     */
    List<TeacherTopicQueArrayObj> topicQuesArrayList = new ArrayList<>();
    /**
     * One entry per question bank from the response, in the same order as the spinner entries, so
     * a spinner position indexes this list directly.
     */
    List<TeacherTopicQueObj> topicQuesList = new ArrayList<>();
    String topicId;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_topic_ques, container, false);
        this.view = view;
        unbinder = ButterKnife.bind(this, this.view);

        // init must run first because it sets topicId, which the fetch reads on a worker thread.
        init();
        if (NetworkConnectivity.isConnected(getActivity())) {
            new GetCourseQuestions().execute();
        } else {
            // Offline, nothing is fetched and only an alert is shown, so the spinner stays empty.
            new Utils().alertDialog(1, getActivity(), getString(R.string.error_connect),
                    getString(R.string.error_internet),
                    getString(R.string.action_settings),
                    getString(R.string.action_close));
        }
        return this.view;
    }

    private void init(){
        wvQa.getSettings().setJavaScriptEnabled(true);
        wvQa.getSettings().setLoadWithOverviewMode(true);
        wvQa.getSettings().setUseWideViewPort(true);
        // Starts at 30 and is lowered to 20 at the end of init when the screen resource reports
        // Xlarge.
        wvQa.getSettings().setDefaultFontSize(30);
        wvQa.getSettings().setBuiltInZoomControls(true);
        wvQa.getSettings().setDisplayZoomControls(false);
        wvQa.requestFocusFromTouch();

        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run and a toast is shown instead.
        wvQa.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view)
            {
                Toast.makeText(getActivity(),"Long Click Disabled",Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        topicId = getActivity().getIntent().getStringExtra("topicId");
        String screen = getActivity().getResources().getString(R.string.screen);
        if(screen.equalsIgnoreCase("Xlarge"))
            wvQa.getSettings().setDefaultFontSize(20);
    }

    public void loadQuestion(int postion){
        // Arrows hide at the ends: at position 0 of 5 the left arrow is hidden and the label reads
        // "Q.No 1 / 5". With a single question both arrows are hidden.
        if(postion == 0) {
            imgLeft.setVisibility(View.INVISIBLE);
            imgLeft.setEnabled(false);
        }else {
            imgLeft.setVisibility(View.VISIBLE);
            imgLeft.setEnabled(true);
        }
        if(postion == topicQuesArrayList.size() -1) {
            imgRight.setVisibility(View.INVISIBLE);
            imgRight.setEnabled(false);
        }else {
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setEnabled(true);
        }
        tvQueNo.setText("Q.No "+(postion+1)+" / "+topicQuesArrayList.size());
        String text;
        // Defaults to the WebView layout; the MFQ branch below swaps it for the row layout.
        wvQa.setVisibility(View.VISIBLE);
        llmfq.setVisibility(View.GONE);
        llmfqans.setVisibility(View.GONE);

        if (topicQuesArrayList.get(postion).getQuestType().equalsIgnoreCase("MCQ") || topicQuesArrayList.get(postion).getQuestType().equalsIgnoreCase("MAQ")){
            wvQa.setVisibility(View.VISIBLE);
            llmfq.setVisibility(View.GONE);
            llmfqans.setVisibility(View.GONE);

            // The question, four options and correct answer are concatenated into one HTML page,
            // with an "Answer" heading before the answer.
            text = "<!DOCTYPE html> <html>"+topicQuesArrayList.get(postion).getQuestion()+"<br>"+
                    topicQuesArrayList.get(postion).getOption1()+
                    topicQuesArrayList.get(postion).getOption2()+
                    topicQuesArrayList.get(postion).getOption3()+
                    topicQuesArrayList.get(postion).getOption4()+
                    "<br><p style=\"text-align:justify\"><b>Answer</b></p>"+topicQuesArrayList.get(postion).getCorrectAnswer()+"</html>";
        }else if(topicQuesArrayList.get(postion).getQuestType().equalsIgnoreCase("MFQ")){
            wvQa.setVisibility(View.GONE);
            llmfq.setVisibility(View.VISIBLE);
            llmfqans.setVisibility(View.VISIBLE);
            // Rows from the previously shown MFQ question are removed first, because setMFQlayout
            // only appends.
            llMFQQue.removeAllViews();
            // Tags are stripped, because the question goes into a plain TextView rather than a
            // WebView.
            String mfqQue = html2text(topicQuesArrayList.get(postion).getQuestion());
            tvmfqqa.setText(mfqQue);
            setMFQlayout(topicQuesArrayList.get(postion).getQuestions());

            tvmfqans.setText(topicQuesArrayList.get(postion).getCorrectAnswer());
            // The WebView is hidden for MFQ, and an empty page is still loaded into it below.
            text ="";
        }else{
            wvQa.setVisibility(View.VISIBLE);
            llmfq.setVisibility(View.GONE);
            llmfqans.setVisibility(View.GONE);
            // Any type other than MCQ, MAQ or MFQ shows just the question and its answer.
            text = "<!DOCTYPE html> <html>"+topicQuesArrayList.get(postion).getQuestion()+
                    "<br><p style=\"text-align:justify\"><b>Answer</b></p>"+topicQuesArrayList.get(postion).getCorrectAnswer()+"</html>";
        }
        // The numeric entity for an apostrophe is replaced with a literal apostrophe before the
        // HTML is loaded.
        text = text.replaceAll("&#39;", "'");
        wvQa.loadData(text, "text/html", "UTF-8");
        // Scrolls back to the top so a new question does not open at the previous one's scroll
        // position.
        wvQa.scrollTo(0, 0);
    }

    /**
     * Jsoup parses the markup and returns only its text content, with tags removed and whitespace
     * collapsed.
     */
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }

    /**
     * Appends one inflated row per pair. Column A is numbered 1), 2)… and column B is lettered A),
     * B)…, so pair i shows "i+1)" beside "letter)".
     */
    private void setMFQlayout(List<OnlineMFQQues> mfqQuesList){
        for (int i=0; i<mfqQuesList.size(); i++){
            View mfqrowLay = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mfq_rows, null, false);

            WebView colAWv = mfqrowLay.findViewById(R.id.colA);
            colAWv.getSettings().setJavaScriptEnabled(true);
            colAWv.getSettings().setLoadsImagesAutomatically(true);

            WebView colBWv = mfqrowLay.findViewById(R.id.colB);
            colBWv.getSettings().setJavaScriptEnabled(true);
            colBWv.getSettings().setLoadsImagesAutomatically(true);

            // Null base URL; each cell's HTML is loaded as its own page with images loaded
            // automatically.
            colAWv.loadDataWithBaseURL(null, mfqQuesList.get(i).getColumnA(), "text/html",  "UTF-8", null);
            colBWv.loadDataWithBaseURL(null, mfqQuesList.get(i).getColumnB(), "text/html",  "UTF-8", null);
            colAWv.getSettings().setDefaultFontSize(12);
            colBWv.getSettings().setDefaultFontSize(12);
            TextView tv_colB_index = mfqrowLay.findViewById(R.id.tv_colB_index);
            tv_colB_index.setText(getCharForNumber(i + 1) + ") ");
            TextView tv_colA_index = mfqrowLay.findViewById(R.id.tv_colA_index);
            tv_colA_index.setText((i + 1) + ") ");

            llMFQQue.addView(mfqrowLay);
        }
    }

    /**
     * Maps 1 to 'A' through 26 to 'Z' (for example 3 + 65 - 1 = 67, which is 'C'); any value
     * outside 1..26 yields null.
     */
    private String getCharForNumber(int i) {
        return i > 0 && i < 27 ? String.valueOf((char)(i + 65 - 1)) : null;
    }


    /**
     * Fetches the topic's questions off the main thread behind a non-cancelable spinner dialog.
     */
    private class GetCourseQuestions extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // Returned unchanged if the request throws IOException; the literal "null" then fails
            // JSON parsing in onPostExecute and that exception is caught.
            String responceStr = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            Log.v(TAG,"URL - "+new AppUrls().getQuestionsByTopicId+"?"+ AppUrls.schemaName+"="+ AppUrls.KEY_SCHEMA_NAME+
                    "&"+AppUrls.topicId+"="+topicId+
                    "&"+AppUrls.contentOwner+"="+AppUrls.contentOwnerCEDZ+","+AppUrls.contentOwnerCOLLEGE+
                    "&"+ AppUrls.branchId+"="+"0,"+getActivity().getIntent().getStringExtra("branchId"));
            Request request = null;
            try {
                StringBuilder urlBuilder = new StringBuilder();
                // Query parameters are schema name, topic id, both content owners joined by a
                // comma, and a branch list of "0," followed by the intent's branchId.
                urlBuilder.append(new AppUrls().getQuestionsByTopicId+"?")
                        .append(AppUrls.schemaName+"="+AppUrls.KEY_SCHEMA_NAME).append("&")
                        .append(AppUrls.topicId+"="+topicId).append("&")
                        .append(AppUrls.contentOwner+"="+AppUrls.contentOwnerCEDZ+","+AppUrls.contentOwnerCOLLEGE).append("&")
                        .append(AppUrls.branchId+"="+"0,"+getActivity().getIntent().getStringExtra("branchId"));

                request = new Request.Builder()
                        .url(urlBuilder.toString())
                        .build();
                Response response = client.newCall(request).execute();
                responceStr = response.body().string();
                Log.v(TAG,"Que responce - "+responceStr);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return responceStr;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // spQType is null once the view has been unbound, so a response that arrives after the
            // view is destroyed is ignored.
            if (result != null && spQType != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getString("StatusCode").equalsIgnoreCase("200")) {

                        JSONArray jsonArray = jsonObj.getJSONArray("Questions");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TeacherTopicQueObj>>() {}.getType();
                        topicQuesList.clear();
                        topicQuesList.addAll((Collection<? extends TeacherTopicQueObj>) gson.fromJson(jsonArray.toString(), type));

                        Log.v(TAG, "topicQAList - "+topicQuesList.size());

                        List<String> topicNameList = new ArrayList<>();
                        // Each bank gets a display name from its content owner: "CEDZ" in any case
                        // becomes QuaretiaQB and every other owner becomes CollegeQB. The same
                        // label goes into the spinner, so two banks from non-CEDZ owners both
                        // appear as CollegeQB.
                        for (int i=0; i<topicQuesList.size(); i++){
                            if (topicQuesList.get(i).getContentOwner().equalsIgnoreCase("CEDZ")){
                                topicQuesList.get(i).setDisplayNname("QuaretiaQB");
                                topicNameList.add("QuaretiaQB");
                            }else {
                                topicQuesList.get(i).setDisplayNname("CollegeQB");
                                topicNameList.add("CollegeQB");
                            }
                        }
                        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, topicNameList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spQType.setAdapter(dataAdapter);

                        // A Spinner reports its initial selection once laid out, so the first bank
                        // is shown without a tap.
                        spQType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int queTpye_Position, long id) {
                                topicQuesArrayList.clear();
                                // Replaces the current question list with the chosen bank's
                                // questions, so the arrows and loadQuestion work only within that
                                // bank.
                                topicQuesArrayList.addAll(topicQuesList.get(queTpye_Position).getQuestionArray());
                                if (topicQuesArrayList.size() > 0) {
                                    queNo = 0;

                                    tvNotavailable.setVisibility(View.GONE);
                                    tvQueNo.setVisibility(View.VISIBLE);
                                    wvQa.setVisibility(View.VISIBLE);
                                    imgLeft.setVisibility(View.VISIBLE);
                                    imgRight.setVisibility(View.VISIBLE);
                                    llmfq.setVisibility(View.GONE);
                                    llmfqans.setVisibility(View.GONE);
                                    loadQuestion(0);
                                }else{
                                    // An empty bank shows the "not available" text and hides the
                                    // question area and arrows.
                                    tvNotavailable.setVisibility(View.VISIBLE);
                                    tvQueNo.setVisibility(View.GONE);
                                    wvQa.setVisibility(View.GONE);
                                    imgLeft.setVisibility(View.GONE);
                                    imgRight.setVisibility(View.GONE);
                                    llmfq.setVisibility(View.GONE);
                                    llmfqans.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }else{
                        // A StatusCode other than "200" shows the same empty state as an empty
                        // bank.
                        tvNotavailable.setVisibility(View.VISIBLE);
                        tvQueNo.setVisibility(View.GONE);
                        wvQa.setVisibility(View.GONE);
                        imgLeft.setVisibility(View.GONE);
                        imgRight.setVisibility(View.GONE);
                        llmfq.setVisibility(View.GONE);
                        llmfqans.setVisibility(View.GONE);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The dialog is dismissed only while the fragment is still attached to an activity.
            if (getActivity() != null)
                loading.dismiss();
        }
    }

    @OnClick({R.id.img_left, R.id.img_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                // Left is disabled at position 0, so a tap only moves back within range; the
                // fallback to 0 applies only when the index is at or past the list size.
                queNo--;
                if(queNo<topicQuesArrayList.size()) {
                    loadQuestion(queNo);
                }else{
                    queNo=0;
                    loadQuestion(queNo);
                }
                break;
            case R.id.img_right:
                // Moving past the last question wraps to the first, although the right arrow is
                // disabled on the last question.
                queNo++;
                if(queNo<topicQuesArrayList.size()) {
                    loadQuestion(queNo);
                }else{
                    queNo=0;
                    loadQuestion(queNo);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so a late network result does not touch views from the
        // destroyed layout.
        unbinder.unbind();
    }
}
