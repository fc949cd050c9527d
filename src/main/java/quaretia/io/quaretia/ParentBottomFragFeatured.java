/*
 * Builds a parent's home screen for one stored student: a four-card pager of summaries, a short
 * list of pending online tests and a horizontal strip of recently practised chapters. onCreateView
 * binds the views, loads the student from shared preferences and shows shimmer placeholders. When
 * the device is online it starts a chain of four AsyncTasks; each fetches one JSON endpoint in the
 * background and, back on the main thread, starts the next only while the fragment is still
 * attached. The first two tasks fill coversStatus for the pager, the third fills allUpcomingTests
 * and the last fills listChapters. The attendance, test and practice steps swap their placeholders
 * for real content after a two-second Handler delay.
 */
package quaretia.io.quaretia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Model.StudentOnlineTestObj;
import quaretia.io.quaretia.Model.StudentOnlineTests;
import quaretia.io.quaretia.Model.StudentPracChapObj;
import quaretia.io.quaretia.Utils.NetworkConnectivity;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State is kept in instance fields that the inner adapters and AsyncTasks read and write directly,
 * so they all depend on init having loaded sObj and sh_Pref first.
 */
public class ParentBottomFragFeatured extends Fragment {
    public static final String TAG = "Kiran -" + ParentBottomFragFeatured.class.getName();
    View parFeaturedView;
    Unbinder unbinder;
    RecyclerView rvTestList, rvPracticeList;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    StudentObj sObj;
    ViewPager pager;
    TextView usernameFeatured, tvTitleContinue, tvTitlePerformance, tvNotavailable;
    LinearLayout skeletonCoverflow,skeletonTests,skeletonLayout;
    ShimmerLayout shimmerCoverflow, shimmerSkeleton,shimmerTests;
    /**
     * Test groups parsed by GetStudentTests; each group holds its own list of tests, which
     * setUpcomingTests flattens.
     */
    List<StudentOnlineTests> allUpcomingTests = new ArrayList<>();
    /**
     * Subtitle text per pager card, matched by index to coverNames, viewNames and covers, so entry
     * 1 is the Homework card and entry 3 the Attendance card.
     */
    List<String> coversStatus = new ArrayList<>();
    /**
     * These three static arrays are parallel: index i of each describes the same card, and
     * covers.length sets the page count.
     */
    public static String[] coverNames = {"Released Results", "Homework", "TimeTable", "Attendance"};
    public static String[] viewNames = {"View Released Results", "View Homework", "View TimeTable", "View Attendance"};
    public static int[] covers = {R.mipmap.ic_reportcard, R.mipmap.ic_homework, R.mipmap.ic_timetable, R.mipmap.ic_attendance};
    boolean showTransformer;
    /**
     * Chapters from GetPracticeItems; cleared and refilled on each successful response, then shown
     * by setRecyclerView.
     */
    List<StudentPracChapObj> listChapters = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parFeaturedView = inflater.inflate(R.layout.bottom_frag_featured_parent, container, false);
        // ButterKnife binds the @OnClick handler below to this inflated view; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, parFeaturedView);
        shimmerCoverflow = parFeaturedView.findViewById(R.id.shimmer_coverflow);
        skeletonCoverflow = parFeaturedView.findViewById(R.id.skeleton_coverflow);
        shimmerSkeleton = parFeaturedView.findViewById(R.id.shimmerSkeleton);
        skeletonLayout = parFeaturedView.findViewById(R.id.skeletonLayout);
        shimmerTests = parFeaturedView.findViewById(R.id.shimmerTests);
        skeletonTests = parFeaturedView.findViewById(R.id.skeletonTests);
        rvPracticeList = parFeaturedView.findViewById(R.id.rv_practice_list);
        tvTitleContinue = parFeaturedView.findViewById(R.id.tv_titleContinue);
        tvTitlePerformance = parFeaturedView.findViewById(R.id.tv_titlePerformance);
        tvNotavailable = parFeaturedView.findViewById(R.id.tv_notavailable);
        rvTestList = parFeaturedView.findViewById(R.id.rv_test_list);

        // init must run after the findViewById calls above, because it writes into those views and
        // starts the shimmer placeholders.
        init();

