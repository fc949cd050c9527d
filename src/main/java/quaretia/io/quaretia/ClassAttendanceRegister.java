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
 * A section's attendance register for a month (from AdminClassView, "branchId" and "sectionId"): a row per student by
 * roll number, a column per day, holding the day's mark when it was not a plain present (A absent, L late, or the
 * status of a leave request); the month is picked on the date line.
 */
public class ClassAttendanceRegister extends AppCompatActivity {

    public static final String TAG = "AppLog -" + ClassAttendanceRegister.class.getName();
    TextView tvDateSelector;
    TableLayout tlRegister;
    Calendar month = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendance_register);
        setTitle("Attendance Register");
        tvDateSelector = (TextView) findViewById(R.id.tv_date_selector);
        tlRegister = (TableLayout) findViewById(R.id.tl_register);
        load();
    }

    void load() {
        tvDateSelector.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
        new GetRegister().execute();
    }

    public void showDatePicker(View view) {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int mon, int day) {
                month.set(year, mon - 1, 1);
                load();
            }
        });
        pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    public class GetRegister extends AsyncTask<String, Void, List<String[]>> {
        @Override
        public List<String[]> doInBackground(String... args) {
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            List<String[]> rows = new ArrayList<>();
            String[] head = new String[days + 1];
            head[0] = "Student";
            for (int d = 1; d <= days; d++) head[d] = "" + d;
            rows.add(head);
            try {
                JSONArray students = new JSONObject(AdminStaffDayLeaveRequests.callUrl("https://school-portal.example/getSectionStudents?schemaName=eka5398&branchId="
                        + getIntent().getStringExtra("branchId") + "&sectionId=" + getIntent().getStringExtra("sectionId"))).getJSONArray("students");
                for (int i = 0; i < students.length(); i++) {
                    String[] row = new String[days + 1];
                    Arrays.fill(row, "");
                    row[0] = students.getJSONObject(i).getString("studentName");
                    JSONObject marks = new JSONObject(AdminStaffDayLeaveRequests.callUrl("https://attendance.example/getStudentMonthWiseAttendanceDetails?schemaName=eka5398&studentId="
                            + students.getJSONObject(i).getString("studentId") + "&date=" + month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1) + "-1"));
                    if (marks.getString("StatusCode").equals("200")) {
                        JSONArray list = marks.getJSONArray("studentAttendance");
                        for (int j = 0; j < list.length(); j++) {
                            row[Integer.parseInt(list.getJSONObject(j).getString("date").substring(8))] = list.getJSONObject(j).getString("attendanceType");
                        }
                    }
                    rows.add(row);
                }
            } catch (JSONException e) {
                Log.v(TAG, "error " + e.getMessage());
            }
            return rows;
        }

        @Override
        public void onPostExecute(List<String[]> rows) {
            super.onPostExecute(rows);
            tlRegister.removeAllViews();
            for (String[] row : rows) {
                TableRow tableRow = new TableRow(ClassAttendanceRegister.this);
                for (String cell : row) {
                    TextView tv = new TextView(ClassAttendanceRegister.this);
                    tv.setPadding(8, 4, 8, 4);
                    tv.setText(cell);
                    tableRow.addView(tv);
                }
                tlRegister.addView(tableRow);
            }
        }
    }
}
