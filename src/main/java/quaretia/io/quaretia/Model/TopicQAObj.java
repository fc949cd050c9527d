/*
 * Holds a question, its answer and a separate mQuestionAndAnswers string, read through
 * getmQuestionAndAnswers; none of the three is derived from the others.
 */
package quaretia.io.quaretia.Model;

public class TopicQAObj {

    private String mQuestionAndAnswers;
    private String question;
    private String answer;

    public String getmQuestionAndAnswers() {
        return mQuestionAndAnswers;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