        // With no connection the network chain never starts, so the shimmer placeholders stay on
        // screen.
        if (NetworkConnectivity.isConnected(getActivity())) {
            new GetStudentPendingHW().execute();
        }

        return parFeaturedView;
    }


    private void init() {
        // The stored student JSON and the "schema" value used in request URLs both come from this
        // preferences file.
        sh_Pref = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        toEdit = sh_Pref.edit();
        // The student was saved as JSON under "studentObj"; Gson rebuilds it here, and every later
        // request reads its ids.
        sObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);

        // Html.fromHtml turns the bold tags into styled text, so only the name and "'s Parent"
        // appear bold.
        usernameFeatured.setText(Html.fromHtml("Good Morning <b>" + sObj.getStudentName() + "'s Parent</b>  "));
        tvTitleContinue.setText(sObj.getStudentName() + "\u2019s Recent Practice");
        tvTitlePerformance.setText(sObj.getStudentName() + "\u2019s Performance");

        rvTestList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Chapters scroll sideways while upcoming tests use the default vertical list.
        rvPracticeList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        showSkeleton();
    }

    /**
     * Puts an inflated placeholder layout with a running shimmer over each of the three sections
     * (cards, tests, practice) and hides the real lists until their data arrives.
     */
    private void showSkeleton() {
        //skelton
        skeletonCoverflow.addView(LayoutInflater.from(getActivity()).inflate(R.layout.skele_home_cover, null, false));
        shimmerCoverflow.startShimmerAnimation();
        skeletonCoverflow.bringToFront();
        shimmerCoverflow.setVisibility(View.VISIBLE);
        skeletonCoverflow.setVisibility(View.VISIBLE);
        //tests
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.skeleton_upcoming_tests, null, false);
        rvTestList.setVisibility(View.GONE);
        shimmerTests.setVisibility(View.VISIBLE);
        // Only the tests placeholder is emptied before adding, so repeated calls leave a single
        // skeleton row there.
        skeletonTests.removeAllViews();
        skeletonTests.addView(v);
        shimmerTests.startShimmerAnimation();
        skeletonTests.setVisibility(View.VISIBLE);
        skeletonTests.bringToFront();
        //practice
        skeletonLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.skeleton_continuepractise, null, false));
        shimmerSkeleton.startShimmerAnimation();
        skeletonLayout.bringToFront();
        shimmerSkeleton.setVisibility(View.VISIBLE);
        skeletonLayout.setVisibility(View.VISIBLE);
        rvPracticeList.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread after GetPracticeItems. It hides the practice placeholder and shows
     * the list and its title only when at least one chapter was loaded; with none, both are
     * hidden.
     */
    public void setRecyclerView(){
        skeletonLayout.setVisibility(View.GONE);
        shimmerSkeleton.setVisibility(View.GONE);
        if(listChapters.size()>0){
            rvPracticeList.setVisibility(View.VISIBLE);
            rvPracticeList.setAdapter(new ChapterAdapter(listChapters));
            tvTitleContinue.setVisibility(View.VISIBLE);
        }else {
            rvPracticeList.setVisibility(View.GONE);
            tvTitleContinue.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread after GetStudentTests. It stops the tests shimmer, then shows up to
     * three tests that are not finished, or the not-available text when there are none.
     */
    public void setUpcomingTests() {
        shimmerTests.stopShimmerAnimation();
        shimmerTests.setVisibility(View.GONE);
        if (allUpcomingTests.size() > 0) {
            rvTestList.setVisibility(View.VISIBLE);

            // Flattens every group's tests into one list, keeping source order and dropping any
            // whose status equals "COMPLETED", ignoring case.
            List<StudentOnlineTestObj> listTest = new ArrayList<>();
            listTest.clear();
            for (int i = 0; i < allUpcomingTests.size(); i++) {
                for (int j = 0; j < allUpcomingTests.get(i).getTests().size(); j++) {
                    if (!allUpcomingTests.get(i).getTests().get(j).getStudentTestStatus().equalsIgnoreCase("COMPLETED")) {
                        listTest.add(allUpcomingTests.get(i).getTests().get(j));
                    }
                }
            }
            Log.v(TAG, "listTest Size - " + listTest.size());
            // Caps the list at three rows: with 5 pending tests, subList(0, 3) shows the first
            // three; with 2, both are shown; with 0, only the message appears.
            if(listTest.size() > 3){
                rvTestList.setAdapter(new TestAdapter(listTest.subList(0, 3)));
            }else if(listTest.size() > 0){
                rvTestList.setAdapter(new TestAdapter(listTest));
            }else{
                tvNotavailable.setVisibility(View.VISIBLE);
            }
        } else {
            tvNotavailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each practice chapter to a card showing subject, chapter name and a subject-specific
     * background image.
     */
    class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder>{
        List<StudentPracChapObj> listChap = new ArrayList<>();

        ChapterAdapter(List<StudentPracChapObj> _list){
            listChap = _list;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_continuepractice,parent,false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvSubName.setText(listChap.get(position).getSubjectName());
            holder.tvChapName.setText(listChap.get(position).getChapterName());
            // Images are chosen by substring, and later checks overwrite earlier ones; a subject
            // that matches none of these names leaves the image as it was.
            if(listChap.get(position).getSubjectName().contains("Maths")){
                holder.imgSub.setImageResource(R.mipmap.ic_bg_maths);
            }
            if(listChap.get(position).getSubjectName().contains("English")){
                holder.imgSub.setImageResource(R.mipmap.ic_bg_english);
            }
            if(listChap.get(position).getSubjectName().contains("Social")){
                holder.imgSub.setImageResource(R.mipmap.ic_bg_social);
            }
            // Physics, Chemistry and Biology all share the science image.
            if(listChap.get(position).getSubjectName().contains("Physics") ||
                    listChap.get(position).getSubjectName().contains("Chemistry") ||
                    listChap.get(position).getSubjectName().contains("Biology")){
                holder.imgSub.setImageResource(R.mipmap.ic_bg_science);
            }
        }

        @Override
        public int getItemCount() {
            return listChap.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgSub;
            TextView tvSubName,tvChapName;
            public ViewHolder(View itemView) {
                super(itemView);
                imgSub = itemView.findViewById(R.id.im_sub);
                tvSubName = itemView.findViewById(R.id.tv_sub_name);
                tvChapName = itemView.findViewById(R.id.tv_chap_name);
            }
        }
    }

    /**
     * Releases the ButterKnife bindings made in onCreateView once the view hierarchy is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * One handler serves both bound views and picks the screen to open from the clicked view's id.
     */
    @OnClick({R.id.cv_analytics, R.id.tv_requestleave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_requestleave:
                startActivity(new Intent(getActivity(), NewLeaveRequest.class));
                break;
            case R.id.cv_analytics:
                startActivity(new Intent(getActivity(), StudentAnalytics.class));
                break;
        }
    }


    /**
     * Shows each pending test as a row with its start date and name, taken as strings straight
     * from the model.
     */
    class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
        List<StudentOnlineTestObj> listExams;

        TestAdapter(List<StudentOnlineTestObj> listExams) {
            this.listExams = listExams;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_upcoming_tests, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvTestDate.setText(listExams.get(position).getTestStartDate());
            holder.tvTestName.setText(listExams.get(position).getTestName());
        }

        @Override
        public int getItemCount() {
            return listExams.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTestDate, tvTestName;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTestDate = itemView.findViewById(R.id.tv_test_date);
                tvTestName = itemView.findViewById(R.id.tv_test_name);
            }
        }
    }



    /**
     * Fills the pager with the four cards once attendance, the last status entry, has been added
     * to coversStatus.
     */
    public void displayCovrflow() {
        pager.setAdapter(new MyPagerAdapter());
        pager.setClipChildren(false);
        // A limit of 15 is larger than the four pages, so every card stays created rather than
        // being rebuilt while swiping.
        pager.setOffscreenPageLimit(15);
        showTransformer = true;

        if (!showTransformer) {
            pager.setPageMargin(30);
        }

    }

    /**
     * Builds each card from the parallel static arrays and coversStatus, so coversStatus must hold
     * an entry for every index up to covers.length - 1 before the adapter is set.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return covers.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the inflated view itself, which instantiateItem returns
            // and destroyItem removes.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.item_coverflow, null);

            TextView tvHeading = view.findViewById(R.id.tv_heading);
            TextView tvDetail = view.findViewById(R.id.tv_detail);
            TextView tvView = view.findViewById(R.id.tv_view);
            ImageView imageView = view.findViewById(R.id.image_cover);

            imageView.setImageDrawable(getResources().getDrawable(covers[position]));
            tvHeading.setText(coverNames[position]);
            // The detail text comes from the network results, for example "3 Left Over" at index 1
            // or "95.0 %" at index 3.
            tvDetail.setText(coversStatus.get(position));
            tvView.setText(viewNames[position]);

            collection.addView(view);
            // Every card opens the same report screen, whatever its position; the position is only
            // logged.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.v(TAG, "position : " + position);
                    Intent i = new Intent(getActivity(),StudentReportCard.class);
                    // The ids are turned into strings by concatenating with "" before they are put
                    // in the Intent.
                    i.putExtra("studentId", "" + sObj.getStudentId());
                    i.putExtra("courseId", "" + sObj.getCourseId());
                    i.putExtra("classId", "" + sObj.getClassId());
                    i.putExtra("sectionId", "" + sObj.getClassCourseSectionId());
                    startActivity(i);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    }

    /**
     * First step of the chain: fetches the pending homework count and builds the first three
     * entries of coversStatus.
     */
    private class GetStudentPendingHW extends AsyncTask<String, Void, String> {
        /**
         * Keeps the literal text "null" if the request throws, so onPostExecute's null check
         * passes and JSON parsing fails instead, landing in the catch.
         */
        String response = "null";

        @Override
        public String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Log.v(TAG, "URL - https://learning-portal.example/getStudentPendingHomeWorkCount?schemaName="
                    + sh_Pref.getString("schema", "") + "&studentId=" + sObj.getStudentId());
            // Schema and student id are appended unencoded; OkHttp's 30-second connect, write and
            // read timeouts bound how long this background call can block.
            Request request = new Request.Builder().url("https://learning-portal.example/getStudentPendingHomeWorkCount?"
                    + "schemaName=" + sh_Pref.getString("schema", "") + "&studentId=" + sObj.getStudentId()).build();
            try {
                response = client.newCall(request).execute().body().string();
                Log.v(TAG, "GetStudentPendingHomeWorkCount Responce- " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs on the main thread with the body text, or "null" after an IOException.
         */
        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // A blank entry fills index 0 (Released Results) before the attachment check, so it is
            // added even when the fragment has gone.
            coversStatus.add(" ");
            // Detached fragments have no activity, so the UI updates and the rest of the chain are
            // skipped.
            if(getActivity()!=null && isAdded()){
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String StatusCode = jsonObject.getString("StatusCode");
                        if (StatusCode.equalsIgnoreCase("200")) {
                            // A 200 status gives, for example, "4 Left Over" at index 1; any other
                            // status shows "0 Left Over"; a parse error adds nothing here.
                            coversStatus.add(jsonObject.getString("pendingHW") + " Left Over");
                        } else {
                            coversStatus.add("0 Left Over");
                        }
                    } catch (Exception e) {
                    }
                }

                // Blank entry at index 2 for the TimeTable card, so attendance lands at index 3.
                coversStatus.add(" ");
                new GetStudentOverallAttendance().execute();
            }
        }
    }

    /**
     * Second step: fetches attendance totals, adds the Attendance card text, builds the pager,
     * then starts the tests request.
     */
    private class GetStudentOverallAttendance extends AsyncTask<String, Void, String> {
        String response = "null";

        @Override
        public String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Log.v(TAG, "URL - https://learning-portal.example/getStudentOverallAttendance?schemaName="
                    + sh_Pref.getString("schema", "") + "&studentId=" + sObj.getStudentId());
            Request request = new Request.Builder().url("https://learning-portal.example/getStudentOverallAttendance?"
                    + "schemaName=" + sh_Pref.getString("schema", "") + "&studentId=" + sObj.getStudentId()).build();
            try {
                response = client.newCall(request).execute().body().string();
                Log.v(TAG, "GetStudentOverallAttendance Responce- " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if(getActivity()!=null && isAdded()){
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String StatusCode = jsonObject.getString("StatusCode");
                        if (StatusCode.equalsIgnoreCase("200")) {
                            int totalLeaves = jsonObject.getInt("studentLeaves");
                            int totalAttendance = jsonObject.getInt("attendanceTakenDays");
                            // The cast makes this a float division, so zero days gives NaN instead
                            // of throwing. Example: 40 days with 2 leaves gives (38 * 100) / 40 =
                            // 95.0.
                            float attendance = (float) ((totalAttendance - totalLeaves) * 100) / totalAttendance;

                            // Zero attendance days shows "Not taken yet" instead of the computed
                            // value; the pager is built only for a 200 status.
                            coversStatus.add(totalAttendance == 0 ? "Not taken yet" : attendance + " %");
                            displayCovrflow();
                        }
                    } catch (Exception e) {
                        Log.v(TAG,e.getMessage());
                    }

                    // Hides the card placeholder two seconds later, whatever the parse outcome, as
                    // long as the response was not null.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shimmerCoverflow.setVisibility(View.GONE);
                            skeletonCoverflow.setVisibility(View.GONE);
                            shimmerCoverflow.stopShimmerAnimation();
                        }
                    },2000);
                }
                // The tests request starts even when the attendance response failed, so later
                // sections still load.
                new GetStudentTests().execute();
            }
        }
    }

    /**
     * Third step: fetches active tests for the student and branch, stores them in
     * allUpcomingTests, then starts the practice request.
     */
    private class GetStudentTests extends AsyncTask<String, Void, String> {
        String response = "null";

        @Override
        public String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Log.v(TAG, "URL - https://learning-portal.example/getStudentTests?schemaName=eka5398&studentId="
                    + sObj.getStudentId() + "&branchId=" + sObj.getBranchId() + "&flag=active");
            // Unlike the other requests, the schema here is a fixed literal, not the stored
            // "schema" preference.
            Request request = new Request.Builder().url("https://learning-portal.example/getStudentTests?" + "schemaName=" + "eka5398"
                    + "&studentId=" + sObj.getStudentId() + "&branchId=" + sObj.getBranchId() + "&flag=active").build();
            try {
                response = client.newCall(request).execute().body().string();
                Log.v(TAG, "Online Test List Responce- " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if(getActivity()!=null && isAdded()){
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String StatusCode = jsonObject.getString("StatusCode");
                        if (StatusCode.equalsIgnoreCase("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("StudentTest");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<StudentOnlineTests>>() {
                            }.getType();
                            // Gson maps the "StudentTest" array onto StudentOnlineTests groups;
                            // results are appended, so an earlier load's entries would remain.
                            allUpcomingTests.addAll(gson.fromJson(jsonArray.toString(), type));
                        }
                    } catch (Exception e) {

                    }

                    // setUpcomingTests runs two seconds later even when nothing was parsed, so the
                    // not-available text is shown for failures too.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUpcomingTests();
                        }
                    }, 2000);
                }
                // The practice request starts regardless of how the tests response turned out.
                new GetPracticeItems().execute();
            }
        }
    }

    /**
     * Final step: fetches recently practised chapters into listChapters and shows them; nothing is
     * chained after it.
     */
    private class GetPracticeItems extends AsyncTask<String, Void, String> {
        String response = "null";
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Log.v(TAG,"URL - https://learning-portal.example/getLastChaptersForPractice?schemaName="
                    + sh_Pref.getString("schema", "") + "&studentId=" + sObj.getStudentId());
        Request request = new Request.Builder().url(
                "https://learning-portal.example/getLastChaptersForPractice?" +
                        "schemaName=" + sh_Pref.getString("schema", "") + "&studentId=" + sObj.getStudentId()).build();
        try {
            response = client.newCall(request).execute().body().string();
            Log.v("TAG", "Chapter- " + response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if(getActivity()!=null && isAdded()){
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String StatusCode = jsonObject.getString("StatusCode");
                    if (StatusCode.equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("studentPracticeChapters");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<StudentPracChapObj>>(){}.getType();
                        // Cleared just before the refill so only the latest successful response is
                        // shown; on a failed parse the old list stays.
                        listChapters.clear();
                        listChapters.addAll(gson.fromJson(jsonArray.toString(), type));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Two seconds later the practice placeholder is swapped for the list, or for
                // nothing when no chapters were loaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRecyclerView();
                    }
                },2000);
            }
        }
    }


    }
}
