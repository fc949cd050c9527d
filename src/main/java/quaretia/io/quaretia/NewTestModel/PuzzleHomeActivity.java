/*
 * Hosts the game fragments in the activity's content area, starting with IntroFragment on a fresh
 * launch. The puzzle_home options menu maps each item id to a new fragment instance. The handler
 * swaps that fragment in through loadFragment and sets the action bar title to the item's title.
 */
package quaretia.io.quaretia.NewTestModel;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import quaretia.io.quaretia.NewTestModel.chopp.ChoppFragment;
import quaretia.io.quaretia.NewTestModel.fillintheblanks.FillInTheBlanksFragment;
import quaretia.io.quaretia.NewTestModel.findtheword.FindTheWordFragment;
import quaretia.io.quaretia.NewTestModel.flashcard.FlashCardFragment;
import quaretia.io.quaretia.NewTestModel.hangman.HangmanFragment;
import quaretia.io.quaretia.NewTestModel.intro.IntroFragment;
import quaretia.io.quaretia.NewTestModel.match.MatchingFragment;
import quaretia.io.quaretia.NewTestModel.matchimage.MatchImageFragment;
import quaretia.io.quaretia.NewTestModel.scramble.ScrambleFragment;
import quaretia.io.quaretia.R;

/** Host of the games' fragment versions: it opens on the intro story, and its menu shows any of them. */
public class PuzzleHomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment that was showing, so the intro
        // is loaded only without saved state; replacing it again would discard the restored game.
        if (savedInstanceState == null) {
            loadFragment(new IntroFragment());
        }
    }

    /**
     * replace keeps one game in the container, and because the transaction is not added to the
     * back stack, Back leaves the activity instead of returning to the previous game.
     */
    public void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * Called after a menu switch; getSupportActionBar() must be non-null, so the theme needs an
     * action bar.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.puzzle_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_intro:
                loadFragment(new IntroFragment());
                break;
            case R.id.nav_flashcard:
                loadFragment(new FlashCardFragment());
                break;
            case R.id.nav_chop:
                loadFragment(new ChoppFragment());
                break;
            case R.id.nav_fillintheblanks:
                loadFragment(new FillInTheBlanksFragment());
                break;
            case R.id.nav_findtheword:
                loadFragment(new FindTheWordFragment());
                break;
            case R.id.nav_hangman:
                loadFragment(new HangmanFragment());
                break;
            case R.id.nav_match:
                loadFragment(new MatchingFragment());
                break;
            case R.id.nav_matchimage:
                loadFragment(new MatchImageFragment());
                break;
            case R.id.nav_scramble:
                loadFragment(new ScrambleFragment());
                break;
            // Unknown ids go to the superclass and skip the title change, which runs only after a
            // fragment was loaded.
            default:
                return super.onOptionsItemSelected(item);
        }
        setActionBarTitle(item.getTitle().toString());
        return true;
    }
}
