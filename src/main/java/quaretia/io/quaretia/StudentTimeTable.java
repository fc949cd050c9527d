/*
 * Shows a class section's timetable as one tab and one swipeable page per day. init resolves the
 * section id, either from an intent extra when a teacher or admin is logged in or from the stored
 * student JSON, and onCreate then starts GetSectionTimeTable if the device is online. That task
 * fetches the timetable over HTTP and, back on the main thread, parses the reply into
 * timetableList before calling displayTimeTabletabs. displayTimeTabletabs builds the tabs and the
 * pager adapter from that list and selects today's tab. Tab taps move the pager through
 * onTabSelected, and swipes move the tabs through a TabLayoutOnPageChangeListener.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Adapter.TimeTableDynamicFragment;
import quaretia.io.quaretia.Model.SectionTimeTableObj;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Utils.NetworkConnectivity;
import quaretia.io.quaretia.Utils.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentTimeTable extends AppCompatActivity implements TabLayout.BaseOnTabSelectedListener {
    public static final String TAG = StudentTimeTable.class.getName();
    SharedPreferences sh_Pref;
    StudentObj sObj;
    String sectionId;
    /**
     * Filled only in onPostExecute on the main thread; tab titles and adapter pages are both read
     * from it by index, so tab i shows day i.
     */
    List<SectionTimeTableObj> timetableList = new ArrayList<>();
    private Toolbar toolbar;
    TabLayout timetableTablayout;
    ViewPager timetablePager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_timetable);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("TimeTable");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        timetableTablayout = findViewById(R.id.timetableTablayout);
        timetablePager = findViewById(R.id.timetablePager);

        // Must run before the fetch, because it sets sectionId, which is passed as the task's only
        // parameter.
        init();

        if (NetworkConnectivity.isConnected(this)) {
            new GetSectionTimeTable().execute(sectionId);
        } else {
            /*Alert shown if device does not have network connectivity*/
            new Utils().alertDialog(1, this, this.getString(R.string.error_connect), this.getString(R.string.error_internet),
                    this.getString(R.string.action_settings), this.getString(R.string.action_close));
        }

        timetableTablayout.addOnTabSelectedListener(this);
    }

    private void init() {

        // Holds the login flags and the stored student; the file name is the same value sent as
        // schemaName in the request.
        sh_Pref = getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        boolean isTeacherLoggedIn = sh_Pref.getBoolean("teacher_loggedin", false);
        boolean adminLoggedIn = sh_Pref.getBoolean("admin_loggedin", false);

        /*Timetable opened either by teacher/admin or student
         *Teacher/admin - sectionId is received through intent
         *Student - sectionId is read from the stored student in sharedPreferences*/
        if (isTeacherLoggedIn || adminLoggedIn) {
            sectionId = getIntent().getStringExtra("sectionId");
        } else {
            // The student is stored as JSON under studentObj and rebuilt with Gson only to read
            // its section id.
            sObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
            sectionId = sObj.getClassCourseSectionId();
        }
    }

    public void displayTimeTabletabs(){
        // With an empty list no tabs or adapter are created, so the screen stays blank.
        if (timetableList.size()>0){
            for (int index = 0; index < timetableList.size(); index++) {
                timetableTablayout.addTab(timetableTablayout.newTab().setText(timetableList.get(index).getDayName()));
            }

            // The page count is the number of tabs just added, which equals timetableList.size().
            timetablePager.setAdapter(new TimetablePagerAdapter(getSupportFragmentManager(), timetableTablayout.getTabCount(),
                    timetableList));
            // Keeps one page on each side of the current page alive.
            timetablePager.setOffscreenPageLimit(1);
            timetablePager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(timetableTablayout));

            Log.v(TAG,"calendar day - "+Calendar.getInstance().get(Calendar.DAY_OF_WEEK));

            // "EEEE" gives the full weekday name in the device's default locale, e.g. "Monday",
            // which becomes "MONDAY" after uppercasing, so a tab matches only if the server's day
            // name is in that language and uppercase.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
            Log.v(TAG,"calendar day - "+simpleDateformat.format(new Date()));

            String calendarDay = simpleDateformat.format(new Date()).toUpperCase();

            for(int i = 0; i<timetableTablayout.getTabCount(); i++) {
                // Uses contains, so a tab titled "MON" also matches "MONDAY"; if several tabs
                // match, the last one selected stays selected.
                if (calendarDay.contains(timetableTablayout.getTabAt(i).getText())) {
                    Log.v(TAG,"calendar day - "+calendarDay);
                    timetableTablayout.getTabAt(i).select();
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Covers only the tab-to-pager direction; the page-change listener added in
        // displayTimeTabletabs moves the tabs when the user swipes.
        timetablePager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * The state pager adapter may destroy off-screen fragments and call getItem again, so each
     * page is rebuilt from the list entry at its position.
     */
    public class TimetablePagerAdapter extends FragmentStatePagerAdapter {

        int mNumOfTabs;
        List<SectionTimeTableObj> timetable;

        public TimetablePagerAdapter(FragmentManager fm, int NumOfTabs, List<SectionTimeTableObj> timetable) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.timetable = timetable;

        }

        @Override
        public Fragment getItem(int position) {
            // Positions run from 0 to mNumOfTabs minus 1, which stays inside the list because the
            // count came from its size.
            return TimeTableDynamicFragment.newInstance(position, timetable.get(position));
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    /**
     * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on it, so
     * only those two touch views and timetableList.
     */
    private class GetSectionTimeTable extends AsyncTask<String, Void, String> {
        ProgressDialog loading;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(StudentTimeTable.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be dismissed by the user; it closes only at the end of
            // onPostExecute.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            // On IOException this text is returned unchanged; parsing it in onPostExecute throws
            // JSONException, which is caught there, so no tabs appear.
            String responseStr = "null";
            // Each timeout is 30 seconds, so a stalled connect, write or read ends in IOException
            // after that long.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                    .build();

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            Request.Builder builder = new Request.Builder();

            // A GET request whose schema name and section id are passed as query parameters.
            StringBuilder getRequestUrl = new StringBuilder();
            getRequestUrl.append("https://schoolportal.example/getSectionTimeTable?");
            getRequestUrl.append("schemaName=");
            getRequestUrl.append("eka5398");
            getRequestUrl.append("&sectionId=");
            getRequestUrl.append(params[0]);

            Log.v(TAG, getRequestUrl.toString());

            Request request = builder.url(getRequestUrl.toString()).build();

            try {
                okhttp3.Response response = client.newCall(request).execute();
                responseStr = response.body().string();
                Log.v(TAG, "Month Wise Attendance analysis- " + responseStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseStr;
        }


        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {

                try {
                    JSONObject mainObject = new JSONObject(s);
                    String statusCode = mainObject.getString("StatusCode");
                    // The list is replaced only when StatusCode equals "200", compared ignoring
                    // case; any other code leaves the screen as it was.
                    if (statusCode.equalsIgnoreCase("200")) {
                        JSONArray timetableArray = mainObject.getJSONArray("sectionTimeTable");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<SectionTimeTableObj>>() {}.getType();

                        // Clearing first means the list is replaced, not appended to, when the
                        // reply is parsed.
                        timetableList.clear();
                        timetableList.addAll(gson.fromJson(timetableArray.toString(), listType));
                        displayTimeTabletabs();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not parsing succeeded, because JSONException is caught above.
            loading.dismiss();
        }
    }
}
