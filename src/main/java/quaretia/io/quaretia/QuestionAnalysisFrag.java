/*
 * Shows a per-question analysis of one admin test: a grid of question numbers coloured by
 * correct-answer percentage, and a detail panel with the selected question, its options, the
 * correct, skipped and incorrect split, and timing figures. Each onResume starts a chain of
 * background tasks. GetQUestions loads the test's questions into listQues, then
 * GetAdminTestQuestionAnalysis loads per-question statistics into listAnalysis, links them to
 * questions, builds the colour lists and fills the grid, and GetTimeTaken fetches option counts
 * and times for one question. The subject tabs filter listAnalysis into a new AdapterClass, the
 * spinner reverses listAnalysis with its colour lists, and tapping a grid cell re-binds the
 * adapter so that cell fills the detail panel. The counter spClicked, shared by the spinner
 * listener, the adapter and the cell clicks, decides when the panel's web views are reloaded.
 */
package quaretia.io.quaretia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AdminTestQuestionAnalysis;
import quaretia.io.quaretia.Model.OptionPercentage;
import quaretia.io.quaretia.Model.TestQuesObj;
import quaretia.io.quaretia.Utils.AutofitGridLayoutManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by AdminTestResults, because init casts the activity to read the test id that
 * every request sends.
 */
public class QuestionAnalysisFrag extends Fragment {
    public static final String TAG = "Kiran -" + QuestionAnalysisFrag.class.getName();
    /**
     * Kept so the tab handler can look up the sibling tab views by id.
     */
    View rootView;
    @BindView(R.id.tv_correct)
    TextView tvCorrect;
    @BindView(R.id.tv_skipped)
    TextView tvSkipped;
    @BindView(R.id.tv_incorrect)
    TextView tvIncorrect;
    @BindView(R.id.view_correct)
    View viewCorrect;
    @BindView(R.id.view_skipped)
    View viewSkipped;
    @BindView(R.id.view_incorrect)
    View viewIncorrect;
    /**
     * Per-entry colour steps derived from the number of analysis entries; the gradient loop in
     * GetAdminTestQuestionAnalysis multiplies them by the entry index.
     */
    double red, green, blue;
    @BindView(R.id.sp_show_by)
    Spinner spShowBy;
    Unbinder unbinder;
    @BindView(R.id.tv_q_num)
    TextView tvQnum;
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(R.id.tv_chapter)
    TextView tvChapter;
    @BindView(R.id.wv_ques)
    WebView wv_ques;
    @BindView(R.id.wv_options)
    WebView wv_options;
    @BindView(R.id.wv_options2)
    WebView wv_options2;
    @BindView(R.id.wv_options3)
    WebView wv_options3;
    @BindView(R.id.wv_options4)
    WebView wv_options4;

    @BindView(R.id.tv_op_one)
    TextView tvOpOne;
    @BindView(R.id.tv_op_two)
    TextView tvOpTwo;
    @BindView(R.id.tv_op_three)
    TextView tvOpThree;
    @BindView(R.id.tv_op_four)
    TextView tvOpFour;
    @BindView(R.id.rv_ques)
    RecyclerView rvQues;
    /**
     * Read from the host activity in init and sent with each of the three requests.
     */
    String testId;
    int total;
    /**
     * Supplies the schema name and admin branch id for the request URLs; a missing branch id is
     * sent as 0 and a missing schema as an empty value.
     */
    SharedPreferences sh_Pref;
    @BindView(R.id.ll_mcq_op_one)
    LinearLayout llMcqOp1;
    @BindView(R.id.ll_mcq_op_two)
    LinearLayout llMcqOp2;
    @BindView(R.id.ll_mcq_op_three)
    LinearLayout llMcqOp3;
    @BindView(R.id.ll_mcq_op_four)
    LinearLayout llMcqOp4;
    @BindView(R.id.ll_fib)
    LinearLayout llFib;
    @BindView(R.id.ll_mfq)
    LinearLayout llMfq;
    @BindView(R.id.tv_time_answered)
    TextView tvTimeAnswered;
    @BindView(R.id.tv_time_nswered)
    TextView tvTimeAvg;

