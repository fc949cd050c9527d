/*
 * Builds an administrator's analysis screen for one test, filled in by a chain of background HTTP
 * requests that each start the next only after a successful reply. The chain is student results,
 * then the absent count and overall figures with a pie chart, then student ranks, then topic-wise
 * scores with a column chart. Every request sends the test id from the host activity plus the
 * "schema" and "admin_branchId" values from shared preferences. Parsed results go into fragment
 * fields that the inner adapters read directly. Three tabs switch between the overall, class-wise
 * and subject/topic panels.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AdminStudentTestReport;
import quaretia.io.quaretia.Model.StudentMark;
import quaretia.io.quaretia.Model.StudentRankObj;
import quaretia.io.quaretia.Model.TopicWiseOnlineTestAnalysis;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment whose host activity must be an AdminTestResults, because init() casts getActivity()
 * to that type to read the test id. Views are bound by ButterKnife in onCreateView before init()
 * starts the request chain.
 */
public class AdminExamAnalysis extends Fragment {

    public static final String TAG = "AppLog -" + AdminExamAnalysis.class.getName();
    View rootView;
    Unbinder unbinder;


    PieChart piechart;

    @BindView(R.id.tv_highest_score)
    TextView tvHighestScore;
    @BindView(R.id.tv_lowest_score)
    TextView tvLowestScore;
    @BindView(R.id.tv_qualified)
    TextView tvQualified;
    @BindView(R.id.tv_pass)
    TextView tvPass;
    @BindView(R.id.tv_fail)
    TextView tvFail;
    @BindView(R.id.tv_absent)
    TextView tvAbsent;
    @BindView(R.id.rv_section_wise)
    RecyclerView rvSectionWise;
    @BindView(R.id.rv_top_sections)
    RecyclerView rvTopSections;
    @BindView(R.id.ll_overall_analysis)
    LinearLayout llOverallAnalysis;
    @BindView(R.id.ll_class_analysis)
    LinearLayout llClassAnalysis;
    @BindView(R.id.tv_overall)
    TextView tvExamOverall;
    @BindView(R.id.ll_subject_topic)
    LinearLayout llSubjectTopic;
    @BindView(R.id.chart)
    ColumnChartView chartTopic;

    @BindView(R.id.rv_most_scored)
    RecyclerView rvMostScored;
    @BindView(R.id.rv_least_scored)
    RecyclerView rvLeastScored;
    @BindView(R.id.tv_most_score_na)
    TextView tvMostScoredNA;
    @BindView(R.id.tv_least_score_na)
    TextView tvLeastScoredNA;
    @BindView(R.id.rv_rank)
    RecyclerView rvStudentRanks;

    SharedPreferences sh_Pref;
    String testId;

    /**
     * Absent count taken from the attendance reply and passed to the pie chart as its third slice.
     */
    int absent = 0;
    /**
     * Maps each section name to the percentage of every student in that section;
     * ClassWisePercentageAdapter averages these lists.
     */
    HashMap<String,List<Integer>> classWise = new HashMap<>();
    /**
     * Maps each section name to the full reports of its students; ClassWiseMarksAdapter scans
     * these lists for the top scorer.
     */
    HashMap<String,List<AdminStudentTestReport>> classWiseMark = new HashMap<>();
    /**
     * Distinct section names; both class-wise adapters use a row's position as an index into this
     * list and use it as the key into the two maps above.
     */
    List<String> listSections = new ArrayList<>();
    /**
     * Every student report for the test; the attendance step uses it for the highest, lowest, pass
     * and fail figures and the overall average.
     */
    List<AdminStudentTestReport> listStudentReports = new ArrayList<>();
    /**
     * Topic rows sorted by correct-answer percentage; makeColumnChart draws one column per entry
     * in this order.
     */
    List<TopicWiseOnlineTestAnalysis> listTopicWise = new ArrayList<>();
    List<StudentRankObj> studentRanks = new ArrayList<>();


