/*
 * Stand-in routes for circulars. A row of the "circulars" table:
 *   academicTransactionId, transactionName, transactionDate (yyyy-MM-dd), transactionType, filePath ("NA": none),
 *   createdBy, userTypes (["1"] staff, ["2"] students, ["3"] parents), staffDetails ([{branchId}]: the branches
 *   whose staff get it), studentDetails ([{branchId, courseId, classId, sectionId}]: the sections whose students
 *   and parents get it).
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CircularRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        // The admin asks by audience (transactionUser 1 staff, 2 students, 3 parents, 4 all) for a branch;
        // a teacher (a staff role) gets the staff circulars of the branch; a student (roleId 0) those of the section.
        s.route("getCCTransactions", r -> {
            String role = String.valueOf(r.param("roleId"));
            boolean staff = !role.equals("0") && !role.equals("1") && !role.equals("2") && !role.equals("4");
            String audience = staff ? "1" : String.valueOf(r.param("transactionUser"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("circulars")) {
                JsonObject c = e.getAsJsonObject();
                if ((audience.equals("4") || c.getAsJsonArray("userTypes").contains(new com.google.gson.JsonPrimitive(audience)))
                        && reaches(c, audience, r.param("branchId"), r.param("sectionId"))) {
                    found.add(StubServer.without(c, "userTypes", "staffDetails", "studentDetails"));
                }
            }
            found.sort((a, b) -> b.get("transactionDate").getAsString().compareTo(a.get("transactionDate").getAsString()));
            JsonObject o = StubServer.ok();
            o.add("transactions", s.array(found));
            return o;
        });
    }

    /** Whether a circular is sent to the branch (and the section, when one is given) for that audience. */
    static boolean reaches(JsonObject c, String audience, String branchId, String sectionId) {
        JsonArray targets = c.getAsJsonArray(audience.equals("1") ? "staffDetails" : "studentDetails");
        if (audience.equals("4")) {
            targets = c.getAsJsonArray("staffDetails").deepCopy();
            targets.addAll(c.getAsJsonArray("studentDetails"));
        }
        for (JsonElement t : targets) {
            JsonObject target = t.getAsJsonObject();
            boolean branch = branchId == null || branchId.isEmpty() || branchId.equals("0")
                    || target.get("branchId").getAsString().equals(branchId);
            boolean section = sectionId == null || !target.has("sectionId")
                    || target.get("sectionId").getAsString().equals(sectionId);
            if (branch && section) return true;
        }
        return false;
    }
}
