/*
 * Serializable read-only description of one test section: name, question type, question count, and
 * marks for correct and wrong answers.
 */
package quaretia.io.quaretia.Model;

import java.io.Serializable;

public class JEETestSectionDetail implements Serializable {

    private String sectionName;
    private String questType;
    /**
     * The count and both marks are strings, so callers parse them before any arithmetic.
     */
    private String numQuestions;
    private String correctAnswerMarks;
    private String wrongAnswerMarks;

    public String getSectionName() {
        return sectionName;
    }

    public String getQuestType() {
        return questType;
    }

    public String getNumQuestions() {
        return numQuestions;
    }

    public String getCorrectAnswerMarks() {
        return correctAnswerMarks;
    }

    public String getWrongAnswerMarks() {
        return wrongAnswerMarks;
    }
}