    public AdminExamAnalysis()
    {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_admin_exam_analysis, container, false);
        // Binding must come before init(), because init() and the later callbacks use the bound
        // views such as llOverallAnalysis.
        unbinder = ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    /**
     * Opens on the overall panel, loads the preferences and test id that every request URL needs,
     * and starts the first task of the chain.
     */
    private void init()
    {
        llOverallAnalysis.setVisibility(View.VISIBLE);
        // The preference file supplies the "schema" and "admin_branchId" query values; an empty
        // schema and branch "0" are sent when they are missing.
        sh_Pref = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        testId = ((AdminTestResults)getActivity()).getTestId();
        // Only this task is started here; each later task is launched from the previous task's
        // onPostExecute after a 200 status.
        new GetStudentReports().execute();
    }

    /**
     * Pie values and labels kept in fields so that addDataSet, called from makePieChart, can read
     * what makePieChart just stored.
     */
    private float[] yData = null;
    private String[] xData = null;

    /**
     * Sets up the pie chart for the pass/fail/absent split and then fills it through addDataSet,
     * which needs yData to be set first. The slice order fail, pass, absent matches the colour
     * order in addDataSet.
     */
    public void makePieChart(int fail, int pass, int absent) {

        yData = new float[]{fail, pass,absent};
        xData = new String[]{"Fail", "Pass", "Absent"};

        Description description = new Description();
        description.setText(""); //Set the pie chart description
        piechart.setDescription(description);

        piechart.setNoDataTextColor(Color.WHITE);
        piechart.setRotationEnabled(true);
        // With percent values on, each slice shows its share of the sum; for example fail 5, pass
        // 15 and absent 5 give 20%, 60% and 20%.
        piechart.setUsePercentValues(true);
        piechart.setHoleColor(Color.TRANSPARENT);
        piechart.setCenterTextColor(Color.WHITE);
        piechart.setHoleRadius(60);
        piechart.setTransparentCircleAlpha(0);
        piechart.animateXY(3000, 3000);

        piechart.setTouchEnabled(true);
        addDataSet();


        piechart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
                // When user not select anything
            }
        });

    }

    /**
     * Turns yData into pie entries, one per value with its array index, and colours them in the
     * same index order: wrong-answer colour for fail, correct-answer colour for pass, skipped
     * colour for absent.
     */
    private void addDataSet() {
        ArrayList<PieEntry> yEntrys = new ArrayList<>();
        for(int i = 0 ; i < yData.length; i++){
            yEntrys.add(new PieEntry(yData[i] , i));

        }

        ArrayList<String> xEntrys = new ArrayList<>();
        for(int i = 1; i < xData.length; i++){
            xEntrys.add(xData[i]);

        }

        PieDataSet piedataset = new PieDataSet(yEntrys, "");
        piedataset.setSliceSpace(2);
        // A value text size of zero keeps the slice values from being drawn on the chart.
        piedataset.setValueTextSize(0);
        piedataset.setValueTextColor(Color.WHITE);


        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.wrong_ans));
        colors.add(getResources().getColor(R.color.correct_ans));
        colors.add(getResources().getColor(R.color.skiped_ans));


        piedataset.setColors(colors);

        PieData pieData = new PieData(piedataset);


        piechart.setData(pieData);
        piechart.setExtraOffsets(-70, 0, 0, 0);
        piechart.invalidate();
    }

    /**
     * Handles the three tab labels. Each case shows its own panel, hides the other two, marks the
     * tapped label with the grey background and bold text, and clears the background and bold
     * style from the other two labels.
     */
    @OnClick({R.id.tv_class,R.id.tv_overall,R.id.tv_sub_topic})
    public void onViewClicked(View view) {

        // The cast holds because all three bound ids are TextViews; the variable is then reused to
        // reach the other two labels through rootView.
        TextView tv = (TextView)view;

        switch (view.getId()) {
            case R.id.tv_overall:
                // Asks the parent to bring the tapped tab into view, for example when the tabs sit
                // inside a scrolling container.
                view.getParent().requestChildFocus(view,view);
                llOverallAnalysis.setVisibility(View.VISIBLE);
                llSubjectTopic.setVisibility(View.GONE);
                llClassAnalysis.setVisibility(View.GONE);
                tv.setBackgroundResource(R.drawable.bg_grey_14);
                tv.setTypeface(null, Typeface.BOLD);
                tv = rootView.findViewById(R.id.tv_sub_topic);
                tv.setBackgroundResource(0);
                tv.setTypeface(null, Typeface.NORMAL);
                tv = rootView.findViewById(R.id.tv_class);
                tv.setBackgroundResource(0);
                tv.setTypeface(null, Typeface.NORMAL);
                break;

            case R.id.tv_class:
                view.getParent().requestChildFocus(view,view);
                llOverallAnalysis.setVisibility(View.GONE);
                llSubjectTopic.setVisibility(View.GONE);
                llClassAnalysis.setVisibility(View.VISIBLE);
                tv.setBackgroundResource(R.drawable.bg_grey_14);
                tv.setTypeface(null, Typeface.BOLD);
                tv = rootView.findViewById(R.id.tv_overall);
                tv.setBackgroundResource(0);
                tv.setTypeface(null, Typeface.NORMAL);
                tv = rootView.findViewById(R.id.tv_sub_topic);
                tv.setBackgroundResource(0);
                tv.setTypeface(null, Typeface.NORMAL);
                break;

            case R.id.tv_sub_topic:
                view.getParent().requestChildFocus(view,view);
                llOverallAnalysis.setVisibility(View.GONE);
                llSubjectTopic.setVisibility(View.VISIBLE);
                llClassAnalysis.setVisibility(View.GONE);
                tv.setBackgroundResource(R.drawable.bg_grey_14);
                tv.setTypeface(null, Typeface.BOLD);

                tv = rootView.findViewById(R.id.tv_overall);
                tv.setBackgroundResource(0);
                tv.setTypeface(null, Typeface.NORMAL);
                tv = rootView.findViewById(R.id.tv_class);
                tv.setBackgroundResource(0);
                tv.setTypeface(null, Typeface.NORMAL);

                break;



        }
    }

    /**
     * Lists the ranked students from the rank request, one row each, in the order the server
     * returned them.
     */
    class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder>
    {

        List<StudentRankObj> listRanks;
        RankAdapter(List<StudentRankObj> listRanks)
        {
            this.listRanks = listRanks;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_student_ranks,parent,false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Row text has the form "(id)name of section", with the student's result shown in a
            // separate view.
            holder.tvRollName.setText("("+listRanks.get(position).getStudentId()+")"+listRanks.get(position).getStudentName()+" of "+listRanks.get(position).getSectionName());
            holder.tvscoreRank.setText(""+listRanks.get(position).getResult());
        }

        @Override
        public int getItemCount() {
            return listRanks.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {

            TextView tvRollName,tvscoreRank;

            public ViewHolder(View view)
            {
                super(view);
                tvRollName = view.findViewById(R.id.tv_roll_name);
                tvscoreRank = view.findViewById(R.id.tv_score_rank);
            }
        }
    }

    /**
     * Shows topics whose correct-answer percentage is above zero, keeping the ascending order of
     * the sorted topic list.
     */
    class MostScoredAdapter extends RecyclerView.Adapter<MostScoredAdapter.ViewHolder>
    {
        List<TopicWiseOnlineTestAnalysis> listTopics;
        MostScoredAdapter(List<TopicWiseOnlineTestAnalysis> listTopics)
        {
            this.listTopics = listTopics;
        }

        @Override
        public MostScoredAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_score,parent,false));
        }

        @Override
        public void onBindViewHolder(MostScoredAdapter.ViewHolder holder, int position) {
            String topicName,chapterName,subjectGroup;
            topicName = listTopics.get(position).getTopicName();
            chapterName = listTopics.get(position).getChapterName();
            subjectGroup = listTopics.get(position).getSubjectGroup();
            // The numbering is position plus one, so the first row reads "1.", with the number and
            // topic in bold, followed by the chapter and subject group in brackets.
            holder.tvTopicName.setText(Html.fromHtml("<b>"+(position+1)+". "+topicName+" - "+"</b>"+"  / "+chapterName+"("+subjectGroup+")"));
        }

        @Override
        public int getItemCount() {
            return listTopics.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {

            TextView tvTopicName;

            public ViewHolder(View view)
            {
                super(view);
                tvTopicName = view.findViewById(R.id.tv_topic_name);
            }
        }
    }

    /**
     * Same row layout and numbering as MostScoredAdapter, used for topics whose correct-answer
     * percentage is zero or below.
     */
    class LeastScoredAdapter extends RecyclerView.Adapter<LeastScoredAdapter.ViewHolder>
    {
        List<TopicWiseOnlineTestAnalysis> listTopics;
        LeastScoredAdapter(List<TopicWiseOnlineTestAnalysis> listTopics)
        {
            this.listTopics = listTopics;
        }
        @Override
        public LeastScoredAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_score,parent,false));
        }

        @Override
        public void onBindViewHolder(LeastScoredAdapter.ViewHolder holder, int position) {

            String topicName,chapterName,subjectGroup;
            topicName = listTopics.get(position).getTopicName();
            chapterName = listTopics.get(position).getChapterName();
            subjectGroup = listTopics.get(position).getSubjectGroup();
            holder.tvTopicName.setText(Html.fromHtml("<b>"+(position+1)+". "+topicName+" - "+"</b>"+"  / "+chapterName+"("+subjectGroup+")"));

        }

        @Override
        public int getItemCount() {
            return listTopics.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {

            TextView tvTopicName;

            public ViewHolder(View view)
            {
                super(view);
                tvTopicName = view.findViewById(R.id.tv_topic_name);
            }
        }
    }


    /**
     * Fetches topic-wise correct and wrong percentages, splits the topics into the most-scored and
     * least-scored lists, and draws the column chart. It is the last task in the chain and is
     * started by GetTopStudents.
     */
    private class GetTopicWiseReports extends AsyncTask<String,Void,String>
    {
        ProgressDialog loading;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by the user; it closes only at the end of
            // onPostExecute, which runs on success and on failure alike.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... args) {
            // If the request throws IOException this literal text "null" is returned instead of
            // JSON; new JSONObject then throws JSONException, which is caught and printed before
            // the dialog closes.
            String response = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            String url;


            Request.Builder requestBuilder = new Request.Builder();
            // The query string is built by plain concatenation with no encoding, so preference
            // values are sent as stored.
            url = "https://exam-service.example/getAdminTopicWiseAnalysis?"+"schemaName="+sh_Pref.getString("schema","")+ "&testId=" +testId+"&branchId="+sh_Pref.getString("admin_branchId","0");

            try {

                Request request = requestBuilder.url(url)
                        .build();

                response = client.newCall(request).execute().body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result!=null)
            {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "StatusCode" of "200", in any letter case, leads to parsing; any
                    // other code just closes the dialog.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200"))
                    {

                        JSONArray jsonArray = jsonObject.getJSONArray("topicAnalysisObj");

                        Gson gson = new Gson();

                        Type type = new TypeToken<List<TopicWiseOnlineTestAnalysis>>() {
                        }.getType();


                        // Clearing before addAll keeps a repeated run from doubling the list that
                        // makeColumnChart reads.
                        listTopicWise.clear();
                        listTopicWise.addAll(gson.fromJson(jsonArray.toString(), type));
                        // Sorting happens before the split, so both sub-lists and the chart keep
                        // the comparator's order.
                        Collections.sort(listTopicWise,new CustomComparatorCorrectPercentage());

                        List<TopicWiseOnlineTestAnalysis> listMostScored = new ArrayList<>();
                        List<TopicWiseOnlineTestAnalysis> listLeastScored = new ArrayList<>();

                        for(int i = 0; i < listTopicWise.size(); i++)
                        {

                            // The percentage arrives as a string and is parsed here; "0" or "0.0"
                            // places a topic in the least-scored list, and any positive value
                            // places it in the most-scored list.
                            if (Float.parseFloat(listTopicWise.get(i).getCorrectAnswerpercentage())>0)
                                listMostScored.add(listTopicWise.get(i));
                                else
                                    listLeastScored.add(listTopicWise.get(i));
                        }

                        // An empty list leaves its RecyclerView without an adapter and shows the
                        // matching "not available" label instead.
                        if (listMostScored.size()>0)
                        {
                            rvMostScored.setLayoutManager(new LinearLayoutManager(getActivity()));
                            rvMostScored.setAdapter(new MostScoredAdapter(listMostScored));
                            tvMostScoredNA.setVisibility(View.GONE);
                        }

                        else
                        {
                            tvMostScoredNA.setVisibility(View.VISIBLE);
                        }

                        if (listLeastScored.size()>0)
                        {
                            rvLeastScored.setLayoutManager(new LinearLayoutManager(getActivity()));
                            rvLeastScored.setAdapter(new LeastScoredAdapter(listLeastScored));

                            tvLeastScoredNA.setVisibility(View.GONE);
                        }

                        else
                        {
                            tvLeastScoredNA.setVisibility(View.VISIBLE);

                        }


                        // The chart is drawn from listTopicWise, so it must come after the list
                        // has been filled and sorted above.
                        makeColumnChart();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            loading.dismiss();
        }
    }

    /**
     * Fetches the student rank list and shows it in rvStudentRanks; on a 200 status it first
     * starts GetTopicWiseReports, the next task in the chain.
     */
    private class GetTopStudents extends AsyncTask<String,Void,String>
    {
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
        public String doInBackground(String... args) {
            String response = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            String url;


            Request.Builder requestBuilder = new Request.Builder();
            url = "https://exam-service.example/getStudentRankForAdmin?"+"schemaName="+sh_Pref.getString("schema","")+ "&testId=" +testId+"&branchId="+sh_Pref.getString("admin_branchId","0");

            try {

                Request request = requestBuilder.url(url)
                        .build();

                response = client.newCall(request).execute().body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result!=null)
            {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200"))
                    {
                        // The topic request is started before the ranks are parsed; it runs in the
                        // background while this callback goes on to fill the rank list.
                        new GetTopicWiseReports().execute();

                        JSONArray jsonArray = jsonObject.getJSONArray("studentRankObj");

                        Gson gson = new Gson();

                        Type type = new TypeToken<List<StudentRankObj>>() {
                        }.getType();


                        // The shared studentRanks list is refilled in place and then handed to a
                        // new RankAdapter.
                        studentRanks.clear();
                        studentRanks.addAll(gson.fromJson(jsonArray.toString(), type));

                        rvStudentRanks.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvStudentRanks.setAdapter(new RankAdapter(studentRanks));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            loading.dismiss();
        }
    }
    /**
     * First task in the chain: loads every student's result for the test, groups them by section
     * for the class-wise panel and, when at least one student attended, starts GetAbsentReports.
     */
    private class GetStudentReports extends AsyncTask<String,Void,String>
    {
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
        public String doInBackground(String... args) {
            String response = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            String url;


            Request.Builder requestBuilder = new Request.Builder();
            url = "https://exam-service.example/getStudentsTestResultByTestId?"+"schemaName="+sh_Pref.getString("schema","")+ "&testId=" +testId+"&branchId="+sh_Pref.getString("admin_branchId","0");

            try {

                Request request = requestBuilder.url(url)
                        .build();

                response = client.newCall(request).execute().body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result!=null)
            {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200"))
                    {

                        JSONArray jsonArray = jsonObject.getJSONArray("testStudentReport");

                        Gson gson = new Gson();

                        Type type = new TypeToken<List<AdminStudentTestReport>>() {
                        }.getType();


                        listStudentReports.clear();
                        listStudentReports.addAll(gson.fromJson(jsonArray.toString(), type));

                        // An empty result list shows a dialog whose OK button finishes the host
                        // activity, so the later tasks never run.
                        if (listStudentReports.size()>0) {

                            // Attendance is only requested when the list holds at least one
                            // report, so the average in GetAbsentReports always has a divisor of
                            // at least 1 on this path.
                            new GetAbsentReports().execute();
                            for (int i = 0; i < listStudentReports.size(); i++)
                                listSections.add(listStudentReports.get(i).getSectionName());

                            // Passing the names through a HashSet removes duplicates, so the
                            // sections end up in the set's iteration order rather than the order
                            // the students arrived.
                            Set<String> uniqueSections = new HashSet<String>(listSections);
                            listSections.clear();
                            listSections.addAll(uniqueSections);
                            // For each section, collects the matching students by case-insensitive
                            // section name, with percentages into classWise and full reports into
                            // classWiseMark. For example, three students in "A" and two in "B"
                            // give two map entries holding lists of 3 and 2.
                            for (int i = 0; i < listSections.size(); i++) {

                                List<Integer> listMarks = new ArrayList<>();
                                List<AdminStudentTestReport> listMarksForMax = new ArrayList<>();

                                for (int j = 0; j < listStudentReports.size(); j++) {
                                    if (listStudentReports.get(j).getSectionName().equalsIgnoreCase(listSections.get(i))) {
                                        listMarks.add(listStudentReports.get(j).getPercentage());
                                        listMarksForMax.add(listStudentReports.get(j));
                                    }

                                }

                                classWise.put(listSections.get(i), listMarks);
                                classWiseMark.put(listSections.get(i), listMarksForMax);

                                // The adapters are reset on every pass of the loop; they read the
                                // shared maps when binding, so the ones left after the last pass
                                // cover all sections.
                                rvSectionWise.setLayoutManager(new LinearLayoutManager(getActivity()));
                                rvSectionWise.setAdapter(new ClassWisePercentageAdapter());

                                rvTopSections.setLayoutManager(new LinearLayoutManager(getActivity()));
                                rvTopSections.setAdapter(new ClassWiseMarksAdapter());
                            }
                        }
                        else
                        {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getResources().getString(R.string.app_name))
                                    .setCancelable(false)
                                    .setMessage("No Students Attended the test")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getActivity().finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            loading.dismiss();
        }
    }

    /**
     * Fetches the absent count, then computes highest and lowest total marks, pass and fail counts
     * and the mean percentage from listStudentReports, and draws the pie chart. On a 200 status it
     * starts GetTopStudents.
     */
    private class GetAbsentReports extends AsyncTask<String,Void,String>
    {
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
        public String doInBackground(String... args) {
            String response = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            String url;


            Request.Builder requestBuilder = new Request.Builder();
            url = "https://exam-service.example/getStudentAttendence?"+"schemaName="+sh_Pref.getString("schema","")+ "&testId=" +testId+"&branchId="+sh_Pref.getString("admin_branchId","0");

            try {

                Request request = requestBuilder.url(url)
                        .build();

                response = client.newCall(request).execute().body().string();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result!=null)
            {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200"))
                    {

                        new GetTopStudents().execute();


                        // The count is read as a string and parsed; a non-numeric value throws
                        // NumberFormatException, which the JSONException handler does not catch.
                        absent = Integer.parseInt(jsonObject.getString("AbsentCount"));

                        int highestMark=0, lowestMark = 0, qualified = 0, fail =0;
                        tvAbsent.setText(""+absent);
                        int totalMarksForPercentage = 0;
                        int percentageTotal = 0;
                        // The lowest mark starts at the first student's total, so the loop only
                        // needs to look for lower values; the highest starts at 0. For example,
                        // totals 12, 30 and 7 give highest 30 and lowest 7.
                        if (listStudentReports.size()>0)
                             lowestMark=listStudentReports.get(0).getTotalMarks();
                        else
                            lowestMark = 0;

                        for(int i = 0; i < listStudentReports.size(); i++)
                        {

                            List<StudentMark> listMarks = listStudentReports.get(i).getStudentMarks();

                            // Pass mark is 35% of this student's own question count
                            totalMarksForPercentage = 0;
                            for (int j=0; j < listMarks.size(); j++)
                            {
                                // Adds up the question counts of this student's subject entries;
                                // for example, entries of 20 and 25 questions give 45.
                                totalMarksForPercentage = totalMarksForPercentage + Integer.parseInt(listMarks.get(j).getTotalQuestions());
                            }


                            if (listStudentReports.get(i).getTotalMarks() > highestMark)
                                highestMark = listStudentReports.get(i).getTotalMarks();

                            if (listStudentReports.get(i).getTotalMarks() < lowestMark)
                                lowestMark = listStudentReports.get(i).getTotalMarks();

                            // Integer arithmetic truncates the threshold: 45 questions give 1575 /
                            // 100 = 15, so a total of 15 passes and 14 fails; 40 questions give
                            // exactly 14.
                            if (listStudentReports.get(i).getTotalMarks() >= (35 * totalMarksForPercentage)/100)
                                qualified++;
                            else
                                fail++;

                            percentageTotal = percentageTotal + listStudentReports.get(i).getPercentage();

                        }

                        tvHighestScore.setText(""+highestMark);
                        tvLowestScore.setText(""+lowestMark);
                        tvQualified.setText(""+qualified);
                        // Both the qualified and pass views show the same count.
                        tvPass.setText(""+qualified);
                        tvFail.setText(""+fail);

                        // Integer division truncates the average; percentages 70, 85 and 90 give
                        // 245 / 3 = 81, shown as "81%".
                        percentageTotal = percentageTotal / listStudentReports.size();
                        tvExamOverall.setText(percentageTotal+"%");
                        // The three counts go to the pie chart in the order fail, pass, absent,
                        // matching the order of its colours.
                        makePieChart(fail,qualified,absent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            loading.dismiss();
        }
    }




    /**
     * Draws one column per topic in listTopicWise, with a red wrong-answer bar and then a green
     * correct-answer bar side by side, labels the bottom axis with topic names and the left axis
     * from 0 to 100 in steps of 10.
     */
    public void makeColumnChart()
    {

        int numSubcolumns = 2;
        // The column count follows the topic list, so an empty list gives a chart with no columns.
        int numColumns = listTopicWise.size();
        // One column per topic, with a wrong-answer and a correct-answer subcolumn.
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;


        List<AxisValue> axisValuesBottom = new ArrayList<>();


        for (int i = 0; i < numColumns; ++i) {


            values = new ArrayList<SubcolumnValue>();
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(listTopicWise.get(i).getTopicName());
            axisValuesBottom.add(axisValue);

            for (int j = 0; j < numSubcolumns; ++j) {


                // The inner loop runs twice: j = 0 adds the wrong-answer value in red and j = 1
                // adds the correct-answer value in green, both parsed from their strings.
                if (j==0)
                    values.add(new SubcolumnValue(Float.parseFloat(listTopicWise.get(i).getWrongAnswerpercentage()), ChartUtils.COLOR_RED));
                else
                    values.add(new SubcolumnValue(Float.parseFloat(listTopicWise.get(i).getCorrectAnswerpercentage()), ChartUtils.COLOR_GREEN));

            }

            Column column = new Column(values);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }

        List<AxisValue> axisValuesleft = new ArrayList<>();
        // Eleven fixed labels, 0, 10, 20 and so on up to 100, regardless of the data.
        for (int i=0; i<=100; i+=10)
        {
            AxisValue axisValue = new AxisValue(i);
            axisValue.setLabel(i+"");
            axisValuesleft.add(axisValue);
        }

        ColumnChartData data = new ColumnChartData(columns);
        Axis axisx = new Axis(axisValuesBottom);
        axisx.setHasTiltedLabels(true);
        Axis axisy = new Axis(axisValuesleft);

        axisx.setMaxLabelChars(12);

        data.setAxisXBottom(axisx);
        data.setAxisYLeft(axisy);


        // Unstacked, so each topic's two values are drawn as separate bars next to each other
        // instead of one on top of the other.
        data.setStacked(false);

        chartTopic.setColumnChartData(data);
        chartTopic.setContainerScrollEnabled(true, ContainerScrollType.VERTICAL);

        chartTopic.setInteractive(true);
        // The viewport spans x from -0.5 to 3.5, so about four columns (indices 0 to 3) are
        // visible at first; further topics are reached by scrolling, since zoom is off.
        chartTopic.setCurrentViewport(new Viewport(-0.5f,54.215393f,3.5f,0));
        chartTopic.setZoomEnabled(false);


    }




    /**
     * Shows one row per section with its average percentage, drawn as a bar whose share of the row
     * width equals that average.
     */
    class ClassWisePercentageAdapter extends RecyclerView.Adapter<ClassWisePercentageAdapter.ViewHolder>
    {
        @Override
        public ClassWisePercentageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_section_wise_performance,parent,false));
        }

        @Override
        public void onBindViewHolder(ClassWisePercentageAdapter.ViewHolder holder, int position) {

            holder.tvSectionName.setText(listSections.get(position));
            // The list for this row is looked up by the section name at the same position in
            // listSections, so the list and the map must hold the same keys.
            List<Integer> listMarks = classWise.get(listSections.get(position));
            int total = 0;
            for (int i = 0; i < listMarks.size(); i++) {
                total = total + listMarks.get(i);
            }

            // Integer average of the section's percentages; a section with 60 and 75 gives 135 / 2
            // = 67.
            total = total / listMarks.size();
            holder.tvPercent.setText(total + "%");
            float value = (float) total / 100;

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The bar and the blank space share the row by weight; 67% gives weights 0.67 and
            // 0.33, so the bar fills about two thirds of the width.
            param.weight = value;
            holder.tvPercent.setLayoutParams(param);

            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, 1);
            param2.weight = 1 - value;
            holder.whiteSpace.setLayoutParams(param2);
        }

        @Override
        public int getItemCount() {
            // Counts map entries, which equal the distinct section names after the grouping loop
            // in GetStudentReports.
            return classWise.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {

            TextView tvSectionName,tvPercent;
            View whiteSpace;

            public ViewHolder(View view)
            {
                super(view);
                tvSectionName = view.findViewById(R.id.tv_section_name);
                tvPercent = view.findViewById(R.id.tv_per_cent);
                whiteSpace = view.findViewById(R.id.view_whitespace);

            }
        }
    }

    /**
     * Shows, for each section, the student with the highest total mark as "id, name with N Marks".
     */
    class ClassWiseMarksAdapter extends RecyclerView.Adapter<ClassWiseMarksAdapter.ViewHolder>
    {
        @Override
        public ClassWiseMarksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_class_wise_top,parent,false));
        }

        @Override
        public void onBindViewHolder(ClassWiseMarksAdapter.ViewHolder holder, int position) {

            holder.tvSecName.setText(listSections.get(position));
            List<AdminStudentTestReport> listMarks = classWiseMark.get(listSections.get(position));
            // The search starts at 0 with a strict greater-than, so the first student to reach the
            // top total wins a tie, and a student scoring 0 is never chosen.
            int max = 0;
            String sName = "";
            String sId = "";
            for (int i = 0; i < listMarks.size(); i++) {

                if (listMarks.get(i).getTotalMarks()>max) {
                    max = listMarks.get(i).getTotalMarks();
                    sName = listMarks.get(i).getStudentName();
                    sId = listMarks.get(i).getStudentId();
                }
            }

            // When every student in the section totals 0, no name is set and the row is hidden.
            if (sName.equalsIgnoreCase(""))
                holder.itemView.setVisibility(View.GONE);

            holder.tvNameMark.setText(sId+", "+sName+" with "+max+" Marks");
        }

        @Override
        public int getItemCount() {
            // Uses the classWiseMark size, which equals the number of distinct sections, matching
            // the position lookup into listSections.
            return classWiseMark.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {

            TextView tvSecName,tvNameMark;

            public ViewHolder(View view)
            {
                super(view);
                tvSecName = view.findViewById(R.id.tv_sec_name);
                tvNameMark = view.findViewById(R.id.tv_name_mark);

            }
        }
    }

    /**
     * Orders topics by their correct-answer percentage for the sort in GetTopicWiseReports.
     */
    public class CustomComparatorCorrectPercentage implements Comparator<TopicWiseOnlineTestAnalysis> {
        @Override
        public int compare(TopicWiseOnlineTestAnalysis o1, TopicWiseOnlineTestAnalysis o2) {
            // The percentages are compared as strings with String.compareTo, character by
            // character, so "10.0" sorts before "9.5" because '1' is less than '9'.
            return (o1.getCorrectAnswerpercentage().compareTo(o2.getCorrectAnswerpercentage()));
        }
    }
}
