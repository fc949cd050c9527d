/*
 * Read-only pair naming a subject and one of its chapters, both as strings.
 */
package quaretia.io.quaretia.Model;

public class StudentPracChapObj {

    private String subjectName;
    private String chapterName;

    public String getSubjectName() {
        return subjectName;
    }

    public String getChapterName() {
        return chapterName;
    }
}
