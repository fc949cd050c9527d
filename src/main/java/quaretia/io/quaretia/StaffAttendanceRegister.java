/*
 * Builds a month's attendance register as a table. load() labels the chosen month and starts
 * GetRegister, which on a background thread fetches the people of the branch and role, then each
 * person's marks for the month, and returns rows of strings: a header row of day numbers, then one
 * row per person. onPostExecute clears the table and adds one row of text views per string array.
 * The month lives in the shared Calendar, which only the month picker changes before reloading.
 */
package quaretia.io.quaretia;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import quaretia.io.quaretia.Utils.MonthYearPickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The branch's staff attendance register for a month (opened from StaffAttendanceAnalysis with "branchId", "roleId"
 * and "userId"): a row per staff member, a column per day, holding the day's mark (A absent, L late, LR leave asked,
 * ALR leave granted); a day with no mark is blank.
 */
public class StaffAttendanceRegister extends AppCompatActivity {

    public static final String TAG = "AppLog -" + StaffAttendanceRegister.class.getName();
    TextView tvDateSelector;
    TableLayout tlRegister;
    String branchId, roleId;
    /**
     * Starts at the current month; only its year and month are used, and picking a month pins the
     * day to 1.
     */
    Calendar month = Calendar.getInstance();
    /**
     * Text of the header row's first cell, the one above the names.
     */
    String who = "Staff";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendance_register);
        tvDateSelector = findViewById(R.id.tv_date_selector);
        tlRegister = findViewById(R.id.tl_register);
        branchId = getIntent().getStringExtra("branchId");
        roleId = getIntent().getStringExtra("roleId");
        load();
    }

    void load() {
        // The label is updated before the fetch starts, so it shows the new month while the table
        // still holds the old one.
        tvDateSelector.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
        new GetRegister().execute();
    }

    public void showDatePicker(View view) {
        MonthYearPickerDialog picker = new MonthYearPickerDialog();
        picker.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int mon, int day) {
                // The picker's month is taken as 1-based, so a picked 3 becomes Calendar month 2;
                // the day is pinned to 1.
                month.set(year, mon - 1, 1);
                load();
            }
        });
        picker.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    /** The people of the register. */
    JSONArray people() throws JSONException {
        return new JSONObject(AdminStaffDayLeaveRequests.callUrl(new AppUrls().vendorUrl + "getAllUsersDetails?schemaName="
                + AppUrls.KEY_SCHEMA_NAME + "&branchId=" + branchId + "&roleId=" + roleId)).getJSONArray("UserObject");
    }

    String name(JSONObject person) throws JSONException {
        return person.getString("userName");
    }

    /** A person's marked days of the month that starts on the date. */
    JSONArray marks(JSONObject person, String date) throws JSONException {
        JSONObject marks = new JSONObject(AdminStaffDayLeaveRequests.callUrl("https://school-portal.example/getStaffMonthWiseAttendanceDetails?schemaName="
                + AppUrls.KEY_SCHEMA_NAME + "&userId=" + person.getString("userId") + "&date=" + date));
        // A non-200 reply yields no marks, which leaves that person's row blank instead of failing
        // the whole register.
        return marks.getString("StatusCode").equals("200") ? marks.getJSONArray("staffAttendance") : new JSONArray();
    }

    public class GetRegister extends AsyncTask<String, Void, List<String[]>> {
        @Override
        public List<String[]> doInBackground(String... args) {
            // Days in the chosen month; for a 30-day month every row has 31 cells, the name and
            // then days 1 to 30.
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            List<String[]> rows = new ArrayList<>();
            String[] head = new String[days + 1];
            head[0] = who;
            for (int d = 1; d <= days; d++) head[d] = "" + d;
            rows.add(head);
            try {
                JSONArray people = people();
                // Calendar months are 0-based, hence the +1; there is no zero padding, so the
                // fourth month gives the year followed by -4-1.
                String date = month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1) + "-1";
                for (int i = 0; i < people.length(); i++) {
                    String[] row = new String[days + 1];
                    // Blank cells stand for unmarked days.
                    Arrays.fill(row, "");
                    row[0] = name(people.getJSONObject(i));
                    JSONArray list = marks(people.getJSONObject(i), date);
                    for (int j = 0; j < list.length(); j++) {
                        // The day is read from the characters after the eighth of a yyyy-MM-dd
                        // date, so a day part of 05 fills cell 5.
                        row[Integer.parseInt(list.getJSONObject(j).getString("date").substring(8))] = list.getJSONObject(j).getString("attendanceType");
                    }
                    rows.add(row);
                }
            } catch (JSONException e) {
                // A parse failure ends the loop, but the rows built so far, at least the header,
                // are still returned and shown.
                Log.v(TAG, "error " + e.getMessage());
            }
            return rows;
        }

        @Override
        public void onPostExecute(List<String[]> rows) {
            super.onPostExecute(rows);
            // Clearing first lets a newly picked month replace the table instead of appending to
            // it.
            tlRegister.removeAllViews();
            for (String[] row : rows) {
                TableRow tableRow = new TableRow(StaffAttendanceRegister.this);
                for (String cell : row) {
                    TextView tv = new TextView(StaffAttendanceRegister.this);
                    tv.setPadding(8, 4, 8, 4);
                    tv.setText(cell);
                    tableRow.addView(tv);
                }
                tlRegister.addView(tableRow);
            }
        }
    }
}
