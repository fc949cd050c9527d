/*
 * Stand-in routes for circulars. A row of the "circulars" table:
 *   academicTransactionId, transactionName, transactionDate (yyyy-MM-dd), transactionType, filePath ("NA": none),
 *   createdBy, userTypes (["1"] staff, ["2"] students, ["3"] parents), staffDetails ([{branchId}]: the branches
 *   whose staff get it), studentDetails ([{branchId, courseId, classId, sectionId}]: the sections whose students
 *   and parents get it).
 * The admin's routes: the branches' course, class and section tree; add, attach a file, edit and delete.
 * For editing, each audience part has an id: a user type its own, a staff part its branchId, a students' part
 * its sectionId; an edit sends the parts to take off with their id and the parts to add with id 0.
 */
package quaretia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
        s.route("getAllBranchClassCourseSections", r -> {
            JsonArray info = new JsonArray();
            for (JsonObject b : s.where("branches", "instId", r.param("instId"))) {
                JsonObject branch = node(info, b, "branchId", "branchName", "courses");
                for (JsonObject sec : s.where("sections", "branchId", b.get("branchId").getAsString())) {
                    JsonObject course = node(branch.getAsJsonArray("courses"), sec, "courseId", "courseName", "classes");
                    JsonObject cls = node(course.getAsJsonArray("classes"), sec, "classId", "className", "sections");
                    JsonObject section = new JsonObject();
                    section.add("sectionId", sec.get("classCourseSectionId"));
                    section.add("sectionName", sec.get("sectionName"));
                    cls.getAsJsonArray("sections").add(section);
                }
            }
            JsonObject o = StubServer.ok();
            o.add("collegesInfo", info);
            return o;
        });
        s.route("addCCTransactions", r -> {
            JsonObject c = new JsonObject();
            c.add("userTypes", new JsonArray());
            c.add("staffDetails", new JsonArray());
            c.add("studentDetails", new JsonArray());
            if (!header(c, r, "NA")) return StubServer.status("300", "Invalid date");
            s.insert("circulars", "academicTransactionId", c);
            return withId(c);
        });
        s.route("uploadTransactionsDetail", r -> {
            JsonObject c = s.find("circulars", "academicTransactionId", r.param("academicTransactionId"));
            if (c == null || !r.parts.containsKey("file")) return StubServer.status("300", "No such circular or no file");
            String path = "circulars/" + r.param("academicTransactionId") + "/" + r.fileNames.get("file");
            s.files.put(path, r.parts.get("file"));
            c.addProperty("filePath", path);
            return StubServer.ok();
        });
        s.route("getDetailsByTransactionId", r -> {
            JsonObject c = s.find("circulars", "academicTransactionId", r.param("academicTransactionId"));
            if (c == null) return StubServer.status("300", "No such circular");
            JsonObject o = StubServer.ok();
            o.add("filePath", c.get("filePath"));
            JsonArray users = new JsonArray();
            for (JsonElement t : c.getAsJsonArray("userTypes")) {
                JsonObject u = new JsonObject();
                u.add("userType", t);
                u.add("academicTransactionUserId", t);
                users.add(u);
            }
            o.add("users", users);
            o.add("staffDetails", ids(c.getAsJsonArray("staffDetails"), "branchId"));
            o.add("studentDetails", ids(c.getAsJsonArray("studentDetails"), "sectionId"));
            return o;
        });
        s.route("updateTransaction", r -> {
            JsonObject c = s.find("circulars", "academicTransactionId", r.param("academicTransactionId"));
            if (c == null) return StubServer.status("300", "No such circular");
            String file = r.param("filePath");
            if (!header(c, r, file == null || file.isEmpty() ? "NA" : file)) return StubServer.status("300", "Invalid date");
            return withId(c);
        });
        s.route("deleteTransactionsById", r -> {
            JsonObject c = s.find("circulars", "academicTransactionId", r.param("academicTransactionId"));
            if (c == null) return StubServer.status("300", "No such circular");
            s.table("circulars").remove(c);
            return StubServer.ok();
        });
    }

    /** The node of the list with the row's id (with its name and no children yet, if new). */
    static JsonObject node(JsonArray nodes, JsonObject row, String id, String name, String children) {
        for (JsonElement e : nodes) {
            if (e.getAsJsonObject().get(id).equals(row.get(id))) return e.getAsJsonObject();
        }
        JsonObject node = new JsonObject();
        node.add(id, row.get(id));
        node.add(name, row.get(name));
        node.add(children, new JsonArray());
        nodes.add(node);
        return node;
    }

    /** Sets a circular's name, date (kept as yyyy-MM-dd), type and file, and changes its audience; false for a bad date. */
    static boolean header(JsonObject c, StubServer.Request r, String filePath) {
        try {
            c.addProperty("transactionDate", LocalDate.parse(r.param("transactionDate"), DateTimeFormatter.ofPattern("y-M-d")).toString());
        } catch (RuntimeException e) {
            return false;
        }
        c.addProperty("transactionName", r.param("transactionName"));
        c.addProperty("transactionType", r.param("transactionType"));
        c.addProperty("createdBy", r.param("createdBy"));
        c.addProperty("filePath", filePath);
        change(c.getAsJsonArray("userTypes"), r.json.getAsJsonArray("users"), "academicTransactionUserId");
        change(c.getAsJsonArray("staffDetails"), r.json.getAsJsonArray("staffDetails"), "academicTransactionDetailId", "branchId");
        change(c.getAsJsonArray("studentDetails"), r.json.getAsJsonArray("studentDetails"), "academicTransactionDetailId",
                "branchId", "courseId", "classId", "sectionId");
        return true;
    }

    /** Takes off the parts sent with an id, adds those sent without one (or with 0); a user type is kept as text. */
    static void change(JsonArray stored, JsonArray parts, String idField, String... keys) {
        for (JsonElement e : parts) {
            JsonObject p = e.getAsJsonObject();
            JsonObject key = new JsonObject();
            for (String k : keys) key.addProperty(k, p.get(k).getAsString());
            JsonElement part = keys.length == 0 ? new JsonPrimitive(p.get("userType").getAsString()) : key;
            if (p.has(idField) && !p.get(idField).getAsString().equals("0")) {
                stored.remove(part);
            } else if (!stored.contains(part)) {
                stored.add(part);
            }
        }
    }

    /** The audience parts, each with its id. */
    static JsonArray ids(JsonArray parts, String id) {
        JsonArray copy = parts.deepCopy();
        for (JsonElement e : copy) e.getAsJsonObject().add("academicTransactionDetailId", e.getAsJsonObject().get(id));
        return copy;
    }

    static JsonObject withId(JsonObject c) {
        JsonObject o = StubServer.ok();
        o.add("academicTransactionId", c.get("academicTransactionId"));
        return o;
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
