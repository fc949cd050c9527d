/*
 * Pairs a question word with an answer word, both set in the constructor and read through getters.
 */
package quaretia.io.quaretia.NewTestModel.flashcard;

public class FlashObj {

    String qWord, aword;

    public FlashObj(String qWord, String aword) {
        this.qWord = qWord;
        this.aword = aword;
    }

    public String getAword() {
        return aword;
    }

    public String getqWord() {
        return qWord;
    }
}
