/*
 * Shows the live class meetings of one section and branch for a chosen month, and lets the user
 * open a meeting link while that meeting is running. The section and branch ids come from the
 * launching intent. The selected month and year start at the current date and are shared by the
 * header text, the picker callback and the background fetch. On every resume, and after every
 * month pick, GetAdminMeetings downloads the meeting list as JSON, turns it into LiveClass objects
 * with Gson and gives them to a new LCAdapter. The add button is shown only when a stored admin
 * object parses to a non-null value, and it forwards the intent's subjects and ids to
 * TeacherNewLiveClass.
 */
package quaretia.io.quaretia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.LiveClass;
import quaretia.io.quaretia.Model.TeacherCCSSSubject;
import quaretia.io.quaretia.Utils.MonthYearPickerDialog;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminLiveClasses extends AppCompatActivity {

    ImageView imgadd;
    TextView tvMonyear;

    TextView tvMsg;
    RecyclerView rvlistlive;
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;

    private Toolbar toolbar;
    String sectionId, branchId;
    String msg;
    Calendar calendar = Calendar.getInstance();

    /**
     * Each successful fetch replaces this reference with the list Gson builds, rather than
     * refilling it, and the same list is handed to the adapter.
     */
    List<LiveClass> lcList = new ArrayList<>();
    private int mDay;
    /**
     * Calendar.MONTH counts from zero, so one is added to get the calendar month number; March
     * gives 2 + 1 = 3, which the header parser and the monthId query parameter both use.
     */
    public int selMon = calendar.get(Calendar.MONTH) + 1;
    public int selYear = calendar.get(Calendar.YEAR);

    public static final String TAG = "quaretia.io.quaretia.AdminLiveClasses";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_liveclasses);
        // Binding wires the @OnClick method onViewClicked to the add icon and the month header.
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Live Classes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rvlistlive = findViewById(R.id.rv_liveclasslist);
        tvMonyear = findViewById(R.id.tv_monyear);
        tvMsg = findViewById(R.id.tv_msg);
        imgadd = findViewById(R.id.img_add);

        // Must run before onResume starts the fetch, because doInBackground reads sectionId and
        // branchId from these fields.
        init();

        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        toEdit = sh_Pref.edit();

        // The add icon is hidden whenever no admin object can be read back from preferences.
        AdminObj adminObj = new Gson().fromJson(sh_Pref.getString("adminObj", ""), AdminObj.class);

        if (adminObj == null) {
            imgadd.setVisibility(View.GONE);
        } else {
            imgadd.setVisibility(View.VISIBLE);
        }

        // The header is built by parsing month and year and formatting them again; month 3 becomes
        // "3/" plus the year, parses to the first day of March and is shown as the full month name
        // followed by the year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
        Date month = null;
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM yyyy");
        try {
            month = sdf.parse(selMon + "/" + selYear);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvMonyear.setText(outputFormat.format(month));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, so it is also reloaded after returning from the new
        // live class screen.
        new GetAdminMeetings().execute();

    }

    /**
     * Caches the ids that the add intent and the fetch URL use.
     */
    private void init() {
        branchId = getIntent().getStringExtra("branchId");
        sectionId = getIntent().getStringExtra("sectionId");
    }

    /**
     * Reads the intent again on each call instead of returning the cached field.
     */
    public String getSectionId() {
        return getIntent().getStringExtra("sectionId");

    }

    public String getBranchId() {
        return getIntent().getStringExtra("branchId");

    }

    @OnClick({R.id.img_add, R.id.tv_monyear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                List<TeacherCCSSSubject> subjects = new ArrayList<>();


                // The intent must carry a "subjects" list, because addAll throws when the extra is
                // missing; the copy is what is passed on.
                subjects.addAll((List<TeacherCCSSSubject>) getIntent().getSerializableExtra("subjects"));
                Intent intent = new Intent(AdminLiveClasses.this, TeacherNewLiveClass.class);
                intent.putExtra("subjects", (Serializable) subjects);
                intent.putExtra("branchId", branchId);
                intent.putExtra("userId", getIntent().getStringExtra("userId"));
                intent.putExtra("sectionId", getIntent().getStringExtra("sectionId"));
                intent.putExtra("courseName", getIntent().getStringExtra("courseName"));
                intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                intent.putExtra("classId", getIntent().getStringExtra("classId"));
                startActivity(intent);
                break;
            case R.id.tv_monyear:
                MonthYearPickerDialog picker = new MonthYearPickerDialog();
                // The callback rewrites the shared month and year, redraws the header and reloads
                // the list for the new period.
                picker.setListener(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // The picker's month value is stored as given, and it feeds both the
                        // header and the monthId sent to the server.
                        selMon = monthOfYear;
                        selYear = year;

                        SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
                        Date month = null;
                        SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM yyyy");
                        try {
                            month = sdf.parse(selMon + "/" + selYear);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        tvMonyear.setText(outputFormat.format(month));

                        // A new task instance is needed each time, because an AsyncTask can be
                        // executed only once.
                        new GetAdminMeetings().execute();
                    }
                });
                picker.show(getSupportFragmentManager(), "MonthYearPickerDialog");
                break;
        }
    }



    /**
     * Shows a non-cancelable spinner on the UI thread, performs a blocking HTTP GET in the
     * background and then parses the reply and fills the list back on the UI thread. The spinner
     * blocks input until onPostExecute dismisses it.
     */
    public class GetAdminMeetings extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        private GetAdminMeetings() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(AdminLiveClasses.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // This "null" text is returned when the request throws. It then fails JSON parsing, so
            // the JSONException handler leaves the list as it was and only the spinner is
            // dismissed.
            String postsResponse = "null";

            // Connect, write and read each have their own 30 second limit, so a slow server
            // produces an IOException rather than an endless wait.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Log.v(TeacherHomeWorks.TAG, "https://portal.example/getSectionMeetingDetails"+"?schemaName="+"eka5398"+"&sectionId="+sectionId+"&branchId="+branchId+"&monthId="+selMon+"&yearId="+selYear);
            // The month and year are read when the task runs, so a fetch started from the picker
            // uses the values it has just set.
            Request request = new Request.Builder()
                    .url("https://portal.example/getSectionMeetingDetails"+"?" +
                            "schemaName="+"eka5398"+
                            "&sectionId="+sectionId+
                            "&branchId="+branchId+
                            "&monthId="+selMon+
                            "&yearId="+selYear +
                            "&yearId="+selYear)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // The whole body is read whatever the HTTP status, because success is judged only
                // by the StatusCode field in the JSON.
                postsResponse = response.body().string();
                Log.v(TeacherHomeWorks.TAG, "HW Sub responce - " + postsResponse);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return postsResponse;
        }

        @Override
        public void onPostExecute(String results) {
            super.onPostExecute(results);

            if (results != null) {
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    // A "200" status rebuilds the list and a "300" status shows the empty message.
                    // Any other status leaves the views unchanged, and a missing StatusCode key
                    // throws JSONException, which is caught below.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        lcList.clear();

                            JSONArray classArray = jsonObject.getJSONArray("meetingdetails");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<LiveClass>>() {
                            }.getType();
                            lcList.clear();
                            // Gson returns a fresh list, and the adapter below is given that new
                            // reference.
                            lcList = gson.fromJson(classArray.toString(), type);

                            Log.v(TeacherHomeWorks.TAG, "hwListSize - " + lcList.size());
                            if (lcList.size() > 0) {
                                // Reversing the list shows the server's last entry at the top.
                                Collections.reverse(lcList);
                                tvMsg.setVisibility(View.GONE);
                                rvlistlive.setVisibility(View.VISIBLE);
                                // A new layout manager and adapter are attached on every fetch,
                                // replacing whatever the previous fetch displayed.
                                rvlistlive.setLayoutManager(new LinearLayoutManager(AdminLiveClasses.this));
                                rvlistlive.setAdapter(new LCAdapter(lcList));
                            } else {
                                tvMsg.setVisibility(View.VISIBLE);
                                rvlistlive.setVisibility(View.GONE);
                            }
                        }
                    else if (jsonObject.getString("StatusCode").equalsIgnoreCase("300")) {
                        tvMsg.setVisibility(View.VISIBLE);
                        rvlistlive.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This runs on every path, since JSON errors are caught above, so the spinner never
            // stays on screen after a reply.
            loading.dismiss();
        }
    }

    /**
     * Binds each LiveClass to a row and decides on tap whether its meeting link may be opened.
     */
    class LCAdapter extends RecyclerView.Adapter<LCAdapter.ViewHolder> {

        List<LiveClass> listliveclass;

        public LCAdapter(List<LiveClass> listliveclass) {
            this.listliveclass = listliveclass;
        }

        @Override
        public LCAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LCAdapter.ViewHolder(LayoutInflater.from(AdminLiveClasses.this).inflate(R.layout.item_liveclassdetails_teacher, parent, false));
        }

        @Override
        public void onBindViewHolder(final LCAdapter.ViewHolder holder, final int position) {

            holder.tvSubName.setText(listliveclass.get(position).getSubjectName());

            holder.tMeetName.setText(listliveclass.get(position).getMeetName());
            holder.tMeetNumber.setText(listliveclass.get(position).getMeetNumber());
            holder.tMeetPassword.setText(listliveclass.get(position).getMeetPassword());
            holder.tvStartTime.setText(listliveclass.get(position).getStartTime());
            holder.tvEndTime.setText(listliveclass.get(position).getEndTime());

            holder.btnJoinmeet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Start and end must be in "yyyy-MM-dd HH:mm" form. For a class from 09:00 to
                    // 10:00 on the same day, a tap at 09:30 opens the link, a tap at 10:15 reports
                    // it ended and a tap at 08:45 reports it not started. Both checks are strict,
                    // so a tap at exactly 09:00 counts as not started and one at exactly 10:00
                    // counts as ended.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date startTime = null;
                    Date endTime = null;
                    Date currentTime = new Date();

                    try {
                        startTime = format.parse(listliveclass.get(position).getStartTime());
                        endTime = format.parse(listliveclass.get(position).getEndTime());

                        if (startTime.before(currentTime)) {

                            if (currentTime.before(endTime)) {
                                String linkUrl = listliveclass.get(position).getMeetLink();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // ACTION_VIEW hands the link to whichever installed app handles
                                // that URI.
                                intent.setData(Uri.parse(linkUrl));
                                startActivity(intent);
                            } else {
                                Toast.makeText(AdminLiveClasses.this, "Meeting has ended", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AdminLiveClasses.this, "Meeting not yet started", Toast.LENGTH_SHORT).show();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            });


        }


        @Override
        public int getItemCount() {
            // The count comes from the list given at construction, which is the list produced by
            // that fetch.
            return listliveclass.size();
        }


        /**
         * Looks up the row's views once so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tMeetName, tMeetPassword, tMeetNumber, tvStartTime, tvEndTime, tvSubName;
            Button btnJoinmeet;

            public ViewHolder(View itemView) {
                super(itemView);

                tMeetName = itemView.findViewById(R.id.tv_meetingName);
                tMeetNumber = itemView.findViewById(R.id.tv_meetingNumber);
                tMeetPassword = itemView.findViewById(R.id.tv_meetingPassword);
                btnJoinmeet = itemView.findViewById(R.id.btn_joinmeet);
                tvStartTime = itemView.findViewById(R.id.tv_start_time);
                tvEndTime = itemView.findViewById(R.id.tv_end_time);
                tvSubName = itemView.findViewById(R.id.tv_subname);

            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }
}
