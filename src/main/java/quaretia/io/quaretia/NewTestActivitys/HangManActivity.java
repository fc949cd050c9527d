/*
 * Runs a hangman game over twelve shuffled words from the chosen set, one word at a time. init
 * loads the words, strips their spaces, trims them to the set, shuffles them, then builds an
 * on-screen keyboard and one blank slot per letter. Each key press fills matching slots or
 * advances the gallows image; a solved word or the last image shows the next control. The next
 * button resets the counters and slots for the following word, and after the final word shows a
 * completion dialog that closes the activity.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;

import quaretia.io.quaretia.AssetsModel.MTF;
import quaretia.io.quaretia.AssetsModel.Points;
import quaretia.io.quaretia.NewTestModel.hangman.HangmanViewModel;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

public class HangManActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SriRam -" + HangManActivity.class.getName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.relImage)
    RelativeLayout relImage;
    FlexboxLayout flexboxLayout;
    @BindView(R.id.tvQue)
    TextView tvQue;
    @BindView(R.id.ll_keyboard)
    LinearLayout llKeyboard;
    @BindView(R.id.nextButton)
    Button nextButton;
    ImageSwitcher imageSwitcher;
    private DatabaseHelper mDBHelper;
    MTF selWord;
    int correct = 0;
    int counter = 0;
    /**
     * Gallows stages for wrong guesses: index 0 is the empty start and index 6 is the final stage.
     */
    int imageSwitcherImages[] = {R.mipmap.hangman_1, R.mipmap.hangman_2, R.mipmap.hangman_3,
            R.mipmap.hangman_4, R.mipmap.hangman_5,
            R.mipmap.hangman_6, R.mipmap.hangman_7};
    int position = 0;
    int set = 0;
    /**
     * Seven images, so the sixth wrong guess is the last one allowed.
     */
    int switcherImageLength = imageSwitcherImages.length;
    int winimage = R.mipmap.hangman_8;
    /**
     * Letters still unrevealed in the current word; it starts at the answer length and reaches 0
     * when the word is solved.
     */
    int wordLength = 0;
    @BindView(R.id.tv_next)
    TextView tvNext;
    View root;

    ArrayList<MTF> wordsArray;
    private HangmanViewModel hangmanViewModel;

    public HangManActivity() {
        wordsArray = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //region StatusBarColor
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        //endregion

        setContentView(R.layout.activity_hangman);
        ButterKnife.bind(this);

        setTitle("HangMan");
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();

        imageSwitcher = findViewById(R.id.imageSwitcher);
        // The switcher calls this factory for each of its two image views, and both start on the
        // first gallows image.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView myView = new ImageView(HangManActivity.this);
                myView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                myView.setImageResource(R.mipmap.hangman_1);
                return myView;
            }
        });
    }

    private void init() {

        mDBHelper = new DatabaseHelper(this);
        // Rows from the hangman table; the code that follows needs enough of them for the chosen
        // set, and at least two for the log lines below.
        wordsArray.addAll(mDBHelper.getList("hangman", MTF.class));
        flexboxLayout = findViewById(R.id.flexing);

        // Answers are matched letter by letter, so spaces are dropped
        for (int i = 0; i < wordsArray.size(); i++) {
            // Spaces are removed so that each character of the answer maps to exactly one slot.
            wordsArray.get(i).setAnswer(wordsArray.get(i).getAnswer().replace(" ", ""));
        }

        set = getIntent().getIntExtra("set", 0);

        // Each set is a block of 12 words
        if (set == 1) {
            // Set 1 keeps indexes 0 to 11, set 2 keeps 12 to 23 and set 3 keeps 24 to 35; any
            // other set value keeps every word.
            ArrayList<MTF> temp = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                temp.add(wordsArray.get(i));
            }
            wordsArray.clear();
            wordsArray.addAll(temp);
        } else if (set == 2) {
            ArrayList<MTF> temp = new ArrayList<>();

            for (int i = 12; i < 24; i++) {
                temp.add(wordsArray.get(i));
            }
            wordsArray.clear();
            wordsArray.addAll(temp);
        } else if (set == 3) {
            ArrayList<MTF> temp = new ArrayList<>();
            for (int i = 24; i < 36; i++) {
                temp.add(wordsArray.get(i));
            }
            wordsArray.clear();
            wordsArray.addAll(temp);
        }


        Log.v(TAG, "" + wordsArray.size());
        Log.v(TAG, "" + wordsArray.get(1));

        // The order is shuffled before the first word is chosen, so each visit plays the set in a
        // different order.
        Collections.shuffle(wordsArray);
        Log.v(TAG, "" + wordsArray.get(1));
        Collections.shuffle(wordsArray);


        // position starts at 0, and onViewClicked moves it forward one word at a time.
        selWord = wordsArray.get(position);

        setResultLayout();

    }

    private void setResultLayout() {
        tvNext.setVisibility(View.GONE);

        //region Keyboard
        llKeyboard.setVisibility(View.VISIBLE);
        llKeyboard = findViewById(R.id.ll_keyboard);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_keyboard, null,
                false);
        llKeyboard.addView(view);

        LinearLayout llRow1 = view.findViewById(R.id.ll_row_1);
        // Every child of the three rows must be a TextView, because onClick casts the view it
        // receives.
        for (int i = 0; i < llRow1.getChildCount(); i++) {

            View v = llRow1.getChildAt(i);

            v.setOnClickListener(this);
        }

        LinearLayout llRow2 = view.findViewById(R.id.ll_row_2);
        for (int i = 0; i < llRow2.getChildCount(); i++) {

            View v = llRow2.getChildAt(i);

            v.setOnClickListener(this);
        }

        LinearLayout llRow3 = view.findViewById(R.id.ll_row_3);
        for (int i = 0; i < llRow3.getChildCount(); i++) {

            View v = llRow3.getChildAt(i);

            v.setOnClickListener(this);
        }
        //endregion

        //region Answer slots

        tvQue.setText(selWord.getQuestion());

        // One slot per letter, e.g. an answer of "APPLE" sets the count to 5 and adds five blank
        // slots.
        wordLength = selWord.getAnswer().length();

        for (int j = 0; j < selWord.getAnswer().length(); j++) {
            TextView tvs = new TextView(this);
            tvs.setBackgroundResource(R.drawable.bg_drop);

            tvs.setTextSize(15f);
            tvs.setText(" ");
            tvs.setGravity(Gravity.CENTER);
            // Slots are added in order 0 to n-1, and onClick finds the slot for letter k with
            // getChildAt(k), so nothing else may be added to this layout.
            tvs.setId(j);
            FlexboxLayout.LayoutParams textViewLayoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            textViewLayoutParams.setOrder(j);
            textViewLayoutParams.setMargins((int) dpToPixels(10), (int) dpToPixels(10), 0, 0);
            flexboxLayout.addView(tvs, j, textViewLayoutParams);
        }
        //endregion
    }

    @Override
    public void onClick(final View view) {

        // The key's first character is the guessed letter; matching is case-sensitive, so answers
        // must use the same case as the key labels.
        TextView key = (TextView) view;
        key.setTextColor(Color.WHITE);
        key.setBackgroundColor(Color.DKGRAY);

        // Disabling the key makes each letter count only once, right or wrong.
        key.setClickable(false);

        char c = key.getText().toString().charAt(0);

        if (selWord.getAnswer().contains(key.getText().toString())) {

            for (int k = 0; k < selWord.getAnswer().length(); k++) {
                if (selWord.getAnswer().charAt(k) == c) {

                    TextView slot = (TextView) flexboxLayout.getChildAt(k);
                    slot.setText(c + "");
                    // Each matching position fills one slot, so repeated letters count once per
                    // occurrence: pressing P for "APPLE" fills two slots and drops the count from
                    // 5 to 3.
                    wordLength--;

                    if (wordLength == 0) {
                        // Marks this word as solved for the result recorded in onViewClicked, then
                        // hides the keyboard so no more guesses can be made.
                        correct = 1;
                        imageSwitcher.setImageResource(winimage);
                        llKeyboard.setVisibility(View.GONE);
                        tvNext.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }

        } else {
            // Counts wrong guesses for the current word; it is reset to 0 when the next word
            // loads.
            counter++;

            // Last image reached: reveal the answer
            if (counter == switcherImageLength - 1) {
                // On the sixth wrong guess every slot is filled with the full answer before the
                // final gallows image is shown.
                for (int k = 0; k < selWord.getAnswer().length(); k++) {
                    TextView slot = (TextView) flexboxLayout.getChildAt(k);
                    slot.setText(selWord.getAnswer().charAt(k) + "");
                }
                imageSwitcher.setImageResource(imageSwitcherImages[counter]);
                llKeyboard.setVisibility(View.GONE);
                tvNext.setVisibility(View.VISIBLE);
                return;
            }

            // Wrong guesses 1 to 5 show gallows images 2 to 6.
            imageSwitcher.setImageResource(imageSwitcherImages[counter]);
        }
    }

    public float dpToPixels(float dp) {
        // Converts density-independent pixels using the screen density, e.g. 10 dp becomes 20 px
        // at a density of 2.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    @OnClick(R.id.nextButton)
    public void onViewClicked() {

        // Records the finished word's ids and whether it was solved, 1 or 0, before the index
        // moves on.
        Points result = new Points();
        result.setId(wordsArray.get(position).getId());
        result.setQue_id(wordsArray.get(position).getqId());
        result.setHangman(correct);

        correct = 0;
        ++position;
        // More words remain, so the game state is reset for the next word.
        if (wordsArray.size() > position) {
            selWord = wordsArray.get(position);

            tvNext.setVisibility(View.GONE);
            counter = 0;
            imageSwitcher.setImageResource(imageSwitcherImages[0]);
            // Clearing both containers before setResultLayout keeps the slot indexes starting at 0
            // and stops a second keyboard from stacking under the first.
            flexboxLayout.removeAllViews();

            llKeyboard.removeAllViews();
            setResultLayout();
            return;
        }

        tvNext.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(HangManActivity.this);
        dialog.setContentView(R.layout.activities_completed);
        // The dialog cannot be cancelled, so its button is the only way out, and it closes the
        // activity.
        dialog.setCancelable(false);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
