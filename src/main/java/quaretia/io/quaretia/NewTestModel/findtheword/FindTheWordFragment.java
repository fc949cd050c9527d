/*
 * Shows a 12 by 12 word-search puzzle: it inflates the layout, hands the fixed letter grid and the
 * list of hidden words to the WordsGrid view, and shows a short toast each time that view reports
 * a found word. The grid and the word list must agree, since each word's coordinates point into
 * these letters.
 */
package quaretia.io.quaretia.NewTestModel.findtheword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import quaretia.io.quaretia.FindtheWord.model.Word;
import quaretia.io.quaretia.FindtheWord.views.WordsGrid;
import quaretia.io.quaretia.R;

public class FindTheWordFragment extends Fragment {

    private FindTheWordViewModel findTheWordViewModel;
    private WordsGrid wordsGrid;
    /**
     * Fixed 12 by 12 puzzle, indexed as letters[row][column]; several hidden words share cells,
     * such as the F at row 5, column 5, which starts both FIERCE and FREE.
     */
    private char[][] letters = { { 'A', 'H', 'A', 'S', 'T', 'Y', 'D', 'U', 'L', 'M', 'N', 'P' },
            { 'N', 'F', 'L', 'U', 'V', 'Q', 'T', 'B', 'O', 'A', 'L', 'Z' },
            { 'G', 'Z', 'M', 'R', 'X', 'R', 'V', 'D', 'Y', 'F', 'Q', 'O' },
            { 'R', 'X', 'O', 'P', 'W', 'S', 'F', 'O', 'A', 'B', 'U', 'C' },
            { 'Y', 'C', 'P', 'R', 'E', 'A', 'D', 'Y', 'L', 'D', 'I', 'F' },
            { 'D', 'G', 'Q', 'I', 'Y', 'F', 'I', 'E', 'R', 'C', 'E', 'D' },
            { 'A', 'H', 'R', 'S', 'T', 'R', 'O', 'N', 'G', 'H', 'T', 'J' },
            { 'X', 'W', 'S', 'E', 'Z', 'E', 'A', 'B', 'H', 'K', 'S', 'K' },
            { 'G', 'O', 'O', 'D', 'A', 'E', 'C', 'A', 'I', 'J', 'T', 'L' },
            { 'F', 'R', 'I', 'G', 'H', 'T', 'E', 'N', 'E', 'D', 'W', 'M' },
            { 'B', 'S', 'J', 'C', 'B', 'L', 'D', 'F', 'J', 'K', 'X', 'V' },
            { 'E', 'E', 'K', 'D', 'E', 'M', 'B', 'E', 'E', 'M', 'U', 'Y' } };

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_findtheword, container, false);
        wordsGrid = root.findViewById(R.id.wordsGrid);
        wordsGrid.setLetters(letters);
        // The four numbers fit the grid read as start row, start column, end row, end column:
        // HASTY at 0,1 to 0,5 runs along row 0 through columns 1 to 5, and ANGRY at 0,0 to 4,0
        // runs down column 0.
        wordsGrid.setWords(new Word("HASTY", false, 0, 1, 0, 5),
                new Word("READY", false, 4, 3, 4, 7),
                new Word("FRIGHTENED", false, 9, 0, 9, 9),
                new Word("FIERCE", false, 5, 5, 5, 10),
                new Word("STRONG", false, 6, 3, 6, 8),
                new Word("GOOD", false, 8, 0, 8, 3),
                new Word("ANGRY", false, 0, 0, 4, 0),
                new Word("WORSE", false, 7, 1, 11, 1),
                new Word("SURPRISE", false, 0, 3, 7, 3),
                new Word("FREE", false, 5, 5, 8, 5),
                new Word("QUIET", false, 2, 10, 6, 10),
                new Word("LOYAL", false, 0, 8, 4, 8));
        // WordsGrid calls this back with the found word's text, which becomes the toast message,
        // for example "GOOD found".
        wordsGrid.setOnWordSearchedListener(new WordsGrid.OnWordSearchedListener() {
            @Override
            public void wordFound(String word) {
                Toast.makeText(getActivity(), word + " found", Toast.LENGTH_SHORT).show();
            }
        });
        return root;
    }
}
