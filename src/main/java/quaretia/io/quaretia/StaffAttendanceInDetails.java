/*
 * Shows one staff member's attendance in three parts. On creation it reads the user and branch
 * from the intent and starts GetAttendance, which fetches the overall figures and the month-wise
 * list in one background pass, then fills the summary text views and the month list. Tapping a
 * month starts GetMonthDetails with that month's first day, and its result replaces the day list
 * with that month's marked days. The month list and listMonths keep one order, so a tapped row's
 * position picks its month.
 */
package quaretia.io.quaretia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AttendaceAnalysis;
import quaretia.io.quaretia.Model.TeacherMonthlyAttendance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One staff member's attendance (opened from StaffAttendanceAnalysis with "userId" and "branchId"), from the routes
 * of the teacher's own attendance: the overall figures, a row per month, and the marked days of the month chosen.
 */
public class StaffAttendanceInDetails extends AppCompatActivity {

    public static final String TAG = "AppLog -" + StaffAttendanceInDetails.class.getName();
    static final String URL = "https://school-portal.example/";
    String userId, branchId;
    ListView lvMonths, lvDays;
    /**
     * Empty until GetAttendance fills it, and lvMonths has no adapter until then, so no click can
     * reach it early; its order matches the rows of lvMonths, which the click handler relies on to
     * map a position to a month.
     */
    List<AttendaceAnalysis> listMonths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendance_in_details);
        userId = getIntent().getStringExtra("userId");
        branchId = getIntent().getStringExtra("branchId");
        lvMonths = findViewById(R.id.lv_months);
        lvDays = findViewById(R.id.lv_days);
        lvMonths.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The month key's first four characters are the year, and the appended "-1" names
                // the month's first day for the details route.
                new GetMonthDetails().execute(listMonths.get(position).getMonthandYear() + "-1");
            }
        });
        new GetAttendance().execute();
    }

    /**
     * Helper for the summary labels; the id must belong to a TextView in this layout or the cast
     * fails.
     */
    void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public class GetAttendance extends AsyncTask<String, Void, String[]> {
        @Override
        public String[] doInBackground(String... args) {
            String query = "?schemaName=" + AppUrls.KEY_SCHEMA_NAME + "&userId=" + userId + "&branchId=" + branchId;
            // Both calls run one after the other on the background thread; index 0 holds the
            // overall figures and index 1 the month-wise list, as onPostExecute expects.
            return new String[]{AdminStaffDayLeaveRequests.callUrl(URL + "getStaffOverallAttendance" + query),
                    AdminStaffDayLeaveRequests.callUrl(URL + "getStaffAttendanceForAnalysis" + query)};
        }

        @Override
        public void onPostExecute(String[] result) {
            super.onPostExecute(result);
            try {
                JSONObject overall = new JSONObject(result[0]);
                if (overall.getString("StatusCode").equals("200")) {
                    // Present days are the days attendance was taken minus the leaves: with 22
                    // taken and 2 leaves, present shows 20, absent 2, and working days shows 22, a
                    // slash, then the working-day count.
                    int taken = overall.getInt("attendanceTakenDays"), leaves = overall.getInt("staffLeaves");
                    setText(R.id.tv_total_working_days, taken + "/" + overall.getInt("workingDays"));
                    setText(R.id.tv_total_present_days, "" + (taken - leaves));
                    setText(R.id.tv_total_absent_days, "" + leaves);
                    setText(R.id.tv_total_late_days, overall.getString("staffLates"));
                }
                // Both responses share one try, so a parse failure in the overall part skips the
                // month list as well.
                JSONObject analysis = new JSONObject(result[1]);
                if (analysis.getString("StatusCode").equals("200")) {
                    listMonths = new Gson().fromJson(analysis.getJSONArray("staffMonthWiseAttendance").toString(),
                            new TypeToken<List<AttendaceAnalysis>>() {
                            }.getType());
                    List<String> lines = new ArrayList<>();
                    for (AttendaceAnalysis a : listMonths) {
                        // Each row shows the month name, the year, present days as taken minus
                        // absent over working days, then the absent and late counts; 20 taken with
                        // 3 absent reads Present 17 over the working days.
                        lines.add(a.getMonthName() + " " + a.getMonthandYear().substring(0, 4)
                                + "   Present " + (a.getAttendanceTakenDays() - Integer.parseInt(a.getAbsentCount())) + "/" + a.getWorkingDays()
                                + "   Absent " + a.getAbsentCount() + "   Late " + a.getLateCount());
                    }
                    lvMonths.setAdapter(new ArrayAdapter<>(StaffAttendanceInDetails.this, android.R.layout.simple_list_item_1, lines));
                }
            } catch (JSONException e) {
                Log.v(TAG, "error " + e.getMessage());
            }
        }
    }

    public class GetMonthDetails extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... args) {
            return AdminStaffDayLeaveRequests.callUrl(URL + "getStaffMonthWiseAttendanceDetails?schemaName=" + AppUrls.KEY_SCHEMA_NAME
                    + "&userId=" + userId + "&date=" + args[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            List<String> lines = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equals("200")) {
                    List<TeacherMonthlyAttendance> days = new Gson().fromJson(jsonObject.getJSONArray("staffAttendance").toString(),
                            new TypeToken<List<TeacherMonthlyAttendance>>() {
                            }.getType());
                    for (TeacherMonthlyAttendance d : days) {
                        String type = d.getAttendanceType();
                        // A mark of A reads Absent, L Late and LR Leave requested; any other mark
                        // is shown as leave approved.
                        lines.add(d.getDate() + ", " + d.getDayName() + "   " + (type.equals("A") ? "Absent" : type.equals("L") ? "Late"
                                : type.equals("LR") ? "Leave requested" : "Leave approved"));
                    }
                }
            } catch (JSONException e) {
                Log.v(TAG, "error " + e.getMessage());
            }
            // Set outside the try so a failed or non-200 reply still replaces the previous month's
            // days with an empty list.
            lvDays.setAdapter(new ArrayAdapter<>(StaffAttendanceInDetails.this, android.R.layout.simple_list_item_1, lines));
        }
    }
}
