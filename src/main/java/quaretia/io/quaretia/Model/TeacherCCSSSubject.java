/*
 * Leaf of the TeacherCCSS tree: a subject id and name plus a contentType string, all read-only and
 * Serializable.
 */
package quaretia.io.quaretia.Model;

import java.io.Serializable;

public class TeacherCCSSSubject implements Serializable {

    private String subjectId;
    private String subjectName;
    private String contentType;

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getContentType() {
        return contentType;
    }
}
