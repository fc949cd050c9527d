/*
 * Stand-in for the backend's routes of the admin's staff attendance: the staff leave requests of a branch that cover
 * a day (rows of "leaveRequests", see LeaveRoutes, each with the staff member's userName), and the admin's answer to
 * one (leaveRequestStatus set to "ALR" approved or "R" rejected, approvedBy the admin's userId). The attendance
 * itself is answered by TeacherHomeRoutes from "staffAttendanceDays".
 */
package quaretia.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class StaffAttendanceRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.route("getStffLeaveRequestsByDate", r -> {
            String date = r.param("date");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : s.where("leaveRequests", "branchId", r.param("branchId"))) {
                if (l.has("staffId") && l.get("leaveFrom").getAsString().compareTo(date) <= 0
                        && l.get("leaveTo").getAsString().compareTo(date) >= 0) {
                    JsonObject row = l.deepCopy();
                    row.add("userName", s.find("users", "userId", l.get("staffId").getAsString()).get("userName"));
                    found.add(row);
                }
            }
            if (found.isEmpty()) return StubServer.status("300", "No leave requests");
            JsonObject o = StubServer.ok();
            o.add("staffLeaveReq", s.array(found));
            return o;
        });
        s.route("updateStaffLeaveRequest", r -> {
            JsonObject l = s.find("leaveRequests", "leaveRequestId", r.param("leaveRequestId"));
            if (l == null || !l.has("staffId")) return StubServer.status("300", "No such leave request");
            l.addProperty("leaveRequestStatus", r.param("leaveRequestStatus"));
            l.addProperty("approvedBy", r.param("userId"));
            return StubServer.ok();
        });
    }
}
