/*
 * Holds an id, a que_id and one int each for fib, hangman, mtf, quiz, scramble and true_false. The
 * class has setters only, so values can be written through it but not read back.
 */
package quaretia.io.quaretia.AssetsModel;

public class Points {

    private String id;
    private String que_id;
    private int fib;
    private int hangman;
    private int mtf;
    private int quiz;
    private int scramble;
    private int true_false;

    public void setId(String id) {
        this.id = id;
    }

    public void setQue_id(String que_id) {
        this.que_id = que_id;
    }

    public void setFib(int fib) {
        this.fib = fib;
    }

    public void setHangman(int hangman) {
        this.hangman = hangman;
    }

    public void setMtf(int mtf) {
        this.mtf = mtf;
    }

    public void setQuiz(int quiz) {
        this.quiz = quiz;
    }

    public void setScramble(int scramble) {
        this.scramble = scramble;
    }

    public void setTrue_false(int true_false) {
        this.true_false = true_false;
    }
}