    List<Integer> list = new ArrayList<>();
    /**
     * Full analysis list for every subject; the grid always shows a filtered copy, and the spinner
     * listener reverses this list in place.
     */
    List<AdminTestQuestionAnalysis> listAnalysis = new ArrayList<>();
    /**
     * Holder of the selected cell, recorded each time the adapter binds the selected position.
     */
    AdapterClass.ViewHolder lastSelected;

    /**
     * Questions in server order; an analysis entry's qNum is its index here plus one, which the
     * adapter relies on to look the question up again.
     */
    List<TestQuesObj> listQues = new ArrayList<>();
    /**
     * Colour components, one entry per listAnalysis entry in the same order; the spinner listener
     * reverses them together with listAnalysis so they stay aligned.
     */
    List<Integer> listRed = new ArrayList<>();
    List<Integer> listblue = new ArrayList<>();
    List<Integer> listgreen = new ArrayList<>();

    /**
     * Spinner labels; the listener reverses the lists on any selection after the first, whichever
     * label is picked.
     */
    String[] showBy = {"Correct to incorrect", "Incorrect to correct"};
    @BindView(R.id.tv_ua_one)
    TextView tvMinTime;
    @BindView(R.id.tv_ua_two)
    TextView tvMaxTime;

    @BindView(R.id.tv_maths)
    TextView tvMaths;

    @BindView(R.id.tv_physics)
    TextView tvPhysics;

    @BindView(R.id.tv_chemistry)
    TextView tvChem;

    @BindView(R.id.tv_cor_one)
    TextView tvCorrectFIB;

    @BindView(R.id.tv_cor_two)
    TextView tvCorrectFIBPercentage;

    /**
     * Stays 0 until the spinner's first selection event, then goes up by one on each later
     * selection, and a grid tap sets it to 2; the adapter skips reloading the panel only while it
     * is exactly 1.
     */
    int spClicked = 0;

    @BindView(R.id.view_time_answered)
    LinearLayout viewTimeAnswered;

