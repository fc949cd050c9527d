/*
 * Holds one hidden word together with the grid cells of its first and last letters, as 0-based row
 * and column indices. WordsGrid matches a drag against these two cells and draws the found line
 * between them.
 */
package quaretia.io.quaretia.FindtheWord.model;

public class Word {

    private String word;
    private boolean found;
    private int fromRow;
    private int fromCol;
    private int toRow;
    private int toCol;

    /**
     * The found flag is set only here, since the class has no setters.
     */
    public Word(String word, boolean found, int fromRow, int fromCol, int toRow, int toCol) {
        this.word = word;
        this.found = found;
        this.fromRow = fromRow;
        this.fromCol = fromCol;
        this.toRow = toRow;
        this.toCol = toCol;
    }

    public String getWord() {
        return word;
    }

    public int getFromRow() {
        return fromRow;
    }

    public int getFromCol() {
        return fromCol;
    }

    public int getToRow() {
        return toRow;
    }

    public int getToCol() {
        return toCol;
    }
}
