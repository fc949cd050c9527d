/*
 * Stand-in routes: the school's code and the logins of students, parents and staff,
 * checked against the users in stubs/data.
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LoginRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.route("GetCollegeCode", r -> {
            JsonObject o = StubServer.ok();
            o.add("schemaName", s.table("colleges").get(0).getAsJsonObject().get("schemaName"));
            return o;
        });
        s.route("loginStudent", r -> {
            JsonObject student = checked(s.find("students", "loginId", r.param("userId")), r);
            if (student == null) return StubServer.status("401", "Invalid credentials");
            JsonObject o = StubServer.ok();
            o.add("StudentObj", StubServer.without(student, "loginId", "password"));
            return o;
        });
        s.route("loginUser", r -> {
            JsonObject user = checked(s.find("users", "loginId", r.param("loginId")), r);
            if (user == null) return StubServer.status("401", "Invalid credentials");
            JsonObject o = StubServer.without(user, "loginId", "password", "studentIds");
            o.addProperty("StatusCode", "200");
            if (user.has("studentIds")) {
                JsonArray children = new JsonArray();
                for (JsonElement id : user.getAsJsonArray("studentIds")) {
                    children.add(StubServer.without(s.find("students", "studentId", id.getAsString()), "loginId", "password"));
                }
                o.add("studentDetails", children);
            }
            return o;
        });
    }

    private static JsonObject checked(JsonObject user, StubServer.Request r) {
        return user != null && user.get("password").getAsString().equals(r.param("password")) ? user : null;
    }
}