    /**
     * Subject currently filtered, matched case-insensitively against each entry's subject group;
     * maths is the starting tab.
     */
    String startOption = "maths";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question_analysis, container, false);

        // Binds every @BindView field and @OnClick handler to views inside rootView; none of those
        // fields may be used before this runs.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        // init runs on every resume, so the network chain and the spinner setup repeat each time
        // the fragment comes back.
        init();
        // Reset after init so that the spinner's initial selection event, delivered later, still
        // finds 0 and is ignored.
        spClicked = 0;
        super.onResume();
    }

    private void init() {
        // Opens the app's private preferences file, the source of the schema and branch values in
        // the request URLs.
        sh_Pref = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE);


        rvQues.setLayoutManager(new AutofitGridLayoutManager(getActivity(), 120));
        // Hosting this fragment in any other activity throws ClassCastException here.
        testId = ((AdminTestResults) getActivity()).getTestId();


        // Starts the task chain; the grid stays empty until GetAdminTestQuestionAnalysis has
        // finished.
        new GetQUestions().execute();

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, showBy);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spShowBy.setAdapter(adapter);

        spShowBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection event comes from setting the adapter; only later ones reverse the order
                if (spClicked != 0) {
                    // Reversing all four lists together keeps each colour at the same index as its
                    // analysis entry.
                    Collections.reverse(listAnalysis);
                    Collections.reverse(listRed);
                    Collections.reverse(listgreen);
                    Collections.reverse(listblue);

                    // Re-applies the current subject filter to the reversed list; the new adapter
                    // opens with its first cell selected.
                    List<AdminTestQuestionAnalysis> listFilter = new ArrayList<>();
                    for (int i = 0; i < listAnalysis.size(); i++) {
                        if (listAnalysis.get(i).getSubjectGroup().equalsIgnoreCase(startOption)) {
                            listFilter.add(listAnalysis.get(i));
                        }
                    }

                    rvQues.setAdapter(new AdapterClass(listFilter));
                }
                // Incremented after the check, so the first event only moves the counter from 0 to
                // 1 and each later one counts up from there.
                spClicked++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Each branch highlights the tapped tab with a grey background and bold text, clears the other
     * two, then rebuilds the grid for that subject. Example: tapping physics sets startOption to
     * "physics" and keeps only entries whose subject group equals it ignoring case, so "Physics"
     * matches.
     */
    @OnClick({R.id.tv_chemistry, R.id.tv_maths, R.id.tv_physics})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_chemistry: {
                startOption = "chemistry";

                TextView tv = (TextView) view;
                tv.setBackgroundResource(R.drawable.bg_grey_14);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                TextView maths = rootView.findViewById(R.id.tv_maths);
                // Resource id 0 removes the background, undoing an earlier highlight on this tab.
                maths.setBackgroundResource(0);
                maths.setTypeface(null, Typeface.NORMAL);

                TextView physics = rootView.findViewById(R.id.tv_physics);
                physics.setBackgroundResource(0);
                physics.setTypeface(null, Typeface.NORMAL);
                List<AdminTestQuestionAnalysis> listFilter = new ArrayList<>();
                for (int i = 0; i < listAnalysis.size(); i++) {
                    if (listAnalysis.get(i).getSubjectGroup().equalsIgnoreCase(startOption)) {
                        listFilter.add(listAnalysis.get(i));
                    }
                }

                // A fresh adapter resets the selected cell to position 0 of the filtered list.
                rvQues.setAdapter(new AdapterClass(listFilter));
            }
            break;
            case R.id.tv_maths: {
                startOption = "maths";
                TextView tv = (TextView) view;
                tv.setBackgroundResource(R.drawable.bg_grey_14);
                tv.setTypeface(null, Typeface.BOLD);
                TextView physics = rootView.findViewById(R.id.tv_physics);
                physics.setBackgroundResource(0);
                physics.setTypeface(null, Typeface.NORMAL);

                TextView chemistry = rootView.findViewById(R.id.tv_chemistry);
                chemistry.setBackgroundResource(0);
                chemistry.setTypeface(null, Typeface.NORMAL);
                List<AdminTestQuestionAnalysis> listFilter = new ArrayList<>();
                for (int i = 0; i < listAnalysis.size(); i++) {
                    if (listAnalysis.get(i).getSubjectGroup().equalsIgnoreCase(startOption)) {
                        listFilter.add(listAnalysis.get(i));
                    }
                }

                rvQues.setAdapter(new AdapterClass(listFilter));
            }
            break;

            case R.id.tv_physics: {
                startOption = "physics";
                TextView tv = (TextView) view;
                tv.setBackgroundResource(R.drawable.bg_grey_14);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                TextView maths = rootView.findViewById(R.id.tv_maths);
                maths.setBackgroundResource(0);
                maths.setTypeface(null, Typeface.NORMAL);

                TextView chemistry = rootView.findViewById(R.id.tv_chemistry);
                chemistry.setBackgroundResource(0);
                chemistry.setTypeface(null, Typeface.NORMAL);
                List<AdminTestQuestionAnalysis> listFilter = new ArrayList<>();
                for (int i = 0; i < listAnalysis.size(); i++) {
                    if (listAnalysis.get(i).getSubjectGroup().equalsIgnoreCase(startOption)) {
                        listFilter.add(listAnalysis.get(i));
                    }
                }

                rvQues.setAdapter(new AdapterClass(listFilter));
            }
            break;
        }
    }

    /**
     * Grid adapter over one filtered list; its position field holds the selected cell, which
     * starts at 0 and changes only through cell clicks.
     */
    class AdapterClass extends RecyclerView.Adapter<AdapterClass.ViewHolder> {

        List<AdminTestQuestionAnalysis> listQAnalysis;
        float correctmax = 0;
        int position = 0;

        AdapterClass(List<AdminTestQuestionAnalysis> listQAnalysis) {

            this.listQAnalysis = listQAnalysis;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvQnum;

            public ViewHolder(View itemView) {
                super(itemView);

                tvQnum = itemView.findViewById(R.id.tv_q_num);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from item_q; only its number label is bound.
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_q, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The empty-string prefix makes setText receive text; an int argument would be taken
            // as a string resource id.
            holder.tvQnum.setText("" + listQAnalysis.get(position).getqNum());
            // The cell colour comes from the three colour lists at this adapter position.
            holder.tvQnum.setBackgroundColor(Color.rgb(listRed.get(position), listgreen.get(position), listblue.get(position)));

            // The selected item (the first at the start) fills the detail panel
            if (position == this.position) {

                tvQnum.setText("Question " + listQAnalysis.get(position).getqNum());
                tvChapter.setText(listQAnalysis.get(position).getChapterName());
                tvTopic.setText(listQAnalysis.get(position).getTopicName());
                correctmax = Float.parseFloat(listQAnalysis.get(position).getCorrectAnswerpercentage());
                this.position = position;
                holder.tvQnum.setBackgroundColor(Color.rgb(listRed.get(position), listgreen.get(position), listblue.get(position)));


                // Percentages arrive as strings; dividing by 100 gives layout weights. Example:
                // "62.5", "12.5" and "25" give weights 0.625, 0.125 and 0.25, so the three bar
                // segments split the row in that ratio.
                float correct = Float.parseFloat(listQAnalysis.get(position).getCorrectAnswerpercentage()) / 100;
                float skipped = Float.parseFloat(listQAnalysis.get(position).getUnattemptedAnswerPercentage()) / 100;
                float incorrect = Float.parseFloat(listQAnalysis.get(position).getWrongAnswerpercentage()) / 100;

                lastSelected = holder;

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewCorrect.getLayoutParams();
                lp.weight = correct;
                viewCorrect.setLayoutParams(lp);
                // The cast truncates toward zero: weight 0.625 becomes 62.5 and shows as 62%.
                tvCorrect.setText((int) (correct * 100) + "%");

                lp = (LinearLayout.LayoutParams) viewSkipped.getLayoutParams();
                lp.weight = skipped;
                viewSkipped.setLayoutParams(lp);
                tvSkipped.setText((int) (skipped * 100) + "%");

                lp = (LinearLayout.LayoutParams) viewIncorrect.getLayoutParams();
                lp.weight = incorrect;
                viewIncorrect.setLayoutParams(lp);
                tvIncorrect.setText((int) (incorrect * 100) + "%");

                // At exactly 1 the question, options, highlight and timing request are skipped,
                // since the analysis task already loaded them for its first entry; after a grid
                // tap (2) or a spinner reversal (2 or more) they are reloaded.
                if (spClicked != 1) {
                    // qNum minus one maps back to the entry's index in listQues, as set in the
                    // matching loop; each part is wrapped in an html shell for its web view.
                    String ques = "<!DOCTYPE html> <html>" + listQues.get(listQAnalysis.get(position).getqNum() - 1).getQuestion() + "</html>";
                    String op1 = "<!DOCTYPE html> <html>" + listQues.get(listQAnalysis.get(position).getqNum() - 1).getOption1() + "</html>";
                    String op2 = "<!DOCTYPE html> <html>" + listQues.get(listQAnalysis.get(position).getqNum() - 1).getOption2() + "</html>";
                    String op3 = "<!DOCTYPE html> <html>" + listQues.get(listQAnalysis.get(position).getqNum() - 1).getOption3() + "</html>";
                    String op4 = "<!DOCTYPE html> <html>" + listQues.get(listQAnalysis.get(position).getqNum() - 1).getOption4() + "</html>";

                    // A null base URL with utf-8 loads the markup directly; scrollTo and the
                    // wrap_content params clear any scroll position and size left by the previous
                    // question.
                    wv_ques.loadDataWithBaseURL(null, ques, "text/html; charset=utf-8", "utf-8", null);
                    wv_ques.scrollTo(0, 0);
                    wv_ques.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    wv_options.loadDataWithBaseURL(null, op1, "text/html; charset=utf-8", "utf-8", null);
                    wv_options.scrollTo(0, 0);
                    wv_options.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    wv_options2.loadDataWithBaseURL(null, op2, "text/html; charset=utf-8", "utf-8", null);
                    wv_options2.scrollTo(0, 0);
                    wv_options2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    wv_options3.loadDataWithBaseURL(null, op3, "text/html; charset=utf-8", "utf-8", null);
                    wv_options3.scrollTo(0, 0);
                    wv_options3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    wv_options4.loadDataWithBaseURL(null, op4, "text/html; charset=utf-8", "utf-8", null);
                    wv_options4.scrollTo(0, 0);
                    wv_options4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // Highlight the correct option in green, the others in red
                    switch (listQues.get(listQAnalysis.get(position).getqNum() - 1).getCorrectAnswer()) {
                        case "option1":
                            tvOpOne.setTextColor(Color.GREEN);
                            tvOpTwo.setTextColor(Color.RED);
                            tvOpThree.setTextColor(Color.RED);
                            tvOpFour.setTextColor(Color.RED);
                            break;
                        case "option2":
                            tvOpOne.setTextColor(Color.RED);
                            tvOpTwo.setTextColor(Color.GREEN);
                            tvOpThree.setTextColor(Color.RED);
                            tvOpFour.setTextColor(Color.RED);
                            break;
                        case "option3":
                            tvOpOne.setTextColor(Color.RED);
                            tvOpTwo.setTextColor(Color.RED);
                            tvOpThree.setTextColor(Color.GREEN);
                            tvOpFour.setTextColor(Color.RED);
                            break;
                        case "option4":
                            tvOpOne.setTextColor(Color.RED);
                            tvOpTwo.setTextColor(Color.RED);
                            tvOpThree.setTextColor(Color.RED);
                            tvOpFour.setTextColor(Color.GREEN);
                            break;
                        // A stored answer other than option1 to option4 leaves the label colours
                        // from the previous question.
                        default:
                            break;
                    }

                    // Fetches option counts and times for the selected question; each run shows
                    // its own blocking progress dialog.
                    new GetTimeTaken().execute(listQAnalysis.get(position).getQuestionId());
                }
            }

            // The listener captures the position of this bind; a tap makes it the selected cell,
            // sets spClicked to 2 so the panel reloads, and re-binds every cell so the tapped one
            // takes the selected branch.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdapterClass.this.position = position;
                    spClicked = 2;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return listQAnalysis.size();
        }
    }

    /**
     * Maps 1 to 26 onto capital letters: 1 gives A, and 3 gives 3 + 64 = 67, which is C; zero,
     * negatives and values above 26 give null.
     */
    public String getCharForNumber(int i) {
        return i > 0 && i < 27 ? String.valueOf((char) (i + 65 - 1)) : null;
    }


    /**
     * Takes a question id as its single parameter and fills the option answer counts and the time
     * labels for that question.
     */
    private class GetTimeTaken extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
                loading = new ProgressDialog(getActivity());
                loading.setMessage("Please wait...");
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the dialog stays on screen until onPostExecute dismisses it.
                loading.setCancelable(false);
                loading.show();


            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Returned unchanged when the request throws; that text does not parse as a
            // JSONObject, so onPostExecute falls into its catch block.
            String jsonData = "null";
            Response response = null;

            // A new client for each run, with 30-second connect, write and read timeouts.
            OkHttpClient clientNet = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();

            Log.v(TAG,"Time url "+ "https://testportal.example/getAdminQuestionTimeAnalysis?" +
                    "schemaName=" + sh_Pref.getString("schema", "") +
                    "&testId=" + testId +
                    "&questionId=" + params[0] +
                    "&branchId=" + sh_Pref.getString("admin_branchId", "0"));

            // The query is built by plain concatenation of schema, testId, the question id and the
            // branch id, which defaults to 0.
            Request request = new Request.Builder()
                    .url("https://testportal.example/getAdminQuestionTimeAnalysis?" +
                            "schemaName=" +
                            sh_Pref.getString("schema", "") +
                            "&testId=" + testId +
                            "&questionId=" + params[0] +
                            "&branchId=" + sh_Pref.getString("admin_branchId", "0"))
                    .build();

            try {
                // Blocking call, allowed here because doInBackground runs off the main thread.
                response = clientNet.newCall(request).execute();
                jsonData = response.body().string();
                Log.v("TAG", "Time Analysis - " + jsonData);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonData;
        }

        @Override
        public void onPostExecute(String result) {
            JSONObject jsonObject;
            try {
                super.onPostExecute(result);

                if (result != null) {
                    jsonObject = new JSONObject(result);
                    // Only a StatusCode of 200, compared as text, updates the views; any other
                    // status keeps the previous values on screen.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {

                        JSONArray jArray = jsonObject.getJSONArray("optionPercentage");
                        Gson gson = new Gson();

                        Type listType = new TypeToken<List<OptionPercentage>>() {
                        }.getType();
                        List<OptionPercentage> list = new ArrayList<>();
                        list.addAll(gson.fromJson(jArray.toString(), listType));
                        // Counters are reset to 0 first, so an option absent from the response
                        // shows 0 rather than the previous question's count.
                        tvOpOne.setText("0");
                        tvOpTwo.setText("0");
                        tvOpThree.setText("0");
                        tvOpFour.setText("0");

                        for (int i = 0; i < list.size(); i++) {
                            // Each selectedAnswer from option1 to option4 routes its count to that
                            // option's label, and other values are ignored. Example: an entry with
                            // selectedAnswer option3 writes into the third label.
                            switch (list.get(i).getSelectedAnswer()) {
                                case "option1":
                                    showAnswerCount(0, list, i);
                                    break;
                                case "option2":
                                    showAnswerCount(1, list, i);
                                    break;
                                case "option3":
                                    showAnswerCount(2, list, i);
                                    break;
                                case "option4":
                                    showAnswerCount(3, list, i);
                                    break;
                                default:
                                    break;
                            }

                        }

                        // The same avgTime value fills both the answered-time label and, with a
                        // Secs suffix, the average label.
                        tvTimeAnswered.setText(jsonObject.getString("avgTime"));
                        tvTimeAvg.setText(jsonObject.getString("avgTime") + " Secs");
                        tvMinTime.setText(jsonObject.getString("minTime"));
                        tvMaxTime.setText(jsonObject.getString("maxTime"));
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the try block, so the dialog closes whether parsing succeeded or threw.
            loading.dismiss();

        }

        // Shows the answer count of the option at the index
        private void showAnswerCount(int option, List<OptionPercentage> list, int i) {
            // Values 0 to 3 select options one to four; any other value writes nothing.
            switch (option) {
                case 0:
                    tvOpOne.setText(list.get(i).getSelectedAnswercount());
                    break;
                case 1:
                    tvOpTwo.setText(list.get(i).getSelectedAnswercount());
                    break;
                case 2:
                    tvOpThree.setText(list.get(i).getSelectedAnswercount());
                    break;
                case 3:
                    tvOpFour.setText(list.get(i).getSelectedAnswercount());
                    break;
            }
        }
    }

    /**
     * First task of the chain: it loads every question for testId, and only a successful parse
     * starts the analysis task, which needs listQues filled.
     */
    private class GetQUestions extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Same failure text as in GetTimeTaken; it makes onPostExecute throw, which ends the
            // chain there.
            String jsonData = "null";
            Response response = null;

            OkHttpClient clientNet = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();

            Request request = new Request.Builder()
                    .url("https://testportal.example/getTestQuestions?" + "schemaName=" + sh_Pref.getString("schema", "")
                            + "&testId=" + testId)
                    .build();

            try {
                response = clientNet.newCall(request).execute();
                jsonData = response.body().string();
                Log.v("TAG", "Qyestions - " + jsonData);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closed in finally, so the response is released whether reading succeeded or
                // threw.
                if (response != null) {
                    response.close();
                }
            }
            return jsonData;
        }

        @Override
        public void onPostExecute(String result) {
            JSONObject jsonObject;
            try {
                super.onPostExecute(result);

                if (result != null) {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {

                        JSONArray jArray = jsonObject.getJSONArray("testQuestions");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<TestQuesObj>>() {
                        }.getType();
                        // Cleared before adding, so a repeated resume replaces the questions
                        // instead of appending to them.
                        listQues.clear();
                        listQues.addAll(gson.fromJson(jArray.toString(), listType));

                        // Started only now because its matching step looks up question ids in
                        // listQues.
                        new GetAdminTestQuestionAnalysis().execute();
                    }
                }
            } catch (Exception e) {
                // A parse failure stops here, so the analysis task never starts and the grid stays
                // empty.
                e.printStackTrace();
            }

        }
    }

    /**
     * Second task: it loads per-question statistics, then sets up question numbers, the first
     * detail panel, the colour lists, the subject tabs, the first timing request and the grid, in
     * that order.
     */
    private class GetAdminTestQuestionAnalysis extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            String jsonData = "null";
            Response response = null;

            OkHttpClient clientNet = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();

            Log.v(TAG," url "+ "https://testportal.example/getAdminTestQuestionsAnalysis?" + "schemaName=" + sh_Pref.getString("schema", "")
                    + "&testId=" + testId + "&branchId=" + sh_Pref.getString("admin_branchId", "0"));

            Request request = new Request.Builder()
                    .url("https://testportal.example/getAdminTestQuestionsAnalysis?" + "schemaName=" + sh_Pref.getString("schema", "")
                            + "&testId=" + testId + "&branchId=" + sh_Pref.getString("admin_branchId", "0"))
                    .build();

            try {
                response = clientNet.newCall(request).execute();
                jsonData = response.body().string();
                Log.v("TAG", "Test Analysis - " + jsonData);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonData;
        }

        @Override
        public void onPostExecute(String result) {
            JSONObject jsonObject;
            try {
                super.onPostExecute(result);

                if (result != null) {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {

                        JSONArray jArray = jsonObject.getJSONArray("testQuestionAnalysis");
                        Gson gson = new Gson();

                        Type listType = new TypeToken<List<AdminTestQuestionAnalysis>>() {
                        }.getType();
                        // Replaced on each run so repeated resumes do not duplicate the entries.
                        listAnalysis.clear();
                        listAnalysis.addAll(gson.fromJson(jArray.toString(), listType));

                        // An empty result shows a cancelable notice, and the method still carries
                        // on with the steps below.
                        if (listAnalysis.size() < 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("No student attended the test.");
                            builder.setCancelable(true);

                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                        // Copy question type and number onto each analysis entry
                        int firstInd = 0;
                        for (int i = 0; i < listQues.size(); i++) {
                            for (int j = 0; j < listAnalysis.size(); j++) {
                                // The question's int id is compared with the analysis id parsed
                                // from its string; a non-numeric id throws, and the outer catch
                                // abandons the rest of the setup.
                                if (listQues.get(i).getQuestionId() == Integer.parseInt(listAnalysis.get(j).getQuestionId())) {
                                    listAnalysis.get(j).setQuestionType(listQues.get(i).getQuestType());
                                    // qNum is the one-based position in listQues: a match at index
                                    // 4 gets qNum 5.
                                    listAnalysis.get(j).setqNum(i + 1);

                                    // firstInd records which question the first analysis entry
                                    // belongs to, so the panel opens on it; with no match it stays
                                    // 0.
                                    if (j == 0) {
                                        firstInd = i;
                                    }
                                }
                            }
                        }

                        // The panel opens on the question of the first analysis entry, before any
                        // subject filter is applied.
                        String ques = "<!DOCTYPE html> <html>" + listQues.get(firstInd).getQuestion() + "</html>";
                        String op1 = "<!DOCTYPE html> <html>" + listQues.get(firstInd).getOption1() + "</html>";
                        String op2 = "<!DOCTYPE html> <html>" + listQues.get(firstInd).getOption2() + "</html>";
                        String op3 = "<!DOCTYPE html> <html>" + listQues.get(firstInd).getOption3() + "</html>";
                        String op4 = "<!DOCTYPE html> <html>" + listQues.get(firstInd).getOption4() + "</html>";

                        wv_ques.loadDataWithBaseURL(null, ques, "text/html; charset=utf-8", "utf-8", null);
                        wv_ques.scrollTo(0, 0);
                        wv_ques.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        // The question type picks the panel: MCQ shows the four option rows, FIB,
                        // TOF and ITQ show the single answer row, and any other type leaves the
                        // visibilities unchanged.
                        if (listQues.get(firstInd).getQuestType().equalsIgnoreCase("MCQ")) {
                            llMcqOp1.setVisibility(View.VISIBLE);
                            llMcqOp2.setVisibility(View.VISIBLE);
                            llMcqOp3.setVisibility(View.VISIBLE);
                            llMcqOp4.setVisibility(View.VISIBLE);
                            llFib.setVisibility(View.GONE);
                            llMfq.setVisibility(View.GONE);

                            wv_options.loadDataWithBaseURL(null, op1, "text/html; charset=utf-8", "utf-8", null);
                            wv_options.scrollTo(0, 0);
                            wv_options.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            wv_options2.loadDataWithBaseURL(null, op2, "text/html; charset=utf-8", "utf-8", null);
                            wv_options2.scrollTo(0, 0);
                            wv_options2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            wv_options3.loadDataWithBaseURL(null, op3, "text/html; charset=utf-8", "utf-8", null);
                            wv_options3.scrollTo(0, 0);
                            wv_options3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            wv_options4.loadDataWithBaseURL(null, op4, "text/html; charset=utf-8", "utf-8", null);
                            wv_options4.scrollTo(0, 0);
                            wv_options4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else if (listQues.get(firstInd).getQuestType().equalsIgnoreCase("FIB") || listQues.get(firstInd).getQuestType().equalsIgnoreCase("TOF")
                                || listQues.get(firstInd).getQuestType().equalsIgnoreCase("ITQ")) {
                            llMcqOp1.setVisibility(View.GONE);
                            llMcqOp2.setVisibility(View.GONE);
                            llMcqOp3.setVisibility(View.GONE);
                            llMcqOp4.setVisibility(View.GONE);
                            llFib.setVisibility(View.VISIBLE);
                            llMfq.setVisibility(View.GONE);

                            // The answer row shows the stored correct answer and the correct
                            // percentage of the first analysis entry.
                            tvCorrectFIB.setText("Correct Answer: " + listQues.get(firstInd).getCorrectAnswer());
                            tvCorrectFIBPercentage.setText(listAnalysis.get(0).getCorrectAnswerpercentage() + "%");
                        }

                        // The divisions are done in int before widening to double: with 4 entries
                        // red is 56, green 13 and blue 28, and with more than 227 entries red
                        // becomes 0.
                        red = 227 / listAnalysis.size();
                        green = 54 / listAnalysis.size();
                        blue = 114 / listAnalysis.size();

                        // Colour steps per entry; equal percentages share the previous colour
                        for (int i = 0; i < listAnalysis.size(); i++) {
                            // The first entry always gets red 5, green 151, blue 0.
                            if (i == 0) {
                                listRed.add(5);
                                listblue.add(0);
                                listgreen.add(151);
                            } else {
                                // Percentages are compared as strings, so "50" and "50.0" count as
                                // different and get separate colours.
                                if (listAnalysis.get(i).getCorrectAnswerpercentage().equalsIgnoreCase(listAnalysis.get(i - 1).getCorrectAnswerpercentage())) {
                                    listRed.add(listRed.get(listRed.size() - 1));
                                    listblue.add(listblue.get(listblue.size() - 1));
                                    listgreen.add(listgreen.get(listgreen.size() - 1));
                                } else {
                                    // Step i scales each colour step: with 4 entries, i = 2 gives
                                    // red 56 * 2 + 30 = 142, blue 28 * 2 = 56 and green 151 - 13 *
                                    // 2 = 125, moving away from green as i grows.
                                    listRed.add(((int) Math.ceil(red) * i) + 30);
                                    listblue.add(((int) Math.ceil(blue) * i) + 0);
                                    listgreen.add(151 - (((int) Math.ceil(green) * i)));
                                }
                            }
                        }


                        // Counted case-insensitively; tabs for subjects with no entries are hidden
                        // below.
                        int mathsCount = 0, physicsCount = 0, chemistryCount = 0;
                        for (int i = 0; i < listAnalysis.size(); i++) {
                            if (listAnalysis.get(i).getSubjectGroup().equalsIgnoreCase("Maths")) {
                                mathsCount++;
                            }

                            if (listAnalysis.get(i).getSubjectGroup().equalsIgnoreCase("Physics")) {
                                physicsCount++;
                            }

                            if (listAnalysis.get(i).getSubjectGroup().equalsIgnoreCase("Chemistry")) {
                                chemistryCount++;
                            }
                        }
                        if (mathsCount == 0) {
                            tvMaths.setVisibility(View.GONE);
                        }

                        if (physicsCount == 0) {
                            tvPhysics.setVisibility(View.GONE);
                        }

                        if (chemistryCount == 0) {
                            tvChem.setVisibility(View.GONE);
                        }

                        // Timing for the first analysis entry, the same question the panel was
                        // just filled with.
                        new GetTimeTaken().execute(listAnalysis.get(0).getQuestionId());


                        // The grid shows only the current subject: maths, unless a tab was tapped
                        // before this task finished.
                        List<AdminTestQuestionAnalysis> listFilter = new ArrayList<>();
                        for (int i = 0; i < listAnalysis.size(); i++) {
                            if (listAnalysis.get(i).getSubjectGroup().equalsIgnoreCase(startOption)) {
                                listFilter.add(listAnalysis.get(i));
                            }
                        }
                        rvQues.setAdapter(new AdapterClass(listFilter));


                    }
                }
            } catch (Exception e) {
                // Any failure in parsing or setup, including the one caused by a failed request,
                // is logged and stops the remaining steps, leaving the views set up so far as they
                // are.
                e.printStackTrace();
            }
        }
    }
}
