/*
 * Shows one course topic to a teacher as a set of swipeable tabs. onCreate copies topic and course
 * identifiers from the launching intent into fields and starts GetVideos. GetVideos shows a
 * blocking spinner, fetches the topic's videos over HTTP on a background thread and parses them
 * into videoList. Only after that finishes does displayTabView build the tabs, so whether a Video
 * tab appears depends on the fetched list. Each tab gets a TextView as its custom view, so the tab
 * listener can switch the selected title to bold.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Fragments.StudentCourseResources;
import quaretia.io.quaretia.Fragments.TeacherCourseQAFrag;
import quaretia.io.quaretia.Fragments.TeacherCourseSynopsisFrag;
import quaretia.io.quaretia.Model.TeacherTopicVideo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCourseTopicView extends AppCompatActivity {

    /**
     * Created in onCreate but filled only by displayTabView, which runs after the video request
     * completes.
     */
    TabAdapter adapter;
    /**
     * Created in the constructor, so it is never null; GetVideos.onPostExecute replaces its
     * contents and displayTabView reads its size.
     */
    List<TeacherTopicVideo> videoList;

    public static final String TAG = "Nemo -" + TeacherCourseTopicView.class.getName();

    /**
     * Copied from intent extras in onCreate and read by GetVideos.doInBackground on its worker
     * thread when the query string is built.
     */
    private String courseId, courseName, schemaName, branchId;
    private Toolbar toolbar;

    @BindView(R.id.tablayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    public TeacherCourseTopicView() {
        this.videoList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_topic_view);
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        // The activity title set here is what the toolbar shows once it becomes the support action
        // bar below.
        setTitle(getIntent().getStringExtra("topicName"));
        setSupportActionBar(toolbar);
        // View.setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21)
            toolbar.setElevation(0);

        // Cannot be null here because setSupportActionBar was just called with a real toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adapter = new TabAdapter(getSupportFragmentManager());

        branchId = getIntent().getStringExtra("branchId");
        courseId = getIntent().getStringExtra("courseId");
        courseName = getIntent().getStringExtra("courseName");
        schemaName = getIntent().getStringExtra("schemaName");
        // The fields above must be assigned before this call, because doInBackground reads
        // branchId and courseId from them; the topic id travels as params[0].
        new GetVideos().execute(getIntent().getStringExtra("topicId"), courseId, courseName, schemaName );

    }

    /**
     * The order of addFragment calls fixes the tab order. For example, with three videos there are
     * six tabs starting at Video; with zero videos there are five, and Q&A is at position 0.
     */
    public void displayTabView() {
        if (videoList.size() > 0)
            adapter.addFragment(new TeacherTopicVideoFrag(), "Video");
        adapter.addFragment(new TeacherCourseQAFrag(), "Q&A");
        adapter.addFragment(new TeacherCourseSynopsisFrag(), "Summary");
        adapter.addFragment(new TeacherTopicTextBookFrag(), "Text Book");
        adapter.addFragment(new TeacherTopicQuesFrag(), "Questions");
        adapter.addFragment(new StudentCourseResources(), "Resources");
        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, taking each title from TabAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Replaces each tab's default content with a TextView that carries the same text, so its
        // typeface can be changed; tab 0 starts bold because it is the initially selected page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tv = new TextView(this);
                tab.setCustomView(tv);
                // setCustomView has to come first: the tab adds the TextView to its own layout,
                // and that is what gives it layout params to adjust here.
                tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.setText(tab.getText());
                if (i == 0)
                    tv.setTypeface(null, Typeface.BOLD);
            }
        }

        // The casts in this listener rely on every tab having been given a TextView custom view by
        // the loop above.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // change text style
                TextView tv_selected = (TextView) tab.getCustomView();
                tv_selected.setTypeface(null, Typeface.BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // change text style
                TextView tv_unselected = (TextView) tab.getCustomView();
                tv_unselected.setTypeface(null, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button; returning true marks the event
        // handled.
        onBackPressed();
        return true;
    }

    /**
     * Keeps two parallel lists in which index i of each describes the same page; addFragment
     * appends to both, so they stay the same length.
     */
    public class TabAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String tabTitle) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(tabTitle);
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

    /**
     * Takes the topic id as params[0] and returns the raw response body, or the literal text
     * "null" if the request throws.
     */
    public class GetVideos extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        public GetVideos() {
            super();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            loading = new ProgressDialog(TeacherCourseTopicView.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            String Response = "null";
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            Request.Builder request = new Request.Builder();
            StringBuilder builder = new StringBuilder();
            String url;
            url = builder.append("https://backend.example/getTopicVideos?").append("schemaName=eka5398").append("&topicId=" + params[0]).append("&branchId=" + branchId).append("&courseId=" + courseId).append("&courseName=" + courseName).toString();
            // try-with-resources closes the response after its body has been read into a string.
            try (Response response = client.newCall(request.url(url).build()).execute()) {
                Response = response.body().string();
                Log.v(TAG, "Video response - " + Response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Response;
        }

        @Override
        public void onPostExecute(String strResponse) {
            super.onPostExecute(strResponse);
            // If the body is not a JSON object, for example the text "null" after a network error,
            // the JSONObject constructor throws: a toast is shown and no tabs are built.
            if (strResponse != null) {
                try {
                    JSONObject jsonRootObject = new JSONObject(strResponse);
                    // getString also coerces a numeric StatusCode, so both 200 and "200" pass. On
                    // any other status, or when TopicVideos is absent, videoList is left unchanged
                    // but the tabs are still built.
                    if (jsonRootObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        if (jsonRootObject.has("TopicVideos")) {
                            JSONArray jsonArray = jsonRootObject.getJSONArray("TopicVideos");Gson gson = new Gson();
                            Type type = new TypeToken<List<TeacherTopicVideo>>(){}.getType();
                            // Clearing first makes the fetched list replace, rather than extend,
                            // any earlier contents.
                            videoList .clear();
                            // The TypeToken keeps the List<TeacherTopicVideo> element type at
                            // runtime, which Gson needs in order to build TeacherTopicVideo
                            // objects instead of generic maps.
                            videoList.addAll(gson.fromJson(jsonArray.toString(), type));

                            Log.v(TAG, "Video Size - " + videoList.size());

                        }
                    }
                    displayTabView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TeacherCourseTopicView.this, "The topic could not be loaded, please try again", Toast.LENGTH_SHORT).show();
                }
            }
            // The catch sits inside this block, so the dialog is dismissed after parse errors as
            // well.
            loading.dismiss();
        }
    }
}
