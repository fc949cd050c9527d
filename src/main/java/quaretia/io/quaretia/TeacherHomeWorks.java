/*
 * Lets a teacher browse a section's homework month by month, open a screen to add new homework,
 * and send SMS homework notifications to the whole section. Branch and section ids come from the
 * launching intent. On every resume and after every month pick, a background task fetches that
 * month's homework, replaces the shared list and rebuilds one tab and one pager page per item. The
 * selected month and year fields are shared by the header label, the picker callback and the fetch
 * request. A second background task posts a notification request for the section and shows a toast
 * if it succeeds.
 */
package quaretia.io.quaretia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import quaretia.io.quaretia.Fragments.TeacherHWDynamicFragment;
import quaretia.io.quaretia.Model.HomeWork;
import quaretia.io.quaretia.Model.TeacherCCSSSubject;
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

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherHomeWorks extends AppCompatActivity implements TabLayout.BaseOnTabSelectedListener {
    public static final String TAG = TeacherHomeWorks.class.getName();
    private Toolbar toolbar;
    TextView tvMonyear;
    TextView tvSendSMS;
    TabLayout tablayTeachHW;
    ViewPager vpTeachHW;
    TextView tvMsg;
    ImageView imgadd;
    /**
     * Captured when the activity is constructed, so selMon and selYear start at the current month.
     * Calendar.MONTH is zero-based, so the +1 gives the 1 to 12 form; for example MONTH 2 becomes
     * selMon 3, meaning March.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Shared list: the fetch task replaces it, and displayTabs and the pager adapter read it.
     */
    List<HomeWork> hwList = new ArrayList<>();
    String msg, sectionId, branchId;
    public int selMon = calendar.get(Calendar.MONTH) + 1;
    public int selYear = calendar.get(Calendar.YEAR);
    HWPagerAdapter adapter;
    private int mDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_homeworks);
        // The bind is needed for the @OnClick handler on the add icon and the month label; the
        // other views are looked up by hand below.
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Homeworks");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tvMonyear = findViewById(R.id.tv_monyear);
        tvSendSMS = findViewById(R.id.tv_sendSMS);
        tablayTeachHW = findViewById(R.id.tablay_TeachHW);
        vpTeachHW = findViewById(R.id.vp_TeachHW);
        tvMsg = findViewById(R.id.tv_msg);
        imgadd = findViewById(R.id.img_add);
        // init must run before any fetch, because the request reads the branchId and sectionId
        // fields it sets.
        init();
        // Round trip for the header: "3/<year>" is parsed with MM/yyyy and reformatted as "March
        // <year>". If parsing fails, inputDate stays null.
        SimpleDateFormat inputSdf = new SimpleDateFormat("MM/yyyy");
        Date inputDate = null;
        try {
            inputDate = inputSdf.parse(selMon + "/" + selYear);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputSdf = new SimpleDateFormat("MMMM yyyy");
        tvMonyear.setText(outputSdf.format(inputDate));
        // The activity is its own tab listener, so tapping a tab moves the pager to the matching
        // page.
        tablayTeachHW.addOnTabSelectedListener(this);
        tvSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notification request carries only branch and section, not the selected
                // month.
                new SendHomeworkNotification().execute();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate and again when returning from the new-homework screen, so
        // the list is refetched each time and newly added homework appears without a manual
        // refresh.
        new GetTeacherHomeWorks().execute();
    }

    private void init() {
        branchId = getIntent().getStringExtra("branchId");
        sectionId = getIntent().getStringExtra("sectionId");
    }

    /**
     * Reads the intent extra directly instead of the field; both hold the same value that init
     * copied.
     */
    public String getSectionId() {
        return getIntent().getStringExtra("sectionId");
    }

    public String getBranchId() {
        return getIntent().getStringExtra("branchId");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        vpTeachHW.setCurrentItem(tab.getPosition());
    }

    public void displayTabs() {
        // Old tabs are removed first so repeated fetches don't stack duplicates; tab i and page i
        // both map to hwList item i.
        tablayTeachHW.removeAllTabs();
        if (hwList.size() > 0) {
            tablayTeachHW.setVisibility(View.VISIBLE);
            vpTeachHW.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
            for (int i = 0; i < hwList.size(); i++) {
                tablayTeachHW.addTab(tablayTeachHW.newTab().setText(hwList.get(i).getHomeWorkDesc()));
            }
            // A new adapter is built on every call so it holds the current list reference. Its
            // page count is the tab count, which equals hwList.size() here.
            adapter = new HWPagerAdapter(getSupportFragmentManager(),
                    tablayTeachHW.getTabCount(), hwList);
            vpTeachHW.setAdapter(adapter);
            vpTeachHW.setOffscreenPageLimit(1);
            // Keeps the selected tab in step when the user swipes pages, the reverse of
            // onTabSelected, which moves the pager when a tab is tapped.
            vpTeachHW.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayTeachHW));
        } else {
            tablayTeachHW.setVisibility(View.GONE);
            vpTeachHW.setVisibility(View.GONE);
            // The empty state shows msg, which the fetch sets from the server MESSAGE or from the
            // parse-failure text.
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {


    }

    @OnClick({R.id.img_add, R.id.tv_monyear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                ArrayList<TeacherCCSSSubject> subjects = new ArrayList<>();
                // Copies the subjects extra into an ArrayList so it can be passed on as a
                // Serializable extra. The caller must have supplied it.
                subjects.addAll((List<TeacherCCSSSubject>) getIntent().getSerializableExtra("subjects"));
                Intent it = new Intent(this, TeacherNewHomework.class);
                it.putExtra("subjects", subjects);
                it.putExtra("branchId", branchId);
                Log.v(TAG, "CreatedBy - " + getIntent().getStringExtra("userId"));
                it.putExtra("userId", getIntent().getStringExtra("userId"));
                it.putExtra("sectionId", getIntent().getStringExtra("sectionId"));
                it.putExtra("courseName", getIntent().getStringExtra("courseName"));
                it.putExtra("courseId", getIntent().getStringExtra("courseId"));
                it.putExtra("classId", getIntent().getStringExtra("classId"));
                startActivity(it);
                break;
            case R.id.tv_monyear:
                final MonthYearPickerDialog pd = new MonthYearPickerDialog();
                pd.setListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month and year are stored as given and used both for the
                        // label and for the next fetch's monthId and yearId.
                        selMon = month;
                        selYear = year;
                        SimpleDateFormat inputSdf = new SimpleDateFormat("MM/yyyy");
                        Date inputDate = null;
                        try {
                            inputDate = inputSdf.parse(month + "/" + year);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat outputSdf = new SimpleDateFormat("MMMM yyyy");
                        tvMonyear.setText(outputSdf.format(inputDate));
                        // Notifications can only be sent for the current month
                        if(outputSdf.format(inputDate).equalsIgnoreCase(outputSdf.format(new Date())))
                        {
                            // Because the comparison is on month-name-and-year strings, the same
                            // month in another year still hides the send button.
                            tvSendSMS.setVisibility(View.VISIBLE);
                        }
                        else {
                            tvSendSMS.setVisibility(View.GONE);

                        }
                        // Reloads the list for the newly chosen month.
                        new GetTeacherHomeWorks().execute();
                    }
                });
                pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public class HWPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fixed when the adapter is built; a later fetch builds a new adapter instead of changing
         * this one.
         */
        int mNumOfTabs;
        List<HomeWork> hwList;

        public HWPagerAdapter(FragmentManager fm, int numOfTabs, List<HomeWork> hwList) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
            this.hwList = hwList;
        }


        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "val 1- position " + position);
            // The position is always below getCount, which matched the list size when this adapter
            // was built, so get(position) stays in range for the list it holds.
            return TeacherHWDynamicFragment.newInstance(position, hwList.get(position));
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    private class GetTeacherHomeWorks extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherHomeWorks.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            // Starts as the literal text "null", not a null reference. After an IOException that
            // text is returned, JSON parsing then fails in onPostExecute, and the failure message
            // is shown.
            String respStr = "null";
            // Each run builds its own client with 30-second connect, write and read timeouts.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).
                            readTimeout(30, TimeUnit.SECONDS).build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Log.v(TAG, "https://school-api.example/getSectionHomeworkDetails" + "?schemaName=" + "eka5398" +
                    "&sectionId=" + sectionId + "&branchId=" + branchId + "&monthId=" + selMon + "&yearId=" + selYear);

            // The month, year, section and branch fields are read when the task runs, so the
            // request reflects the latest picker choice.
            Request new_request = new Request.Builder().url("https://school-api.example/getSectionHomeworkDetails" +
                    "?schemaName=" + "eka5398" +
                    "&sectionId=" + sectionId + "&branchId=" + branchId + "&monthId=" + selMon + "&yearId=" + selYear).build();
            try {
                // This synchronous call is acceptable here because doInBackground runs off the
                // main thread.
                Response responses = client.newCall(new_request).execute();
                respStr = responses.body().string();
                Log.v(TAG, "HW Sub responce - " + respStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return respStr;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // StatusCode is compared as text, so a server "200" string and a numeric 200
                    // both match.
                    String status = jobj.getString("StatusCode");
                    if (status.equalsIgnoreCase("200")) {
                        // If the status is 200 but there is no homeWorkDetails key, the list, tabs
                        // and message are left as they were.
                        if (jobj.has("homeWorkDetails")) {
                            JSONArray hwArray = jobj.getJSONArray("homeWorkDetails");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<HomeWork>>() {
                            }.getType();
                            hwList.clear();
                            // Gson maps the JSON array into a new HomeWork list that replaces the
                            // field, and displayTabs then hands this new list to a fresh adapter.
                            hwList = gson.fromJson(hwArray.toString(), listType);
                            Log.v(TAG, "hwListSize - " + hwList.size());
                            displayTabs();
                        }
                    } else {
                        // For any non-200 status, the server's MESSAGE text becomes the
                        // empty-state message.
                        msg = jobj.getString("MESSAGE");
                        hwList.clear();
                        displayTabs();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "The homework could not be loaded";
                    hwList.clear();
                    displayTabs();
                }
            }
            // Runs on both the success and error paths because JSON errors are caught. Since the
            // dialog cannot be cancelled, the screen stays blocked until this point.
            loading.dismiss();
        }
    }

    public class SendHomeworkNotification extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherHomeWorks.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            String respStr = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).
                            readTimeout(30, TimeUnit.SECONDS).build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // The body names the schema, branch and section and asks for SMS delivery.
            JSONObject postObject = new JSONObject();
            try {
                postObject.put("schemaName", "eka5398");
                postObject.put("branchId",branchId);
                postObject.put("sectionId", sectionId);
                postObject.put("SMSNotification","YES");
                Log.v(TAG, "Json Obj - " + postObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON object is turned into its string form and sent as a UTF-8 JSON body.
            RequestBody body = RequestBody.create(JSON, String.valueOf(postObject));
            Log.v(TAG, "" + "https://school-api.example/sendStudentHomeworkSMSNotificationBySection");
            Log.v(TAG, "" + postObject);
            Request new_request = new Request.Builder().url("https://school-api.example/sendStudentHomeworkSMSNotificationBySection").
                    post(body).build();
            try {
                Response responses = client.newCall(new_request).execute();
                respStr = responses.body().string();
                Log.v(TAG, "Attendanc Update and Insertion Status responce - " + respStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return respStr;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a 200 status gives feedback; other statuses and parse errors close the dialog
            // without a message.
            if (result != null) {
                String status = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("StatusCode");
                    if (status.equalsIgnoreCase("200")) {
                        Toast.makeText(TeacherHomeWorks.this, "Notifications Sent Sucessfully", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The dialog is closed whatever the outcome, which unblocks the screen.
            loading.dismiss();
        }
    }
}
