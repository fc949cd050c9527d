/*
 * Shows one course topic as swipeable tabs, where the set of tabs depends on the content type in
 * the launching intent and on whether the topic has any active videos. onCreate sets up the
 * toolbar, then init reads the intent extras and the stored student record, then GetVideos runs.
 * displayTabView is called only from that task's onPostExecute, so the tabs appear once the video
 * request has finished or failed. The public getters expose the topic, chapter, subject, schema
 * and content type to other components. startPractice and startTest open the practice and
 * mock-test screens with the same context.
 */
package quaretia.io.quaretia;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Fragments.StudentCourseActiviesFrag;
import quaretia.io.quaretia.Fragments.StudentCourseHwFrag;
import quaretia.io.quaretia.Fragments.StudentCoursePracFrag;
import quaretia.io.quaretia.Fragments.StudentCourseQAFrag;
import quaretia.io.quaretia.Fragments.StudentCourseResources;
import quaretia.io.quaretia.Fragments.StudentCourseResultFrag;
import quaretia.io.quaretia.Fragments.StudentCourseSynopsisFrag;
import quaretia.io.quaretia.Fragments.StudentCourseTestFrag;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Model.TeacherTopicVideo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCourseTopicView extends AppCompatActivity {
    private static final String TAG ="AppDev -" + StudentCourseTopicView.class.getName();
    /**
     * Chooses the tab set in displayTabView, compared case-insensitively against the two
     * foundation content types.
     */
    private String contentType = null;
    /**
     * Set from the intent in init; onCreate reads the same extra again into a local variable that
     * it passes to GetVideos.
     */
    private String topicId = null;
    private String branchId = null;
    private String schemaName = null;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    SharedPreferences sh_Pref;
    TabAdapter adapter;
    /**
     * Holds only videos whose isActive is "1"; a non-empty list is what adds the Video tab.
     */
    private List<TeacherTopicVideo> videoList = new ArrayList<>();
    private SharedPreferences.Editor toEdit;
    /**
     * Decoded from the JSON string kept in shared preferences; its course id and course name go
     * into the video request.
     */
    StudentObj sObj;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_course_topic_view);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        String topicName = getIntent().getStringExtra("topicName");
        setTitle(topicName);
        setSupportActionBar(toolbar);
        // View.setElevation exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The adapter starts empty; fragments are added to it only in displayTabView, after the
        // video request returns.
        adapter = new TabAdapter(getSupportFragmentManager());
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);
        // Must run before GetVideos starts, because doInBackground reads branchId and sObj set
        // here.
        init();
        String topicId = getIntent().getStringExtra("topicId");
        new GetVideos().execute(topicId);
    }

    private void init()
    {
        Intent intent = getIntent();
        contentType = intent.getStringExtra("contentType");
        topicId = intent.getStringExtra("topicId");
        branchId = intent.getStringExtra("branchId");
        schemaName=intent.getStringExtra("schemaName");
        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        String studentData = sh_Pref.getString("studentObj", "");
        Gson gson=new Gson();
        sObj =gson.fromJson(studentData,StudentObj.class);
    }

    /**
     * quesNo is sent under the "que_NO" extra; content type and topic id come from the fields,
     * while the topic name is read from this activity's intent.
     */
    public void startPractice(int quesNo) {
        Intent intent = new Intent(this, StudentPracticeTestNew.class);
        intent.putExtra("contentType", contentType);
        intent.putExtra("topicId", topicId);
        intent.putExtra("que_NO", quesNo);
        intent.putExtra("topicName",getIntent().getStringExtra("topicName"));
        startActivity(intent);
    }

    /**
     * The course, class, subject and chapter ids are forwarded straight from the intent that
     * opened this screen, not from fields.
     */
    public void startTest() {
        Intent intent = new Intent(this, StudentMockTest.class);
        intent.putExtra("contentType", contentType);
        intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
        intent.putExtra("classId", getIntent().getStringExtra("classId"));
        intent.putExtra("subId", getIntent().getStringExtra("subId"));
        intent.putExtra("chapterId",getIntent().getStringExtra("chapterId"));
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicName",getIntent().getStringExtra("topicName"));
        startActivity(intent);
    }

    /**
     * Keeps two parallel lists, so index i pairs the fragment at i with its title at i;
     * addFragment appends to both, which keeps their sizes equal for getItem, getPageTitle and
     * getCount.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    public String getContentType() {
        return contentType;
    }

    public String getTopicId() {
        return topicId;
    }
    public String getSchemaName()
    {
        return schemaName;
    }
    /**
     * Read from the intent on every call rather than cached in a field.
     */
    public String getChapterid()
    {
        return getIntent().getStringExtra("chapterId");
    }
    public String getSubjectId()
    {
        return getIntent().getStringExtra("subId");
    }
    /**
     * Foundation content types get four tabs. Every other type gets eight fixed tabs, plus Video
     * first when videoList has items, plus Activites when the topic name matches
     * case-insensitively. For example, a topic with two active videos and any other name gets nine
     * tabs, with Video at position 0.
     */
    private  void  displayTabView(){
        if(contentType.equalsIgnoreCase("IIT-Foundation") || contentType.equalsIgnoreCase("NEET-Foundation")){
            adapter.addFragment(new StudentCoursePracFrag(), "Practice");
            adapter.addFragment(new StudentCourseTestFrag(), "Mock Test");
            adapter.addFragment(new StudentCourseResultFrag(),"Test Result");
            adapter.addFragment(new StudentCourseHwFrag(),"HomeWorks");
        }else{
            if (videoList.size() > 0)
            {
                adapter.addFragment(new TeacherTopicVideoFrag(), "Video");
            }

            if(getIntent().getStringExtra("topicName").equalsIgnoreCase("Acid, Bases and Salts"))
            {
                adapter.addFragment(new StudentCourseActiviesFrag(),"Activites");
            }

            adapter.addFragment(new StudentCourseQAFrag(),"Q&A");
            adapter.addFragment(new StudentCourseSynopsisFrag(),"Summary");
            adapter.addFragment(new TeacherTopicTextBookFrag(), "Text Book");
            adapter.addFragment(new StudentCoursePracFrag(), "Practice");
            adapter.addFragment(new StudentCourseTestFrag(), "Mock Test");
            adapter.addFragment(new StudentCourseResultFrag(),"Test Result");
            adapter.addFragment(new StudentCourseResources(),"Resources");
            adapter.addFragment(new StudentCourseHwFrag(),"HomeWorks");
        }

        // setupWithViewPager creates the tabs from getPageTitle, so the loop below can only run
        // after it.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Replaces each tab's default label with a TextView so the listener below can switch its
        // typeface. getLayoutParams is read only after setCustomView has attached the view to its
        // tab.
        for(int i=0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null) {
                TextView tabTextView = new TextView(this);
                tab.setCustomView(tabTextView);
                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.setText(tab.getText());
                //First tab is the selected tab, so if i==0 then set BOLD typeface
                if(i == 0) {
                    tabTextView.setTypeface(null, Typeface.BOLD);
                }
            }
        }
        // Selected tabs turn bold and unselected ones return to normal. When the Video tab exists
        // it is always added first, which is why position 0 is used to reach its fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                TextView text = ((TextView)tab.getCustomView());
                text.setTypeface(null, Typeface.BOLD);
                if(tab.getText().toString().equalsIgnoreCase("Video")){
                    // Calls onResume directly on the video fragment so it runs its resume logic
                    // again when its tab is reselected after switching away.
                    adapter.getItem(0).onResume();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView text = ((TextView)tab.getCustomView());
                text.setTypeface(null, Typeface.NORMAL);
                //Removing the HTML video string when you choose another tab
                if(tab.getText().toString().equalsIgnoreCase("Video")){
                    ((TeacherTopicVideoFrag)adapter.getItem(0)).webView.loadUrl("about:blank");
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Shows a spinner that cannot be cancelled while the request runs; onPostExecute builds the
     * tabs and then dismisses it.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetVideos extends AsyncTask<String, Void, String> {
        ProgressDialog loading;
        SharedPreferences sh_Pref;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(StudentCourseTopicView.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            // A new client with 30-second connect, write and read timeouts is built for each run.
            OkHttpClient client = new OkHttpClient.Builder().
                    connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request.Builder builder = new Request.Builder();
            StringBuilder videosUrl = new StringBuilder("https://learning-portal.example/getTopicVideos?");
            videosUrl.append("schemaName=").append("eka5398").append("&");
            // The topic id comes from the execute argument, the branch from the intent, and the
            // course id and name from the stored student record.
            videosUrl.append("topicId=").append(arg0[0]).append("&");
            videosUrl.append("branchId=").append(branchId).append("&");
            videosUrl.append("courseId=").append(sObj.getCourseId()).append("&");
            videosUrl.append("courseName=").append(sObj.getCourseName());
            // If the call throws, the literal text "null" is returned. Parsing it as a JSONObject
            // in onPostExecute throws JSONException, so the failure ends in the toast branch.
            String responseString =  "null";
            // try-with-resources closes the response after the body has been read.
            try(Response response = client.newCall(builder.url(videosUrl.toString()).build()).execute()) {
                responseString = response.body().string();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return  responseString;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObjResponse = new JSONObject(result);
                    // StatusCode is compared as a string, so a numeric 200 in the JSON still
                    // matches through getString.
                    if (jsonObjResponse.getString("StatusCode").equalsIgnoreCase("200")) {
                        if (jsonObjResponse.has("TopicVideos")) {
                            JSONArray jsonArray = jsonObjResponse.getJSONArray("TopicVideos");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<TeacherTopicVideo>>() {
                            }.getType();
                            videoList.clear();
                            // Filters before Gson runs. For example, three entries with isActive
                            // "1", "0", "1" leave two videos in the list.
                            JSONArray activeVideos = new JSONArray();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).getString("isActive").equalsIgnoreCase("1")) {
                                    activeVideos.put(jsonArray.getJSONObject(i));
                                }
                            }
                            videoList.addAll(gson.fromJson(activeVideos.toString(), listType));
                        }
                    }
                    // Tabs are built for any parsed response; with a non-200 status or no
                    // TopicVideos key, videoList stays empty and no Video tab is added.
                    displayTabView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(StudentCourseTopicView.this, "Videos could not be loaded", Toast.LENGTH_SHORT).show();
                // Even on a parse failure the topic's other tabs are still shown, without a Video
                // tab.
                displayTabView();
            }
            loading.dismiss();
        }
    }

    public  String getTopicName()
    {
        return getIntent().getStringExtra("topicName");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
