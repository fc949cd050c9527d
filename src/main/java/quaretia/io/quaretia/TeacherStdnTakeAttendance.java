/*
 * Loads a section's students with the day's attendance from the server, lets the teacher change
 * each mark through the row's check box or a side panel, and posts the whole list back. stdnList
 * holds every student and shownList the ones matching the search text; the adapter shows
 * shownList, while the absent count is taken from stdnList. Panel edits reach selStdn only through
 * closePanel, which copies the spinners and text fields into it, so openPanel must have run first.
 * PostAttendance serializes all of stdnList, so every student is sent whether or not the search
 * hides them.
 */
package quaretia.io.quaretia;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.TeacherObj;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes today's attendance of a section (extras "sectionId", "branchId"): the students are listed with their mark,
 * ticked when present; a tap opens the student's panel (mark, reason, comment, and the student's leave request for
 * the day, which can be taken as the reason); "Mark Attendance" saves every student's mark.
 */
public class TeacherStdnTakeAttendance extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public static final String TAG = "AppLog -" + TeacherStdnTakeAttendance.class.getName();
    /**
     * Mark codes by spinner position: 0 Present is "P", 1 Absent is "A" and 2 Late is "L".
     * openPanel maps a code to a position with indexOf, and closePanel maps a position back with
     * charAt, so this string and the spinner's list must stay in the same order.
     */
    static final String MARKS = "PAL";

    SearchView searchStdn;
    TextView absent;
    TextView legend;
    RecyclerView rvStdnList;
    Button btnMarksel;
    View viewBar;
    ImageView imgDp;
    TextView tvNameDp;
    TextView tvRollnum;
    TextView tvName;
    TextView tvLr;
    TextView tvLrFrom;
    TextView tvLrTo;
    TextView tvLrReason;
    TextView tvLrDescp;
    LinearLayout llLr;
    Spinner spMark;
    Spinner spReason;
    EditText etOtherreason;
    EditText etComment;
    TextView tvMarkleave;
    RelativeLayout rlHiddenreason;
    LinearLayout llPanel;
    TextView tvHoliday;

    /**
     * The list order is spReason's positions. "Other" reveals the free-text field and is also used
     * for any stored reason that is not in the list.
     */
    List<String> reasons = Arrays.asList("Sick", "Family function", "Not informed", "Other");
    /**
     * GetStudents replaces stdnList, and onQueryTextChange rebuilds shownList from it; both lists
     * refer to the same Stdn objects, so an edit made through either list is seen by the other.
     */
    List<Stdn> stdnList = new ArrayList<>();
    List<Stdn> shownList = new ArrayList<>();
    /**
     * The student the panel is editing. openPanel sets it, and closePanel and the mark-leave
     * button read it.
     */
    Stdn selStdn;
    String sectionId, branchId, date;
    TeacherObj teacherObj;

    /** A student of the section with the day's mark and the leave request that covers the day, if any. */
    static class Stdn {
        /**
         * The field names match the JSON keys, which lets Gson map them in both directions:
         * reading from "studentsAttendance" and writing the posted "attendance" array.
         */
        String studentId, studentName, rollNumber, attendanceType, reason, comment;
        String leaveFrom, leaveTo, leaveReason, leaveDescription;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_stdn_take_attendance);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The device's current date as a four-digit year, month and day joined by dashes, used for
        // the title, the query and the post.
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        getSupportActionBar().setTitle("Attendance " + date);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        teacherObj = new Gson().fromJson(sh_Pref.getString("teacherObj", ""), TeacherObj.class);
        sectionId = getIntent().getStringExtra("sectionId");
        branchId = getIntent().getStringExtra("branchId");

        rvStdnList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set before any data arrives, so it shows an empty list until GetStudents
        // finishes.
        rvStdnList.setAdapter(new StdnAdapter());
        searchStdn.setOnQueryTextListener(this);
        spMark.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Arrays.asList("Present", "Absent", "Late")));
        spReason.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, reasons));
        spMark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Present, at position 0, needs no reason, so the reason section is hidden for it.
                rlHiddenreason.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The free-text field is shown only while "Other" is selected.
                etOtherreason.setVisibility(reasons.get(position).equals("Other") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        new GetStudents().execute();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_marksel:
                new PostAttendance().execute();
                break;
            case R.id.tv_markleave:
                // The spinners are set before closePanel, which reads them: the student becomes
                // Absent with the reason "On leave: " followed by the request's reason, e.g. "On
                // leave: Fever".
                spMark.setSelection(1);
                spReason.setSelection(reasons.indexOf("Other"));
                etOtherreason.setText("On leave: " + selStdn.leaveReason);
                closePanel();
                break;
            case R.id.view_bar:
                // Closing by the bar still keeps whatever the panel shows.
                closePanel();
                break;
        }
    }

    void openPanel(Stdn stdn) {
        selStdn = stdn;
        // The first letter of the name serves as the avatar text; this needs a non-empty name.
        tvNameDp.setText(stdn.studentName.substring(0, 1));
        tvName.setText(stdn.studentName);
        tvRollnum.setText("Roll No. " + stdn.rollNumber);
        // For example, "L" gives position 2, Late.
        spMark.setSelection(MARKS.indexOf(stdn.attendanceType));
        rlHiddenreason.setVisibility(stdn.attendanceType.equals("P") ? View.GONE : View.VISIBLE);
        boolean listed = reasons.contains(stdn.reason);
        // A stored reason that is not in the list appears under Other with its text in the free
        // field: "Travel" selects Other and fills in "Travel".
        spReason.setSelection(listed ? reasons.indexOf(stdn.reason) : reasons.indexOf("Other"));
        etOtherreason.setText(listed ? "" : stdn.reason);
        etComment.setText(stdn.comment);
        // The leave-request block is shown only when the student has a leaveFrom value.
        llLr.setVisibility(stdn.leaveFrom == null ? View.GONE : View.VISIBLE);
        tvLrFrom.setText(stdn.leaveFrom);
        tvLrTo.setText(stdn.leaveTo);
        tvLrReason.setText(stdn.leaveReason);
        tvLrDescp.setText(stdn.leaveDescription);
        llPanel.setVisibility(View.VISIBLE);
        viewBar.setVisibility(View.VISIBLE);
    }

    /** Keeps what the panel shows for the student, and closes it. */
    void closePanel() {
        // The reverse of openPanel's mapping, e.g. position 1 gives "A".
        selStdn.attendanceType = "" + MARKS.charAt(spMark.getSelectedItemPosition());
        String reason = spReason.getSelectedItem().equals("Other") ? etOtherreason.getText().toString() : spReason.getSelectedItem().toString();
        // Present clears the reason, so the row shows a bare "P".
        selStdn.reason = selStdn.attendanceType.equals("P") ? "" : reason;
        selStdn.comment = etComment.getText().toString();
        llPanel.setVisibility(View.GONE);
        viewBar.setVisibility(View.GONE);
        showList();
    }

    void showList() {
        int count = 0;
        for (Stdn stdn : stdnList) {
            // The count runs over stdnList, so students hidden by the search are still counted.
            if (stdn.attendanceType.equals("A")) count++;
        }
        absent.setText("Absent: " + count);
        // notifyDataSetChanged rebinds every shown row, which refreshes the marks and check boxes.
        rvStdnList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting applies the same filter as typing does.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        shownList.clear();
        for (Stdn stdn : stdnList) {
            // Names are matched case-insensitively and roll numbers as an exact-case substring; an
            // empty query matches every student.
            if (stdn.studentName.toLowerCase().contains(newText.toLowerCase()) || stdn.rollNumber.contains(newText)) {
                shownList.add(stdn);
            }
        }
        showList();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    class StdnAdapter extends RecyclerView.Adapter<StdnAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(TeacherStdnTakeAttendance.this).inflate(R.layout.item_stdn_attendance, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position indexes shownList, the filtered view, not stdnList.
            final Stdn stdn = shownList.get(position);
            holder.tvRollNo.setText(stdn.rollNumber);
            holder.tvStdName.setText(stdn.studentName);
            // The mark shows as, for example, "A (Sick)", or just "P" when there is no reason.
            holder.tvMark.setText(stdn.reason.isEmpty() ? stdn.attendanceType : stdn.attendanceType + " (" + stdn.reason + ")");
            // The old listener is detached before setChecked. Otherwise a recycled holder's
            // listener, bound to a different student, would fire and overwrite that student's
            // mark.
            holder.cbCheck.setOnCheckedChangeListener(null);
            // Only Absent leaves the box unticked, so Late students appear ticked.
            holder.cbCheck.setChecked(!stdn.attendanceType.equals("A"));
            holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The check box only toggles between P and A and clears the reason; unticking
                    // a Late student makes them Absent.
                    stdn.attendanceType = isChecked ? "P" : "A";
                    stdn.reason = "";
                    showList();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPanel(stdn);
                }
            });
        }

        @Override
        public int getItemCount() {
            return shownList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbCheck;
            TextView tvRollNo, tvStdName, tvMark;

            ViewHolder(View itemView) {
                super(itemView);
                cbCheck = itemView.findViewById(R.id.cb_check);
                tvRollNo = itemView.findViewById(R.id.tv_rollNo);
                tvStdName = itemView.findViewById(R.id.tv_stdName);
                tvMark = itemView.findViewById(R.id.tv_mark);
            }
        }
    }

    private class GetStudents extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            String respStr = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            String url = "https://school-portal.example/getSectionStudentsAttendance?schemaName=eka5398&branchId=" + branchId
                    + "&sectionId=" + sectionId + "&date=" + date;
            Log.v(TAG, url);
            try {
                // When the request throws IOException, respStr keeps "null", which onPostExecute
                // then fails to parse.
                respStr = client.newCall(new Request.Builder().url(url).build()).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return respStr;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jobj = new JSONObject(result);
                if (jobj.getString("StatusCode").equalsIgnoreCase("200")) {
                    // stdnList is replaced with a new list, and the empty-query filter fills
                    // shownList and refreshes the absent count.
                    stdnList = new Gson().fromJson(jobj.getJSONArray("studentsAttendance").toString(), new TypeToken<List<Stdn>>() {
                    }.getType());
                    onQueryTextChange("");
                } else {
                    // For a non-200 status the server's MESSAGE is shown, and the search and
                    // submit controls are hidden, so nothing can be posted for the day.
                    tvHoliday.setText(jobj.getString("MESSAGE"));
                    tvHoliday.setVisibility(View.VISIBLE);
                    searchStdn.setVisibility(View.GONE);
                    btnMarksel.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class PostAttendance extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            String respStr = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            JSONObject postObject = new JSONObject();
            try {
                postObject.put("schemaName", "eka5398");
                postObject.put("branchId", branchId);
                postObject.put("sectionId", sectionId);
                postObject.put("date", date);
                // takenBy comes from the intent's "userId" extra.
                postObject.put("takenBy", getIntent().getStringExtra("userId"));
                // The whole stdnList goes through Gson into a JSON array keyed by Stdn's field
                // names; Gson leaves out null fields by default.
                postObject.put("attendance", new JSONArray(new Gson().toJson(stdnList)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v(TAG, "Json Obj - " + postObject);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(postObject));
            try {
                respStr = client.newCall(new Request.Builder().url("https://school-portal.example/insertStudentAttendance")
                        .post(body).build()).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return respStr;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only a "200" status closes the screen. Any other outcome shows the retry toast
                // and keeps the edits, so Mark Attendance can be pressed again.
                if (new JSONObject(result).getString("StatusCode").equalsIgnoreCase("200")) {
                    Toast.makeText(TeacherStdnTakeAttendance.this, "Attendance Saved Sucessfully", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(TeacherStdnTakeAttendance.this, "Attendance could not be saved, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
