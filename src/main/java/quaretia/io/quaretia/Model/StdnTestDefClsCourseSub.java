/*
 * Serializable read-only pair of a course id and course name, both strings with no setters.
 */
package quaretia.io.quaretia.Model;

import java.io.Serializable;

public class StdnTestDefClsCourseSub implements Serializable {

    private String courseId;
    private String courseName;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }
}
