/*
 * Exposes one value, a total question count held as text.
 */
package quaretia.io.quaretia.Model;

public class StudentMark {

    private String totalQuestions;

    public String getTotalQuestions() {
        return totalQuestions;
    }
}
