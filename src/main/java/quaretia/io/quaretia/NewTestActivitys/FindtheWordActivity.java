/*
 * Shows a fixed 12 by 12 letter grid in a WordsGrid view together with nine hidden words, and
 * shows a toast naming each word as the grid reports it found. The letters and the word placements
 * are both hard-coded here, so they must be kept in step with each other.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import quaretia.io.quaretia.FindtheWord.model.Word;
import quaretia.io.quaretia.FindtheWord.views.WordsGrid;
import quaretia.io.quaretia.R;

public class FindtheWordActivity extends AppCompatActivity {

    private WordsGrid wordsGrid;
    /**
     * Puzzle rows, indexed letters[row][column]. Every row has 12 letters.
     */
    private char letters[][] = { {'T', 'V', 'A', 'N', 'I', 'L', 'A', 'U', 'L', 'M', 'N', 'P'},
            {'A', 'F', 'L', 'U', 'V', 'Q', 'T', 'B', 'O', 'A', 'L', 'D'},
            {'M', 'Z', 'M', 'R', 'X', 'R', 'V', 'D', 'Y', 'F', 'I', 'O'},
            {'A', 'S', 'D', 'C', 'H', 'L', 'O', 'R', 'I', 'C', 'I', 'L'},
            {'R', 'X', 'O', 'P', 'W', 'C', 'F', 'O', 'A', 'B', 'U', 'F'},
            {'I', 'G', 'Q', 'D', 'I', 'F', 'I', 'E', 'R', 'C', 'E', 'A'},
            {'N', 'H', 'R', 'M', 'I', 'R', 'O', 'N', 'G', 'A', 'T', 'C'},
            {'D', 'W', 'R', 'E', 'Z', 'U', 'A', 'B', 'H', 'L', 'S', 'T'},
            {'G', 'O', 'X', 'D', 'A', 'E', 'M', 'A', 'I', 'C', 'T', 'O'},
            {'F', 'R', 'I', 'G', 'H', 'T', 'E', 'N', 'E', 'I', 'W', 'R'},
            {'B', 'J', 'M', 'A', 'G', 'N', 'E', 'S', 'I', 'U', 'M', 'Y'},
            {'E', 'S', 'J', 'C', 'B', 'L', 'D', 'F', 'U', 'M', 'U', 'V'}};
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        setContentView(R.layout.activity_findthe_word);
        ButterKnife.bind(this);
        setTitle("Find the Word");
        setSupportActionBar(toolbar);
        if(Build.VERSION.SDK_INT >= 21){
            toolbar.setElevation(0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        wordsGrid = findViewById(R.id.wordsGrid);
        wordsGrid.setLetters(letters);
        // The four numbers match the start row, start column, end row and end column of each word
        // in letters. VANILA runs along row 0 from column 1 to 6, and TAMARIND runs down column 0
        // from row 0 to 7. FORMIC runs diagonally upward from (9,0) to (4,5). Changing a word or a
        // letter means changing both.
        wordsGrid.setWords(new Word("VANILA", false, 0, 1, 0, 6), new Word("CHLORIC", false, 3, 3, 3, 9),
                new Word("CALCIUM", false, 5, 9, 11, 9), new Word("TAMARIND", false, 0, 0, 7, 0),
                new Word("OLFACTORY", false, 2, 11, 10, 11), new Word("MAGNESIUM", false, 10, 2, 10, 10),
                new Word("FORMIC", false, 9, 0, 4, 5), new Word("SODIUM", false, 3, 1, 8, 6),
                new Word("ACID", false, 4, 8, 1, 11));
        // The grid calls this with the found word's text.
        wordsGrid.setOnWordSearchedListener(new WordsGrid.OnWordSearchedListener() {
            @Override
            public void wordFound(String word) {
                Toast.makeText(FindtheWordActivity.this, word + " found", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back and closes the screen.
        onBackPressed();
        return true;
    }
}
