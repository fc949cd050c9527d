/*
 * Read-only pair of a selected answer and a correct answer string for one question.
 */
package quaretia.io.quaretia.Model;

public class MockQuestionObj {

    private String selectedAnswer;
    private String correctAnswer;

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }
}
