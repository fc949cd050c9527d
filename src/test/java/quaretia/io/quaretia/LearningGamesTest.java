/*
 * Drives the student word-game screens end to end under Robolectric. Each test logs in through the
 * login screen, opens a set's games hub and a game tile, then plays by clicking, dragging or
 * swiping views found by id or by the text they show. The helpers share that path: hub and play
 * open screens, find and v reach views, drag, letGo and swipe send touch and drag events, and idle
 * advances the main looper's clock. That clock lets delayed feedback, 20-second question timers
 * and one-minute limits run without real waiting. Assertions read toasts, dialogs and counters,
 * and through reflection private fields such as the current answer.
 */
package quaretia.io.quaretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import me.crosswall.lib.coverflow.core.PagerContainer;
import quaretia.io.quaretia.AssetsModel.MTF;
import quaretia.io.quaretia.FindtheWord.model.Word;
import quaretia.io.quaretia.NewTestActivitys.ChopActivity;
import quaretia.io.quaretia.NewTestActivitys.FillInTheBlanksActivity;
import quaretia.io.quaretia.NewTestActivitys.FindtheWordActivity;
import quaretia.io.quaretia.NewTestActivitys.FlashCardsActivity;
import quaretia.io.quaretia.NewTestActivitys.HangManActivity;
import quaretia.io.quaretia.NewTestActivitys.ImagePuzzleActivity;
import quaretia.io.quaretia.NewTestActivitys.MatchingActivity;
import quaretia.io.quaretia.NewTestActivitys.QuizActivity;
import quaretia.io.quaretia.NewTestActivitys.ScrambleLetters;
import quaretia.io.quaretia.NewTestActivitys.StudentPuzzles;
import quaretia.io.quaretia.NewTestActivitys.TrueOrFalseActivity;
import quaretia.io.quaretia.NewTestModel.PuzzleHomeActivity;
import quaretia.io.quaretia.NewTestModel.chopp.ChoppFragment;
import quaretia.io.quaretia.NewTestModel.fillintheblanks.FillInTheBlanksFragment;
import quaretia.io.quaretia.NewTestModel.findtheword.FindTheWordFragment;
import quaretia.io.quaretia.NewTestModel.flashcard.FlashCardFragment;
import quaretia.io.quaretia.NewTestModel.hangman.HangmanFragment;
import quaretia.io.quaretia.NewTestModel.intro.IntroFragment;
import quaretia.io.quaretia.NewTestModel.match.MatchingFragment;
import quaretia.io.quaretia.NewTestModel.matchimage.MatchImageFragment;
import quaretia.io.quaretia.NewTestModel.scramble.ScrambleFragment;
import quaretia.io.quaretia.Utils.DatabaseHelper;
import quaretia.stub.Host;

