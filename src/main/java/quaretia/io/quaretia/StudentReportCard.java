/*
 * Loads one student's report card from the server and shows it as a horizontal row of term chips
 * above a list of tests for the selected term. onCreate reads the student, course, class and
 * section ids from the launching intent, shows a shimmering skeleton and starts GetReports.
 * GetReports posts those ids as JSON on a background thread and, back on the main thread, fills
 * listReports from the response. setTermLayout then derives the term names for TermAdapter, whose
 * binding of the selected chip calls setTestLayout to filter that term's tests into TestAdapter,
 * and each test row nests a SubjectAdapter for per-subject marks.
 */
package quaretia.io.quaretia;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.StudentReportCardDetail;
import quaretia.io.quaretia.Model.StudentReportCardMarks;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentReportCard extends AppCompatActivity {

    public static final String TAG = "DevLog -" + StudentReportCard.class.getName();

    /**
     * listReports holds every parsed report detail in server order; listReportsTermBased is the
     * subset for the selected term and is the same list object the current TestAdapter displays,
     * so clearing or refilling it changes what that adapter shows.
     */
    List<StudentReportCardDetail> listReports = new ArrayList<>();
    List<StudentReportCardDetail> listReportsTermBased = new ArrayList<>();
    RecyclerView rvTerms, rvTests;
    SharedPreferences sh_Pref;
    List<String> listTerms = new ArrayList<>();
    private Toolbar toolbar;

    String studentId, courseId, classId, sectionId;
    ShimmerLayout shimmerSkeleton;
    LinearLayout skeletonLayout;
    /**
     * Position in listTerms of the highlighted chip; starting at 0 means the first term is
     * highlighted and its tests are loaded on the first bind.
     */
    int selected = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_report_card);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Report Card");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        shimmerSkeleton = findViewById(R.id.shimmerSkeleton);
        skeletonLayout = findViewById(R.id.skeletonLayout);
        rvTerms = findViewById(R.id.rv_terms);
        rvTests = findViewById(R.id.rv_tests);

        init();
        showSkeleton();
        new GetReports().execute();
    }

    /**
     * Must run after rvTerms and rvTests are looked up, because it sets their layout managers;
     * getStringExtra returns null for any id the launching intent did not supply, and that null is
     * then put into the request body.
     */
    public void init() {
        studentId = getIntent().getStringExtra("studentId");
        courseId = getIntent().getStringExtra("courseId");
        classId = getIntent().getStringExtra("classId");
        sectionId = getIntent().getStringExtra("sectionId");

        rvTerms.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvTests.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The skeleton stays in front and the term row stays hidden until the delayed runnable in
     * GetReports.onPostExecute reverses these visibility changes.
     */
    private void showSkeleton() {
        skeletonLayout.addView(LayoutInflater.from(StudentReportCard.this).inflate(
                R.layout.skeleton_reportcard, null, false
        ));
        shimmerSkeleton.startShimmerAnimation();
        skeletonLayout.bringToFront();
        rvTerms.setVisibility(View.GONE);
        shimmerSkeleton.setVisibility(View.VISIBLE);
        skeletonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requires listReports to be non-empty because of get(0), which onPostExecute checks first. A
     * term is added only when it differs, ignoring case, from the previous item's term, so only
     * consecutive runs merge: terms T1, T1, T2, T1 give [T1, T2, T1]. listTerms is appended to,
     * not cleared.
     */
    public void setTermLayout() {
        String term = listReports.get(0).getTermName();
        listTerms.add(term);

        for (int i = 1; i < listReports.size(); i++) {
            if (!listReports.get(i).getTermName().equalsIgnoreCase(term)) {
                listTerms.add(listReports.get(i).getTermName());
                term = listReports.get(i).getTermName();
            }
        }

        rvTerms.setAdapter(new TermAdapter(listTerms));
    }

    /**
     * Matches term names ignoring case, so with reports for T1, T1 and T2 and term "t1" the test
     * list gets the two T1 entries; a new TestAdapter is created on every call.
     */
    public void setTestLayout(String term) {
        listReportsTermBased.clear();
        for (int i = 0; i < listReports.size(); i++) {
            if (listReports.get(i).getTermName().equalsIgnoreCase(term)) {
                listReportsTermBased.add(listReports.get(i));
            }
        }
        rvTests.setAdapter(new TestAdapter(listReportsTermBased));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Renders one chip per term name; the chip at position selected gets a blue background and
     * white text, the rest a white background and black text.
     */
    class TermAdapter extends RecyclerView.Adapter<TermAdapter.ViewHolder> {

        List<String> listTerms = new ArrayList<String>();

        TermAdapter(List<String> listTerms) {
            this.listTerms = listTerms;
        }

        @Override
        public TermAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TermAdapter.ViewHolder(LayoutInflater
                    .from(StudentReportCard.this)
                    .inflate(R.layout.item_report_term, parent, false));
        }

        @Override
        public void onBindViewHolder(TermAdapter.ViewHolder holder, int position) {

            holder.tvTermName.setText(listTerms.get(position));
            if (position == selected) {
                holder.itemView.setBackgroundResource(R.drawable.rounded_corners_blue14sh0pad);
                holder.tvTermName.setTextColor(Color.WHITE);
                holder.tvOvGrade.setTextColor(Color.WHITE);
                holder.tvGrade.setTextColor(Color.WHITE);

                // Binding the selected chip is what loads the test list, so the tests follow
                // whichever chip is highlighted whenever the term row rebinds.
                setTestLayout(listTerms.get(position));

            } else {
                holder.itemView.setBackgroundResource(R.drawable.rounded_corners_white14sh0pad);
                holder.tvTermName.setTextColor(Color.BLACK);
                holder.tvOvGrade.setTextColor(Color.BLACK);
                holder.tvGrade.setTextColor(Color.BLACK);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notifyDataSetChanged makes every chip rebind on a later layout pass, which
                    // moves the highlight and, through the selected chip's bind, refills
                    // listReportsTermBased after the clear below has emptied it.
                    selected = position;
                    notifyDataSetChanged();
                    listReportsTermBased.clear();


                }
            });
        }

        @Override
        public int getItemCount() {
            return listTerms.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTermName, tvOvGrade, tvGrade;
            LinearLayout llTerm;

            public ViewHolder(View view) {
                super(view);
                tvTermName = view.findViewById(R.id.tv_term_name);
                tvOvGrade = view.findViewById(R.id.tv_ov_grade);
                tvGrade = view.findViewById(R.id.tv_grade);
                llTerm = view.findViewById(R.id.ll_term);
            }
        }
    }

    class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {

        List<StudentReportCardDetail> listRepo;

        TestAdapter(List<StudentReportCardDetail> listRepo) {
            this.listRepo = listRepo;
        }

        @Override
        public TestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TestAdapter.ViewHolder(LayoutInflater
                    .from(StudentReportCard.this)
                    .inflate(R.layout.item_report_tests, parent, false));
        }

        @Override
        public void onBindViewHolder(TestAdapter.ViewHolder holder, int position) {

            // Title is the test type followed by its total marks in parentheses, e.g. a type of
            // Unit Test with total 50 shows "Unit Test(50)".
            holder.tvTestName.setText(listRepo.get(position).getTestType() + "(" + listRepo.get(position).getTotalMarks() + ")");

            holder.rvSubjects.setLayoutManager(new LinearLayoutManager(StudentReportCard.this, RecyclerView.HORIZONTAL, false));
            // Each test row gets its own horizontal subject list built from that test's marks.
            holder.rvSubjects.setAdapter(new SubjectAdapter(listRepo.get(position).getStudentMarks()));

            List<StudentReportCardMarks> listMarks = listRepo.get(position).getStudentMarks();

            // Only subjects with a positive getMarksAvailable add to the sum; the others add
            // nothing but are still counted in listMarks.size() below.
            float marks = 0;
            for (int i = 0; i < listMarks.size(); i++) {
                if (listMarks.get(i).getMarksAvailable() > 0) {
                    marks = marks + listMarks.get(i).getMarks();
                }
            }

            // getTotalMarks is used as the per-subject maximum: with total 50 and four subjects
            // scoring 40, 35, 45 and one unavailable, marks is 120 and percent is 120 / (50 × 4) =
            // 0.6, giving 1.8 stars.
            float percent = marks / (listRepo.get(position).getTotalMarks() * listMarks.size());

            // Scale the score fraction to the three-star rating
            float rating = percent * 3;

            Log.v("TAG", rating + "");

            holder.rbMarks.setRating(percent * 3);


        }

        @Override
        public int getItemCount() {
            return listRepo.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTestName;
            RecyclerView rvSubjects;
            RatingBar rbMarks;

            public ViewHolder(View view) {
                super(view);
                tvTestName = view.findViewById(R.id.tv_test_name);
                rvSubjects = view.findViewById(R.id.rv_subjects);
                rbMarks = view.findViewById(R.id.rating);
            }
        }
    }

    /**
     * Shows one cell per subject with its name and marks; subjects whose marks are not available
     * show "0".
     */
    class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> {

        List<StudentReportCardMarks> listSubjectMarks;

        SubjectAdapter(List<StudentReportCardMarks> listSubjectMarks) {
            this.listSubjectMarks = listSubjectMarks;
        }

        @Override
        public SubjectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubjectAdapter.ViewHolder(LayoutInflater
                    .from(StudentReportCard.this)
                    .inflate(R.layout.item_report_subject, parent, false));
        }

        @Override
        public void onBindViewHolder(SubjectAdapter.ViewHolder holder, int position) {
            holder.tvSubName.setText(listSubjectMarks.get(position).getSubjectName());

            // Matches TestAdapter's rule: a getMarksAvailable of zero or less hides the stored
            // marks value and displays 0.
            if (listSubjectMarks.get(position).getMarksAvailable() > 0) {
                holder.tvMarks.setText(listSubjectMarks.get(position).getMarks() + "");
            } else {
                holder.tvMarks.setText("0");
            }
        }

        @Override
        public int getItemCount() {
            return listSubjectMarks.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvSubName, tvMarks;

            public ViewHolder(View view) {
                super(view);
                tvSubName = view.findViewById(R.id.tv_sub_name);
                tvMarks = view.findViewById(R.id.tv_marks);
            }
        }
    }

    /**
     * doInBackground does the network call off the main thread and its string result is handed to
     * onPostExecute on the main thread, where the activity's lists and views are updated.
     */
    private class GetReports extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // Starts as the literal text "null", which is what is returned if the call throws an
            // IOException; that text is not a JSON object, so onPostExecute's parse lands in its
            // catch and only the skeleton-hiding step runs.
            String res = "null";
            // A new client is built per run with 30-second connect, write and read timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            JSONObject jsonObject = new JSONObject();

            try {
                // A failure while adding a key is ignored and the request is still sent with
                // whatever keys were added before it.
                jsonObject.put("schemaName", "eka5398");
                jsonObject.put("studentId", studentId);
                jsonObject.put("courseId", courseId);
                jsonObject.put("classId", classId);
                jsonObject.put("sectionId", sectionId);

            } catch (Exception e) {

            }


            Log.v(TAG, "url - " + new AppUrls().getStudentReportCard);
            Log.v(TAG, "jsonObject - " + jsonObject);

            // The JSON object is sent as a UTF-8 JSON POST body to AppUrls' getStudentReportCard
            // URL.
            RequestBody body = RequestBody.create(mediaType, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(new AppUrls().getStudentReportCard)
                    .post(body)
                    .build();

            try {
                Response response = null;
                response = client.newCall(request).execute();
                // OkHttp's execute throws only on transport failure, so error HTTP responses also
                // reach here and their body text is returned as is.
                res = response.body().string();
                Log.v("TAG", "Response - " + res);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        public void onPostExecute(final String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a StatusCode string equal to "200", ignoring case, leads to parsing;
                    // any other code leaves listReports and the term row empty.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray jArray = jsonObject.getJSONArray("studentReportCardDetails");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass carries the generic
                        // List<StudentReportCardDetail> type to Gson, which a plain class literal
                        // cannot express.
                        Type type = new TypeToken<List<StudentReportCardDetail>>() {
                        }.getType();
                        // Clearing before addAll stops a repeated load from duplicating reports.
                        listReports.clear();
                        listReports.addAll((Collection<? extends StudentReportCardDetail>) gson.fromJson(jArray.toString(), type));

                        Log.v("TAG", "Size of reports " + listReports.size());

                        // Guards setTermLayout, which reads listReports.get(0).
                        if (listReports.size() > 0) {
                            setTermLayout();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not parsing succeeded: 2000 ms after the response it hides the
            // skeleton and reveals the term row. The Handler is bound to the main thread's looper
            // because onPostExecute runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shimmerSkeleton.setVisibility(View.GONE);
                    skeletonLayout.setVisibility(View.GONE);
                    rvTerms.setVisibility(View.VISIBLE);

                }
            }, 2000);
        }
    }


}
