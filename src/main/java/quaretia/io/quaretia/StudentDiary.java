/*
 * Shows a student's homework for one month as one tab per homework plus a final Personal Notes
 * tab, or a message when the month has none. The chosen month and year are kept in selMon and
 * selYear. GetStudentHomeWorks requests that month for the studentId from the intent, both on
 * first load and after each pick in the month-year dialog. Its onPostExecute replaces hwList and
 * calls displayTabs, which rebuilds the tabs and a fresh pager adapter. Tapping a tab moves the
 * pager through this activity's tab listener, and a page-change listener keeps the tab in step
 * when swiping.
 */
package quaretia.io.quaretia;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Adapter.DairyDynamicFragment;
import quaretia.io.quaretia.Fragments.StudentDiaryPersonalNotes;
import quaretia.io.quaretia.Model.HomeWork;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Utils.MonthYearPickerDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDiary extends AppCompatActivity implements TabLayout.BaseOnTabSelectedListener {
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    public static final String TAG = StudentDiary.class.getName();

    TabLayout diaryTablayout;
    ViewPager diaryPager;
    TextView tvMsg;
    TextView tvMonyear;

    private Toolbar toolbar;
    /**
     * Text shown when there are no homework tabs: the server's MESSAGE on a non-200 status, or a
     * fixed error on a parse failure.
     */
    String msg;
    Calendar calendar = Calendar.getInstance();
    private int mDay;
    List<HomeWork> hwList = new ArrayList<>();
    StudentObj sObj;

    String studentId;

    /**
     * Calendar.MONTH is zero-based, so adding one gives 1 to 12; for example, MONTH 2 becomes 3.
     */
    public int selMon = calendar.get(Calendar.MONTH) + 1;
    public int selYear = calendar.get(Calendar.YEAR);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_diary);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Class Diary");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvMonyear = findViewById(R.id.tv_monyear);

        diaryTablayout = findViewById(R.id.diaryTablayout);
        diaryPager = findViewById(R.id.diaryPager);
        tvMsg = findViewById(R.id.tv_msg);

        init();

        // The first load uses the current month and year set in the field initialisers.
        new GetStudentHomeWorks().execute();

        // Registers this activity so that selecting a tab pages the ViewPager in onTabSelected.
        diaryTablayout.addOnTabSelectedListener(this);

    }

    private void init() {
        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        Intent i = getIntent();
        studentId = i.getStringExtra("studentId");


        // Turns the numbers into a header label. For example, selMon 3 parses through "MM/yyyy" as
        // "3/year" and is printed with "MMMM yyyy" as the full month name and year in the default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        Date d = null;
        try {
            d = sdf.parse(selMon + "/" + selYear);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
        tvMonyear.setText(monthYearFormat.format(d));

    }

    public void displayTabs() {
        // Clears the old tabs first, so reloading another month does not add to the previous list.
        diaryTablayout.removeAllTabs();
        if (hwList.size() > 0) {
            diaryTablayout.setVisibility(View.VISIBLE);
            diaryPager.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
            // For n homeworks this adds n tabs labelled with each description, then Personal
            // Notes, giving n + 1 tabs; that count becomes the pager's page count.
            for (int i = 0; i < hwList.size(); i++) {
                diaryTablayout.addTab(diaryTablayout.newTab().setText(hwList.get(i).getHomeWorkDesc()));
            }
            diaryTablayout.addTab(diaryTablayout.newTab().setText("Personal Notes"));

            HWPagerAdapter adapter = new HWPagerAdapter(getSupportFragmentManager(), diaryTablayout.getTabCount(), hwList);
            diaryPager.setAdapter(adapter);
            diaryPager.setOffscreenPageLimit(1);
            diaryPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(diaryTablayout));
        } else {
            diaryTablayout.setVisibility(View.GONE);
            diaryPager.setVisibility(View.GONE);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        diaryPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * The page count is fixed when the adapter is built. getItem treats the last tab position as
     * Personal Notes and every earlier position as the homework at the same index. With three
     * homeworks, positions 0 to 2 are homework pages and 3 is the notes page.
     */
    public class HWPagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        List<HomeWork> hwList;

        public HWPagerAdapter(FragmentManager fm, int NumOfTabs, List<HomeWork> hwList) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.hwList = hwList;
        }

        @Override
        public Fragment getItem(int position) {
            if (position != diaryTablayout.getTabCount() - 1) {
                return DairyDynamicFragment.newInstance(position, hwList.get(position));
            } else {
                return new StudentDiaryPersonalNotes();
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }


    @OnClick(R.id.tv_monyear)
    public void onViewClicked() {
        MonthYearPickerDialog dialog=new MonthYearPickerDialog();
        dialog.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                selMon=monthOfYear;
                selYear=year;
                SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
                Date d = null;
                try {
                    d = sdf.parse(monthOfYear + "/" + year);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
                tvMonyear.setText(monthYearFormat.format(d));

                // Each pick starts a new request for the selected month and year.
                new GetStudentHomeWorks().execute();
            }
        });

        dialog.show(getSupportFragmentManager(),"MonthYearPickerDialog");
    }

    /**
     * Shows a spinner that cannot be cancelled while the request runs; onPostExecute updates the
     * tabs and then dismisses it.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetStudentHomeWorks extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(StudentDiary.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            OkHttpClient client = new OkHttpClient.Builder().
                    connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request.Builder builder = new Request.Builder();
            // Left as the text "null" on an IOException, which then fails JSON parsing in
            // onPostExecute and shows the error message.
            String responseString = "null";
            Response response = null;
            // selMon and selYear are read when the background work runs, so the request uses the
            // month picked just before execute.
            String url = "https://learning-portal.example/getStudentHomeWorks?schemaName=eka5398&studentId=" + studentId+"&monthId="+ selMon +"&yearId="+selYear;
            Log.v(TAG, url);
            try {
                response = client.newCall(builder.url(url).build()).execute();
                responseString = response.body().string();
                Log.v(TAG, "HW Sub responce - " + responseString);
            }catch (IOException e){
                Log.e(TAG,"Error while getting the student home works",e);
            }
            return  responseString;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObjResponse = new JSONObject(result);
                    if (jsonObjResponse.getString("StatusCode").equalsIgnoreCase("200")) {
                        // On a 200 status with the key, the list is replaced and tabs are rebuilt;
                        // a 200 without the key leaves the current tabs unchanged.
                        if (jsonObjResponse.has("studentHomeWorkDetails")) {
                            JSONArray hwArry = jsonObjResponse.getJSONArray("studentHomeWorkDetails");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<HomeWork>>() {
                            }.getType();
                            hwList.clear();
                             // Gson returns a new list, which replaces the field; the clear above
                             // acts on the previous list object.
                             hwList = gson.fromJson(hwArry.toString(),listType);
                            Log.v(TAG,"hwListSize - "+hwList.size());
                            displayTabs();
                        }
                    } else {
                        // On any other status the list is emptied, so displayTabs hides the tabs
                        // and shows the server's message.
                        msg= jsonObjResponse.getString("MESSAGE");
                        hwList.clear();
                        displayTabs();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure, or the "null" placeholder, the list is emptied and this
                // fixed text is shown instead of tabs.
                msg = "The homework could not be loaded, please try again";
                hwList.clear();
                displayTabs();
            }
            // The spinner is dismissed on every path, after the tabs or the message have been
            // updated.
            loading.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
