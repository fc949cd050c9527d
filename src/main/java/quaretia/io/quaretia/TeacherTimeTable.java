/*
 * Shows a teacher's weekly timetable as one swipeable tab per day. On creation the stored teacher
 * record is read from shared preferences. A background task then fetches the timetable for that
 * teacher's user and branch ids, parses it into timetableList and builds the tabs and pager from
 * it. Tabs and pager stay in step both ways: selecting a tab moves the pager through
 * onTabSelected, and swiping moves the tab through a page-change listener added once data arrives.
 * Finally the tab whose label appears in today's weekday name is selected.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Fragments.TeacherTimeTableDynamicFragment;
import quaretia.io.quaretia.Model.TeacherObj;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherTimeTable extends AppCompatActivity implements TabLayout.BaseOnTabSelectedListener{

    public static final String TAG = TeacherTimeTable.class.getName();

    @BindView(R.id.timetableTablayout)
    TabLayout timetableTablayout;
    @BindView(R.id.timetablePager)
    ViewPager timetablePager;

    SharedPreferences sh_Pref;
    /**
     * Filled by init from the stored JSON; doInBackground reads its user and branch ids, so init
     * must run before the task starts.
     */
    TeacherObj teacherObj;
    /**
     * Day entries from the last successful response, in server order; tab i, page i and entry i
     * all refer to the same day.
     */
    List<TeacherTimeTableObj> timetableList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_time_table);
        ButterKnife.bind(this);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("TimeTable");

        timetableTablayout = findViewById(R.id.timetableTablayout);
        timetablePager = findViewById(R.id.timetablePager);

        // init comes first because the fetch started next reads teacherObj on a worker thread.
        init();
        new GetTeacherTimeTable().execute();

        // Tab taps drive the pager; the opposite direction is wired in displayTimeTabletabs once
        // pages exist.
        timetableTablayout.addOnTabSelectedListener(this);
    }

    private void init(){
        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        Gson gsonTeacherObj = new Gson();
        String jsonTeacherObj = sh_Pref.getString("teacherObj", "");
        // When nothing is stored under this key the empty default makes Gson return null, so
        // teacherObj is usable only after a teacher record has been saved.
        teacherObj = gsonTeacherObj.fromJson(jsonTeacherObj, TeacherObj.class);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves like back and closes this screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        timetablePager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Fetches the timetable off the main thread and shows a non-cancelable spinner until
     * onPostExecute runs.
     */
    private class GetTeacherTimeTable extends AsyncTask<String, Void, String> {
        ProgressDialog loading;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherTimeTable.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // Returned unchanged when the request throws IOException; the literal text "null" then
            // fails JSON parsing in onPostExecute, the JSONException is caught and no tabs are
            // built.
            String responceStr = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            Log.v(TAG,"URL - "+new AppUrls().getTeacherTimetable+"?"+AppUrls.schemaName+"="+ AppUrls.KEY_SCHEMA_NAME +
                    "&"+ AppUrls.userId+"="+ teacherObj.getUserId()+
                    "&"+ AppUrls.branchId+"="+ teacherObj.getBranchId());

            Request request = null;
            try {
                StringBuilder urlBuilder = new StringBuilder();
                // The query is the schema name, user id and branch id joined with '&', the same
                // URL that is logged above.
                urlBuilder.append(new AppUrls().getTeacherTimetable+"?")
                        .append(AppUrls.schemaName+"="+AppUrls.KEY_SCHEMA_NAME).append("&")
                        .append(AppUrls.userId+"="+teacherObj.getUserId()).append("&")
                        .append(AppUrls.branchId+"="+teacherObj.getBranchId());

                request = new Request.Builder()
                        .url(urlBuilder.toString())
                        .build();
                Response response = client.newCall(request).execute();
                responceStr = response.body().string();
                Log.v(TAG,"TimeTable responce - "+responceStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responceStr;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Only a StatusCode of "200" builds tabs; any other code leaves the screen
                    // empty, though the dialog is still dismissed below.
                    if (jsonObj.getString("StatusCode").equalsIgnoreCase("200")) {

                        JSONArray jsonArray = jsonObj.getJSONArray("teacherTimetable");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TeacherTimeTableObj>>() {}.getType();
                        // Cleared before filling so a repeated run does not append duplicate days.
                        timetableList.clear();
                        timetableList.addAll((Collection<? extends TeacherTimeTableObj>) gson.fromJson(jsonArray.toString(), type));
                        displayTimeTabletabs();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            loading.dismiss();
        }
    }


    /**
     * Serves one TeacherTimeTableDynamicFragment per day; as a state adapter it may destroy
     * off-screen pages and later recreate them through getItem.
     */
    public class TimetablePagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        List<TeacherTimeTableObj> timetable;

        public TimetablePagerAdapter(FragmentManager fm, int NumOfTabs, List<TeacherTimeTableObj> timetableObjList) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.timetable = timetableObjList;
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(TAG,"periods - "+timetable.get(position).getPeriodDetails().size());
            return TeacherTimeTableDynamicFragment.newInstance(position, timetable.get(position));
        }

        @Override
        public int getCount() {
            // Fixed at construction to the tab count, which matches the list size because one tab
            // is added per entry.
            return mNumOfTabs;
        }
    }

    public void displayTimeTabletabs(){
        // With an empty list no tabs, adapter or page listener are set up.
        if(timetableList.size() >0) {
            for (int i = 0; i < timetableList.size(); i++) {
                timetableTablayout.addTab(timetableTablayout.newTab().setText(timetableList.get(i).getDayName()));
            }
            final TimetablePagerAdapter adapter = new TimetablePagerAdapter(getSupportFragmentManager(), timetableTablayout.getTabCount(), timetableList);
            timetablePager.setAdapter(adapter);
            // Keeps one page on each side of the current one alive.
            timetablePager.setOffscreenPageLimit(1);
            timetablePager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(timetableTablayout));

            Calendar now = Calendar.getInstance();
            Log.v(TAG, "calendar day - " + now.get(Calendar.DAY_OF_WEEK));
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
            Log.v(TAG, "calendar day - " + simpleDateformat.format(new Date()));

            // Full weekday name in the device's default locale, upper-cased, for example MONDAY.
            String todayDay = simpleDateformat.format(new Date()).toUpperCase();
            for (int i = 0; i < timetableTablayout.getTabCount(); i++) {
                // Matches when the tab label is contained in today's name: a label of MONDAY or
                // MON matches MONDAY, but Monday does not, because only todayDay is upper-cased.
                // The loop does not stop at a match, so if several labels match, the last one ends
                // up selected.
                if (todayDay.contains(timetableTablayout.getTabAt(i).getText())) {
                    Log.v(TAG, "calendar day - " + todayDay);
                    timetableTablayout.getTabAt(i).select();
                }
            }
        }
    }
}
