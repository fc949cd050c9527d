/*
 * Holds an item with id, qId, question and answer, read through getters; only answer can also be
 * set from outside.
 */
package quaretia.io.quaretia.AssetsModel;

public class MTF {

    private String id;
    private String qId;
    private String question;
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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
