/*
 * Read-only practice matching question: an id, a type, a list of PracMFQQue rows, an explanation
 * and a long timetaken.
 */
package quaretia.io.quaretia.Model;

import java.util.List;

public class PracMFQObj {

    private String questionId;
    private String questType;
    /**
     * Each PracMFQQue row carries its own correctAnswer; no single answer is stored at this level.
     */
    private List<PracMFQQue> question;
    private String explanation;
    private long timetaken;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestType() {
        return questType;
    }

    public List<PracMFQQue> getQuestion() {
        return question;
    }

    public String getExplanation() {
        return explanation;
    }

    public long getTimetaken() {
        return timetaken;
    }
}
