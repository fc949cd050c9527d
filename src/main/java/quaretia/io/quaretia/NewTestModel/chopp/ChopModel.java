/*
 * Stores a word together with a letter count that is passed in separately rather than computed
 * from the word.
 */
package quaretia.io.quaretia.NewTestModel.chopp;

public class ChopModel {

    String word;

    public int getNumOfLetters() {
        return numofLetters;
    }

    public String getWord() {
        return word;
    }

    int numofLetters;

    /**
     * Package-private, so only classes in this package can create instances.
     */
    ChopModel(String word, int numofLetters) {
        this.word = word;
        this.numofLetters = numofLetters;
    }
}
