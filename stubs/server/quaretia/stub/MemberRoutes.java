/*
 * Stand-in for the backend's member routes: the staff of a branch (the "users" of stubs/data/school.json with a
 * branch; their emailId, contactNo, roleName and profilePic, a path under stubs/data/files or "NA"), each with the
 * subjects it teaches (from "teacherSubjects"), and one member's profile. Pictures are served by FileRoutes.
 */
package quaretia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MemberRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        // The asker's roleId: an admin (1) sees everyone of the branch, a principal (2) the roles from 2 on; branchId 0: all.
        s.route("getAllUsersDetails", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                String branch = r.param("branchId");
                if (u.has("branchId") && (branch == null || branch.equals("0") || u.get("branchId").getAsString().equals(branch))
                        && u.get("roleId").getAsInt() >= Integer.parseInt(r.param("roleId"))) {
                    found.add(member(s, u));
                }
            }
            JsonObject o = StubServer.ok();
            o.add("UserObject", s.array(found));
            return o;
        });
        s.route("getUserProfile", r -> {
            JsonObject u = s.find("users", "userId", r.param("userId"));
            if (u == null || !u.has("branchId") || !u.get("roleId").getAsString().equals(r.param("roleId"))) {
                return StubServer.status("300", "No such member");
            }
            JsonObject o = StubServer.ok();
            o.add("UserObject", member(s, u));
            return o;
        });
    }

    static JsonObject member(StubServer s, JsonObject u) {
        JsonObject m = StubServer.without(u, "loginId", "password", "instId", "branchName");
        Set<String> subjects = new LinkedHashSet<>();
        for (JsonObject t : s.where("teacherSubjects", "userId", u.get("userId").getAsString())) {
            subjects.add(s.find("subjects", "subjectId", t.get("subjectId").getAsString()).get("subjectName").getAsString());
        }
        m.addProperty("subjects", subjects.isEmpty() ? "NA" : String.join(", ", subjects));
        return m;
    }
}