@RunWith(RobolectricTestRunner.class)
public class LearningGamesTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** Logs in as a student and opens the games hub of a word set from StudentHome. */
    static StudentPuzzles hub(int set) {
        // The login helper from LoginActivityTest is called with no segment click, so the default
        // segment is used; these student credentials lead to StudentHome, which Host.follow
        // returns next.
        LoginActivityTest.login(null, "stu101", "pass101");
        // The games link id is the fixed prefix plus the set number, so set 2 clicks tv_games2;
        // the hub that click opens is followed and cast.
        Host.click(Host.follow(), "tv_games" + set);
        return (StudentPuzzles) Host.follow();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T play(String tile) {
        // Every game test plays set 1. The unchecked cast lets the caller assign the result to the
        // game's own activity type; a wrong type fails with ClassCastException at that assignment.
        Host.click(hub(1), tile);
        return (T) Host.follow();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within it, so postDelayed
        // feedback and timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends View> T v(Activity a, String id) {
        // Looks up a view by its id name through Host; the unchecked cast lets callers assign the
        // result to any View subtype.
        return (T) Host.view(a, id);
    }

    static String text(Activity a, String id) {
        // Assumes the view is a TextView; any other type throws ClassCastException.
        return ((TextView) Host.view(a, id)).getText().toString();
    }

    /** The first view under the group that shows the text (or is an EditText, for text null). */
    static TextView find(View v, String text) {
        // The view itself is tested before its children, so the search is depth-first in child
        // order and returns the outermost, earliest match. With text null, any EditText matches
        // whatever it holds; find(question, null) in the fill-in-the-blanks test yields the blank
        // field this way.
        if (v instanceof TextView && (text == null ? v instanceof EditText : text.equals(((TextView) v).getText().toString()))) {
            return (TextView) v;
        }
        // The ViewGroup check sits in the loop condition, so a plain View, or a TextView that
        // didn't match, ends at once and returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Touches a view to start dragging it, and drops it on the target. */
    static void drag(View view, View target) {
        // An ACTION_DOWN at (1,1) with down and event time 0 goes to the tile's touch handling to
        // start the drag; the drop is then dispatched straight to the target instead of moving a
        // pointer.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The local state carries the dragged view, so the target's drop handling can tell which
        // tile arrived.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(view).build());
        // Gives the main looper 20 ms to run work the drop posted before the caller asserts.
        idle(20);
    }

    static void finishWithOk(Activity a) {
        Host.click(a, "dialogButtonOK");
        // isFinishing turns true once finish has been called, even before the activity is
        // destroyed.
        assertTrue(a.isFinishing());
    }

    @Test
    public void hubShowsTheSetsWordCardsAndEachTileStartsItsGameWithTheSet() {
        // Set 2 is used so the set extra checked below differs from getIntExtra's fallback of 0.
        StudentPuzzles hub = hub(2);
        ViewPager pager = v(hub, "pager");
        // The pager holds one card per word of the set: twelve.
        assertEquals(12, pager.getAdapter().getCount());
        // The card is the parent of the TextView showing the word. Clicking it swaps the heading
        // to the meaning, which the speak button then passes to text-to-speech.
        View card = (View) find(pager, "Rapid").getParent();
        card.performClick();
        assertEquals("Very fast", ((TextView) card.findViewById(R.id.tv_heading)).getText().toString());
        card.findViewById(R.id.img_speak).performClick();
        assertEquals("Very fast", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        card.findViewById(R.id.img_navigate).performClick();
        // The started intents are read from Host.nextStarted rather than followed, and the loop
        // below keeps clicking on the same hub.
        assertEquals(FlashCardsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // Each row pairs a tile id with the activity it must start; every start must also carry 2
        // in its "set" extra.
        Object[][] tiles = {{"ll_flashcards", FlashCardsActivity.class}, {"ll_mtf", MatchingActivity.class},
                {"ll_chop", ChopActivity.class}, {"ll_fib", FillInTheBlanksActivity.class}, {"ll_scramble", ScrambleLetters.class},
                {"ll_quiz", QuizActivity.class}, {"ll_wordSearch", FindtheWordActivity.class}, {"ll_imgPuzzle", ImagePuzzleActivity.class},
                {"ll_truefalse", TrueOrFalseActivity.class}, {"ll_hangMan", HangManActivity.class}};
        for (Object[] tile : tiles) {
            Host.click(hub, (String) tile[0]);
            Intent started = Host.nextStarted();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            assertEquals(2, started.getIntExtra("set", 0));
        }
    }

    @Test
    public void flashCardsFlipToTheMeaningAndPictureAndCountTheCards() {
        FlashCardsActivity cards = play("ll_flashcards");
        // The counter is one-based over twelve cards: the first card shows 1/12, and after
        // setCurrentItem(3) the fourth card shows 4/12.
        assertEquals("1/12", text(cards, "tv_counter"));
        assertEquals("Unfamiliar", text(cards, "tv_fm"));
        // The coverflow container wraps the ViewPager, so the pager is fetched from it rather than
        // by id.
        ViewPager pager = ((PagerContainer) v(cards, "pager_container")).getViewPager();
        View card = (View) find(pager, "Brave").getParent();
        card.performClick();
        // A 300 ms idle covers the flip before the back text and picture are checked. A second
        // click flips back to the word, with no wait asserted.
        idle(300);
        assertEquals("Not afraid of danger", ((TextView) card.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.img).getVisibility());
        card.performClick();
        assertEquals("Brave", ((TextView) card.findViewById(R.id.tv_text)).getText().toString());
        pager.setCurrentItem(3);
        assertEquals("4/12", text(cards, "tv_counter"));
    }

    @Test
    public void matchingPairsVanishAndTheGameEndsWhenAllAreMatched() {
        MatchingActivity m = play("ll_mtf");
        ViewGroup answers = v(m, "flexbox_a"), words = v(m, "flexbox_b");
        // There are six answers in flexbox_a and six words in flexbox_b. Each correct pair removes
        // its word, so after six pairs flexbox_b is empty and the screen finishes.
        assertEquals(6, answers.getChildCount());
        find(answers, "Cold").performClick();
        find(words, "Big").performClick();
        assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
        // One second lets the judged pair's feedback clear before the next tap;
        // matchingIgnoresATapWhileAJudgedPairShows checks that a tap during it is ignored.
        idle(1000);
        // The left item is the text in flexbox_a, and the right item is the word in flexbox_b it
        // must be matched with.
        String[][] pairs = {{"Cold", "Hot"}, {"Small", "Big"}, {"Night", "Day"}, {"Sad", "Happy"}, {"Slow", "Fast"}, {"Down", "Up"}};
        for (String[] pair : pairs) {
            find(answers, pair[0]).performClick();
            find(words, pair[1]).performClick();
            assertEquals("Correct", ShadowToast.getTextOfLatestToast());
            idle(1000);
        }
        assertEquals(0, words.getChildCount());
        assertTrue(m.isFinishing());
    }

    @Test
    public void matchingTimeRunsOutAfterAMinute() {
        MatchingActivity m = play("ll_mtf");
        // The limit is one minute. At 59 s no time-over dialog exists and by 61 s it does; its
        // neutral button then finishes the screen after a 20 ms idle.
        idle(59000);
        assertFalse(Host.texts(m).contains("Your time is over"));
        idle(2000);
        assertTrue(Host.texts(m).contains("Your time is over"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(20);
        assertTrue(m.isFinishing());
    }

    @Test
    public void matchingIgnoresATapWhileAJudgedPairShows() {
        MatchingActivity m = play("ll_mtf");
        ViewGroup answers = v(m, "flexbox_a"), words = v(m, "flexbox_b");
        find(answers, "Cold").performClick();
        find(words, "Hot").performClick();
        // Small is tapped while Cold–Hot is still being judged and must be ignored, so after the
        // pause Small has to be tapped again. Two correct pairs leave 4 of the 6 words.
        find(answers, "Small").performClick();
        idle(1000);
        find(answers, "Small").performClick();
        find(words, "Big").performClick();
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals(4, words.getChildCount());
    }

    @Test
    public void timedGamesStopWhenTheirScreenIsDestroyed() {
        StudentPuzzles hub = hub(1);
        // Four timed games are each started from the hub and taken through pause, stop and
        // destroy. Then 12 × 20000 + 1000 = 241,000 ms pass, and the latest dialog must still be
        // the one seen before, so no destroyed game opened a dialog.
        for (String tile : new String[]{"ll_fib", "ll_mtf", "ll_quiz", "ll_truefalse"}) {
            Host.click(hub, tile);
            Host.start(Host.nextStarted()).pause().stop().destroy();
        }
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        idle(12 * 20000 + 1000);
        assertTrue(ShadowDialog.getLatestDialog() == shown);
    }

    @Test
    public void imageMatchTakesPiecesOnlyOnTheirSlotsAndFinishesAfterTwoRounds() {
        ImagePuzzleActivity p = play("ll_imgPuzzle");
        // Piece 2 dropped on slot 2 is judged Incorrect, while a drop on the question text, which
        // is no slot, gets Not Permitted instead. The piece refused there shows again after a
        // second.
        drag(v(p, "iv_drag2"), v(p, "iv_drop2"));
        assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
        drag(v(p, "iv_drag1"), v(p, "tv_ques"));
        assertEquals("Not Permitted", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals(View.VISIBLE, Host.view(p, "iv_drag1").getVisibility());
        // The same mapping solves both rounds: piece 1 to slot 2, 2 to 1, 3 to 3 and 4 to 4. After
        // the first round the question shows the next text, and after the second the completed
        // toast and OK button follow.
        for (int round = 0; round < 2; round++) {
            drag(v(p, "iv_drag1"), v(p, "iv_drop2"));
            drag(v(p, "iv_drag2"), v(p, "iv_drop1"));
            drag(v(p, "iv_drag3"), v(p, "iv_drop3"));
            drag(v(p, "iv_drag4"), v(p, "iv_drop4"));
            if (round == 0) assertEquals("Chemical reaction", text(p, "tv1"));
        }
        assertEquals("All completed!", ShadowToast.getTextOfLatestToast());
        finishWithOk(p);
    }

    @Test
    public void chopTakesOnlyWordsOfItsPool() {
        ChopActivity chop = play("ll_chop");
        View pieces = v(chop, "rv_chop");
        // Pe and Li form no word of the pool, so the check is refused and the used pieces show
        // again. Del plus hi builds Delhi in tv_ans, which the check moves to the first found-word
        // slot and clears.
        find(pieces, "Pe").performClick();
        find(pieces, "Li").performClick();
        Host.click(chop, "btn_check");
        assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find(pieces, "Pe").getVisibility());
        find(pieces, "Del").performClick();
        find(pieces, "hi").performClick();
        assertEquals("Delhi", text(chop, "tv_ans"));
        Host.click(chop, "btn_check");
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        assertEquals("Delhi", text(chop, "tv_1"));
        assertEquals("", text(chop, "tv_ans"));
    }

    @Test
    public void chopShowsBothEightLetterWordsAndANewViewStartsAfresh() {
        ChopActivity chop = play("ll_chop");
        View pieces = v(chop, "rv_chop");
        // Each word is written as its pieces separated by spaces, so "Co mp ut er" splits into
        // four taps. Both eight-letter words land in slots tv_4 and tv_5.
        for (String word : new String[]{"Co mp ut er", "Qu ar et ia"}) {
            for (String piece : word.split(" ")) find(pieces, piece).performClick();
            Host.click(chop, "btn_check");
        }
        assertEquals("Computer", text(chop, "tv_4"));
        assertEquals("Quaretia", text(chop, "tv_5"));
        Fragment f = chop.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and re-attaching the fragment in the content container rebuilds its view. The
        // piece list must come back at its full 18 items rather than keep the played state.
        chop.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        chop.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(18, ((RecyclerView) v(chop, "rv_chop")).getAdapter().getItemCount());
    }

    @Test
    public void fillInTheBlanksTakesTheRightWordAndEndsAfterTheLastQuestion() {
        FillInTheBlanksActivity f = play("ll_fib");
        View question = v(f, "flexiboxq"), words = v(f, "flexibox");
        EditText blank = (EditText) find(question, null);
        drag(find(words, "kitten"), blank);
        assertEquals("Incorrect!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find(words, "kitten").getVisibility());
        // After 2 s the wrong word is cleared from the blank, while the kitten tile already shows
        // again right after the refused drop.
        idle(2000);
        assertEquals("", blank.getText().toString());
        drag(find(words, "east"), blank);
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
        // A correct answer moves on to question 2 of 12, and the question area is rebuilt so it no
        // longer holds kitten but holds cat.
        assertEquals("2/12", text(f, "tv_count"));
        assertTrue(find(question, "kitten") == null && find(question, "cat") != null);
        // Eleven questions remain at 20 s each: 11 × 20000 + 1000 = 221,000 ms runs them out,
        // after which the OK button must finish the screen.
        idle(11 * 20000 + 1000);
        finishWithOk(f);
    }

    @Test
    public void aTileLetGoOffAnyDropTargetComesBack() {
        FillInTheBlanksActivity f = play("ll_fib");
        // play starts over from the login screen each time, so scramble is opened through a fresh
        // login and hub after fill-in-the-blanks is finished.
        letGo(find(v(f, "flexibox"), "kitten"));
        f.finish();
        ScrambleLetters s = play("ll_scramble");
        letGo(((ViewGroup) v(s, "grid")).getChildAt(0));
    }

    /** Starts dragging the view and ends the drag with no drop; the view shows again. */
    static void letGo(View view) {
        // Touching down starts the drag and hides the tile at once. The ended event, sent to the
        // tile itself with result false, stands for a drop outside any target.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.INVISIBLE, view.getVisibility());
        view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(view).setResult(false).build());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void scrambleTakesEachLetterOnlyInItsPlaceThenGivesTheNextWord() {
        ScrambleLetters s = play("ll_scramble");
        // The current answer is read from the private field ans, so the test works whatever word
        // the screen picks.
        String word = ReflectionHelpers.getField(s, "ans");
        ViewGroup slots = v(s, "flexing"), letters = v(s, "grid");
        // Picks a letter unlike the first one: every copy of the first letter is removed and the
        // next remaining letter is taken, so "apple" becomes "pple" and gives "p". The word must
        // contain some other letter.
        String wrong = word.replace(word.substring(0, 1), "").substring(0, 1);
        // A letter dropped on another letter of the grid is not on a slot, so it is refused and
        // shows again after a second.
        drag(letters.getChildAt(0), letters.getChildAt(1));
        assertEquals("Not Permitted!", ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertEquals(View.VISIBLE, letters.getChildAt(0).getVisibility());
        drag(find(letters, wrong), slots.getChildAt(0));
        assertEquals("Incorrect!", ShadowToast.getTextOfLatestToast());
        idle(1000);
        // A refused letter leaves the slot holding its single-space placeholder.
        assertEquals(" ", ((TextView) slots.getChildAt(0)).getText().toString());
        // Letters are dropped in order onto slots 0 to length−1, each time on the first tile in
        // the grid that shows that letter.
        for (int i = 0; i < word.length(); i++) {
            drag(find(letters, word.substring(i, i + 1)), slots.getChildAt(i));
        }
        assertEquals("All Correct. Wow!", ShadowToast.getTextOfLatestToast());
        // After the last letter a new word is loaded, and both the slot row and the letter grid
        // are resized to its length.
        String next = ReflectionHelpers.getField(s, "ans");
        assertEquals(next.length(), slots.getChildCount());
        assertEquals(next.length(), letters.getChildCount());
    }

    @Test
    public void scrambleGoesOnThroughTheLoadedWords() {
        ScrambleLetters s = play("ll_scramble");
        // listQ is the loaded word list; the words must come up in list order, which is checked
        // for the first five.
        java.util.List<MTF> words = ReflectionHelpers.getField(s, "listQ");
        ViewGroup slots = v(s, "flexing"), letters = v(s, "grid");
        for (int p = 0; p < 5; p++) {
            String word = ReflectionHelpers.getField(s, "ans");
            assertEquals(words.get(p).getAnswer(), word);
            for (int i = 0; i < word.length(); i++) {
                drag(find(letters, word.substring(i, i + 1)), slots.getChildAt(i));
            }
        }
    }

    @Test
    public void quizTakesTheRightOptionAndEndsWhenTheQuestionsRunOut() {
        QuizActivity q = play("ll_quiz");
        // A wrong option keeps the same question and the right one moves on. Then eleven 20-second
        // spans plus one second let the remaining questions time out before OK finishes the
        // screen.
        assertEquals("Which word means \"very big\"?", text(q, "tv_q"));
        Host.click(q, "tv_ans_1");
        assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("Which word means \"very big\"?", text(q, "tv_q"));
        Host.click(q, "tv_ans_2");
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        assertEquals("Which is the opposite of \"happy\"?", text(q, "tv_q"));
        idle(11 * 20000 + 1000);
        finishWithOk(q);
    }

    @Test
    public void findTheWordFindsEachHiddenWordOnceWhicheverWayItIsDragged() {
        FindtheWordActivity f = play("ll_wordSearch");
        View grid = v(f, "wordsGrid");
        // VANILA runs along row 0 from column 1 to column 6, and ACID runs diagonally from row 1,
        // column 11 to row 4, column 8. Swiping VANILA again, or a diagonal that holds no word,
        // must add no toast.
        swipe(grid, 0, 1, 0, 6);
        assertEquals("VANILA found", ShadowToast.getTextOfLatestToast());
        swipe(grid, 1, 11, 4, 8);
        assertEquals("ACID found", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        swipe(grid, 0, 1, 0, 6);
        swipe(grid, 2, 2, 5, 5);
        assertEquals(shown, ShadowToast.shownToastCount());

        // Every hidden word is checked against the private letter grid. The step on each axis is
        // the sign of end minus start, so (1,11)→(4,8) gives dr = 1 and dc = −1, and stepping that
        // many cells must spell the word.
        char[][] letters = ReflectionHelpers.getField(grid, "letters");
        for (Word w : (java.util.List<Word>) ReflectionHelpers.getField(grid, "words")) {
            StringBuilder path = new StringBuilder();
            int dr = Integer.signum(w.getToRow() - w.getFromRow()), dc = Integer.signum(w.getToCol() - w.getFromCol());
            for (int i = 0; i < w.getWord().length(); i++) path.append(letters[w.getFromRow() + i * dr][w.getFromCol() + i * dc]);
            assertEquals(w.getWord(), path.toString());
        }
    }

    static void swipe(View grid, int r1, int c1, int r2, int c2) {
        // The grid is 12 cells across, and rows use the same cell size as columns. A 600-pixel
        // grid gives 50 per cell, so cell (0,1) is touched at x = 75, y = 25.
        float cell = grid.getWidth() / 12f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down goes at the start cell, move and up at the end cell, and event times 0, 1 and 2
            // keep them in order.
            int r = i == 0 ? r1 : r2, c = i == 0 ? c1 : c2;
            // x comes from the column and y from the row, each at the centre of its cell.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], (c + .5f) * cell, (r + .5f) * cell, 0));
        }
    }

    @Test
    public void trueOrFalseJudgesTheShownAnswerAndEndsWithTheCompletedDialog() {
        TrueOrFalseActivity t = play("ll_truefalse");
        // The first answer shown is right when True is pressed; the next two presses are both
        // judged Incorrect. Nine 20-second spans plus one second then run the rest out until the
        // completed dialog appears, and its neutral button finishes the screen.
        assertEquals("late", text(t, "tv_ans"));
        Host.click(t, "tv_true");
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        assertEquals("tiny", text(t, "tv_ans"));
        Host.click(t, "tv_true");
        assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
        Host.click(t, "tv_false");
        assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
        idle(9 * 20000 + 1000);
        assertTrue(Host.texts(t).contains("You have completed all the questions."));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(20);
        assertTrue(t.isFinishing());
    }

    @Test
    public void hangmanFillsRightLettersHangsOnWrongOnesAndEndsAfterTheLastWord() {
        HangManActivity h = play("ll_hangMan");
        View keys = v(h, "ll_keyboard"), slots = v(h, "flexing");
        // selWord holds the current word. Its letters are pressed in order, skipping any key no
        // longer clickable; once the word is complete the next view shows and the keyboard is
        // gone.
        String word = ((MTF) ReflectionHelpers.getField(h, "selWord")).getAnswer();
        for (char c : word.toCharArray()) {
            TextView key = find(keys, String.valueOf(c));
            if (key.isClickable()) key.performClick();
        }
        assertEquals(View.VISIBLE, Host.view(h, "tv_next").getVisibility());
        assertEquals(View.GONE, keys.getVisibility());
        Host.click(h, "nextButton");
        word = ((MTF) ReflectionHelpers.getField(h, "selWord")).getAnswer();
        int wrong = 0;
        // Presses letters from 'a' upward that are not in the word. The keyboard must still be
        // visible before each of the six wrong presses and gone after the sixth, with the word's
        // first letter then in slot 0; this relies on the word leaving six such letters.
        for (char c = 'a'; wrong < 6; c++) {
            if (word.indexOf(c) < 0) {
                assertEquals(View.VISIBLE, keys.getVisibility());
                find(keys, String.valueOf(c)).performClick();
                wrong++;
            }
        }
        assertEquals(View.GONE, keys.getVisibility());
        assertEquals(word.substring(0, 1), ((TextView) ((ViewGroup) slots).getChildAt(0)).getText().toString());
        // Ten more Next clicks reach the twelfth word without the completed message; one further
        // click ends the game, and the OK button finishes it.
        for (int i = 2; i < 12; i++) {
            Host.click(h, "nextButton");
        }
        assertFalse(Host.texts(h).contains("Activities completed!"));
        Host.click(h, "nextButton");
        finishWithOk(h);
    }

    @Test
    public void moreGamesOpensTheIntroStoryThenFlashCardsAndItsMenuShowsEachGame() {
        // The ll_puzzleHome tile opens the second game area on its intro. A wrong arrow shows
        // Wrong!, while each of the six listed arrows is right, 2 s apart, and they lead to the
        // flash cards.
        PuzzleHomeActivity home = play("ll_puzzleHome");
        assertEquals("Intro", home.getSupportActionBar().getTitle());
        Host.click(home, "img_left");
        assertTrue(Host.texts(home).contains("Wrong!"));
        idle(2000);
        for (String arrow : new String[]{"img_right", "img_left", "img_right", "img_right", "img_left", "img_right"}) {
            Host.click(home, arrow);
            assertTrue(Host.texts(home).contains("Correct!"));
            idle(2000);
        }
        assertEquals("Flash Cards", home.getSupportActionBar().getTitle());
        assertEquals("Telengana", text(home, "tv_main"));
        // Clicking the card shows its other side, and clicking tv_remaining_count moves on to a
        // new card. tv_remaining previews the card that this click brings up, as the last check
        // shows.
        Host.click(home, "cv_main");
        assertEquals("Hyderabad", text(home, "tv_main"));
        Host.click(home, "tv_remaining_count");
        Host.click(home, "cv_main");
        assertEquals("Kolkata", text(home, "tv_main"));
        Host.click(home, "tv_know_count");
        assertEquals("West Bengal", text(home, "tv_know"));
        String preview = text(home, "tv_remaining");
        Host.click(home, "tv_remaining_count");
        assertEquals(preview, text(home, "tv_main"));

        // Each toolbar menu id must put its fragment class in the content container with a shown
        // view. The list ends on scramble, whose drag rules are checked next.
        Object[][] menu = {{R.id.nav_intro, IntroFragment.class}, {R.id.nav_flashcard, FlashCardFragment.class},
                {R.id.nav_chop, ChoppFragment.class}, {R.id.nav_fillintheblanks, FillInTheBlanksFragment.class},
                {R.id.nav_findtheword, FindTheWordFragment.class}, {R.id.nav_hangman, HangmanFragment.class},
                {R.id.nav_match, MatchingFragment.class}, {R.id.nav_matchimage, MatchImageFragment.class},
                {R.id.nav_scramble, ScrambleFragment.class}};
        // The support action bar is the Toolbar with this id, so menu actions are performed on its
        // menu directly.
        Menu actions = ((Toolbar) home.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        for (Object[] item : menu) {
            assertTrue(actions.performIdentifierAction((Integer) item[0], 0));
            idle(20);
            Fragment shown = home.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertEquals(item[1], shown.getClass());
            assertTrue(shown.getView().isShown());
        }
        assertEquals("Scramble", home.getSupportActionBar().getTitle());
        ViewGroup letters = v(home, "grid");
        drag(letters.getChildAt(0), letters.getChildAt(1));
        assertEquals("Not Permitted!", ShadowToast.getTextOfLatestToast());

        ViewGroup slots = v(home, "flexing");
        // Q goes to slot 0 and an a to slot 2, judged correct, leaving 6 letters in the grid.
        // Dropping another a on that filled slot is refused and removes no letter.
        drag(find(letters, "Q"), slots.getChildAt(0));
        drag(find(letters, "a"), slots.getChildAt(2));
        assertEquals("Correct!", ShadowToast.getTextOfLatestToast());
        assertEquals(6, letters.getChildCount());
        drag(find(letters, "a"), slots.getChildAt(2));
        assertEquals("Not Permitted!", ShadowToast.getTextOfLatestToast());
        assertEquals(6, letters.getChildCount());
    }

    @Test
    public void moreGamesFillInTheBlanksDragsOnlyTheOptions() {
        PuzzleHomeActivity home = play("ll_puzzleHome");
        Menu actions = ((Toolbar) home.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        actions.performIdentifierAction(R.id.nav_fillintheblanks, 0);
        idle(20);
        // Long clicks on the answer field and on the options container itself must leave them
        // visible; only an option inside the container hides when dragged.
        for (String id : new String[]{"et1", "weird_flex_but_okay_second"}) {
            Host.view(home, id).performLongClick();
            assertEquals(View.VISIBLE, Host.view(home, id).getVisibility());
        }
        View option = find(v(home, "weird_flex_but_okay_second"), "a dog");
        option.performLongClick();
        assertEquals(View.INVISIBLE, option.getVisibility());
    }

    @Test
    public void gameQuestionsAreThereWhenTheNotesStoreCameFirstAndNotesSurviveTheGames() {
        // A student note is saved before the games hub is first opened. The hub and the matching
        // game must still find their 12 cards and 6 words, and the note must still be stored
        // afterwards.
        LoginActivityTest.login(null, "stu101", "pass101");
        Activity home = Host.follow();
        DatabaseHelper notes = new DatabaseHelper(home);
        notes.insertNote("Revise spellings", 0, "STUDENT", "101");
        Host.click(home, "tv_games1");
        StudentPuzzles hub = (StudentPuzzles) Host.follow();
        assertEquals(12, ((ViewPager) v(hub, "pager")).getAdapter().getCount());
        Host.click(hub, "ll_mtf");
        MatchingActivity m = (MatchingActivity) Host.follow();
        assertEquals(6, ((ViewGroup) v(m, "flexbox_b")).getChildCount());
        assertEquals("Revise spellings", notes.getAllNotes("STUDENT").get(0).getNote());
    }
}
