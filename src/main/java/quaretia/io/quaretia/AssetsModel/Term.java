/*
 * A question with its answer, exposed through getters only, with no setters.
 */
package quaretia.io.quaretia.AssetsModel;

public class Term {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
