/*
 * Stand-in routes for leave requests. A row of the "leaveRequests" table: leaveRequestId, staffId or studentId,
 * branchId, leaveFrom, leaveTo (yyyy-MM-dd), reason, description (the approver's comment, "NA": none),
 * leaveRequestStatus ("LR" requested, "ALR" approved, "R" rejected).
 */
package quaretia.stub;

import com.google.gson.JsonObject;

import java.util.List;

public class LeaveRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.route("addLeaveRequest", r -> {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"staffId", "studentId", "branchId", "leaveFrom", "leaveTo", "reason"}) {
                if (r.param(key) != null) row.addProperty(key, r.param(key));
            }
            row.addProperty("description", "NA");
            row.addProperty("leaveRequestStatus", "LR");
            s.insert("leaveRequests", "leaveRequestId", row);
            return StubServer.ok();
        });
        s.route("getTotalLeaveRequestsForStaff", r -> list(s, "staffId", r.param("staffId"), "staffLeaveReqArray"));
        s.route("getStudentLeaveRequests", r -> list(s, "studentId", r.param("studentId"), "studentLeaveReqArray"));
    }

    /** One person's requests, newest first; StatusCode 300 when there are none. */
    static JsonObject list(StubServer s, String field, String id, String name) {
        List<JsonObject> rows = s.where("leaveRequests", field, String.valueOf(id));
        if (rows.isEmpty()) return StubServer.status("300", "No leave requests");
        rows.sort((a, b) -> b.get("leaveFrom").getAsString().compareTo(a.get("leaveFrom").getAsString()));
        JsonObject o = StubServer.ok();
        o.add(name, s.array(rows));
        return o;
    }
}
