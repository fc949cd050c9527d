package quaretia.io.quaretia;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A section's attendance register for a month (from AdminClassView, "branchId" and "sectionId"): the staff register's
 * table with a row per student by roll number, holding the day's mark when it was not a plain present (A absent,
 * L late, or the status of a leave request).
 */
public class ClassAttendanceRegister extends StaffAttendanceRegister {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // who is set before super.onCreate so that it is already in place when the parent's
        // onCreate runs.
        who = "Student";
        super.onCreate(savedInstanceState);
        setTitle("Attendance Register");
    }

    @Override
    JSONArray people() throws JSONException {
        // branchId and sectionId come from the intent that opened this screen.
        return new JSONObject(AdminStaffDayLeaveRequests.callUrl("https://school-portal.example/getSectionStudents?schemaName=eka5398&branchId="
                + getIntent().getStringExtra("branchId") + "&sectionId=" + getIntent().getStringExtra("sectionId"))).getJSONArray("students");
    }

    @Override
    String name(JSONObject person) throws JSONException {
        return person.getString("studentName");
    }

    @Override
    JSONArray marks(JSONObject person, String date) throws JSONException {
        // One request per student for the given date.
        JSONObject marks = new JSONObject(AdminStaffDayLeaveRequests.callUrl("https://attendance.example/getStudentMonthWiseAttendanceDetails?schemaName=eka5398&studentId="
                + person.getString("studentId") + "&date=" + date));
        // A non-200 status gives an empty array, which is treated the same as having no marks.
        return marks.getString("StatusCode").equals("200") ? marks.getJSONArray("studentAttendance") : new JSONArray();
    }
}
