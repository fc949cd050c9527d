/*
 * Read-only holder of a course id plus a content type and schema, all strings; no code here
 * assigns them.
 */
package quaretia.io.quaretia.Model;

public class AdminCourseContentOwner {

    private String courseId;
    private String contentType;
    private String contentSchema;

    public String getCourseId() {
        return courseId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentSchema() {
        return contentSchema;
    }
}
