/*
 * Holds an item with id, qId, question, a single option and the answer, all read-only through
 * getters.
 */
package quaretia.io.quaretia.AssetsModel;

public class TFObj {

    private String id;
    private String qId;
    private String question;
    private String option;
    private String answer;

    public String getId() {
        return id;
    }

    public String getqId() {
        return qId;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption() {
        return option;
    }

    public String getAnswer() {
        return answer;
    }
}
