/*
 * Runs one hangman round. It picks a random word from a fixed list and lays out one blank tile per
 * letter in a flexbox. Every key of an inflated on-screen keyboard is wired to onClick. Each key
 * press greys out and disables that key, then either fills every tile holding the letter or counts
 * a miss and moves the gallows picture in the image switcher on by one. On the sixth miss the
 * whole word is shown, the last picture appears and the keyboard is hidden.
 */
package quaretia.io.quaretia.NewTestModel.hangman;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayout;

import quaretia.io.quaretia.R;

import java.util.ArrayList;
import java.util.Collections;

public class HangmanFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "Mohan -" + HangmanFragment.class.getName();
    private HangmanViewModel hangmanViewModel;
    View root;
    TextView tv;
    FlexboxLayout flexboxLayout;
    LinearLayout llKeyBoard;
    ImageSwitcher imageSwitcher;
    Button nextButton;
    /**
     * Number of wrong guesses so far. It indexes imageSwitcherImages, so 0 stands for the first
     * picture, which the factory sets.
     */
    int counter = 0;
    /**
     * Gallows pictures in order of misses. There are seven entries, so switcherImageLength is 7
     * and the round ends at six misses.
     */
    int[] imageSwitcherImages = {R.mipmap.hangman_1, R.mipmap.hangman_2, R.mipmap.hangman_3,
            R.mipmap.hangman_4, R.mipmap.hangman_5, R.mipmap.hangman_6, R.mipmap.hangman_7};
    String selWord = "";
    int switcherImageLength = imageSwitcherImages.length;
    ArrayList<String> wordsArray = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       root = inflater.inflate(R.layout.fragment_hangman, container, false);
        // init needs root, so it runs after inflation. It does not use imageSwitcher, which is
        // looked up only afterwards.
        init();
        imageSwitcher = root.findViewById(R.id.imageSwitcher);
        // The switcher builds its two child views through this factory. Each one starts on the
        // first picture, so the empty gallows shows before any miss.
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(R.mipmap.hangman_1);
                return imageView;
            }
        });

        return root;
    }


    private void init(){
        flexboxLayout = root.findViewById(R.id.flexing);
        wordsArray.add("india");
        wordsArray.add("nepal");
        wordsArray.add("orissa");
        wordsArray.add("andhrapradesh");
        Log.v(TAG,""+wordsArray.size());
        Log.v(TAG,""+wordsArray.get(1));
        // Shuffling and then taking index 0 gives a random word each time the view is built. The
        // logs print the list size and the second entry before and after the shuffle.
        Collections.shuffle(wordsArray);
        Log.v(TAG,""+wordsArray.get(1));
        selWord = wordsArray.get(0);

        // Must run after selWord is chosen and flexboxLayout is found, since it builds one tile
        // per letter of selWord.
        setResultLayout();

        llKeyBoard = root.findViewById(R.id.ll_keyboard);
        View inflatedView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_keyboard, null, false);
        llKeyBoard.addView(inflatedView);
        LinearLayout llRow1 = inflatedView.findViewById(R.id.ll_row_1);
        // Every child of each keyboard row is routed to onClick. onClick casts the clicked view to
        // TextView, so the rows must hold only text keys.
        for(int i=0; i < llRow1.getChildCount(); i++){
            llRow1.getChildAt(i).setOnClickListener(this);

        }

        LinearLayout llRow2 = inflatedView.findViewById(R.id.ll_row_2);
        for(int i=0; i < llRow2.getChildCount(); i++){
            llRow2.getChildAt(i).setOnClickListener(this);

        }
        LinearLayout llRow3 = inflatedView.findViewById(R.id.ll_row_3);
        for(int i=0; i < llRow3.getChildCount(); i++){
            llRow3.getChildAt(i).setOnClickListener(this);

        }

    }

    private void setResultLayout(){
        for (int i = 0; i < selWord.length(); i++) {
            TextView tv = new TextView(getActivity());
            tv.setBackgroundResource(R.drawable.bg_drop);

            tv.setTextSize(15);
            tv.setText(" ");
            tv.setGravity(Gravity.CENTER);
            tv.setId(i);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            params.setOrder(i);
            // Sets a 10 dp top and left margin, converted to pixels for the current screen
            // density.
            params.setMargins((int)dpToPixels(10),(int)dpToPixels(10),0,0);

            // Each tile is inserted at index i with order i, so flexboxLayout.getChildAt(i) in
            // onClick returns the tile for selWord.charAt(i).
            flexboxLayout.addView(tv, i, params);
        }
    }

    @Override
    public void onClick(View v) {
        TextView tv = (TextView)v;
        tv.setTextColor(Color.GRAY);
        // Disabling the key stops the same letter from being guessed twice.
        tv.setClickable(false);
        char letter = tv.getText().toString().charAt(0);
        // The key label must appear in the word, and the test is case-sensitive. Every place the
        // letter occurs is filled, so in "india" pressing i fills tiles 0 and 3.
        if(selWord.contains(tv.getText().toString()) == true) {
            for (int i = 0; i < selWord.length(); i++) {
                if (selWord.charAt(i) == letter) {
                    ((TextView) flexboxLayout.getChildAt(i)).setText(""+letter);
                }
            }
        }else{
            counter++;
            // With seven pictures the round ends when counter reaches 6: all tiles are filled with
            // the word, the final picture is shown and the keyboard is hidden. Misses 1 to 5 only
            // move the picture on.
            if(counter == switcherImageLength-1){
                for (int i = 0; i < selWord.length(); i++) {
                    ((TextView) flexboxLayout.getChildAt(i)).setText(""+selWord.charAt(i));
                }
                imageSwitcher.setImageResource(imageSwitcherImages[counter]);
                llKeyBoard.setVisibility(View.GONE);
                return;

            }
            imageSwitcher.setImageResource(imageSwitcherImages[counter]);
        }
    }

    /**
     * Converts density-independent pixels to screen pixels. For example, 10 dp becomes 20 px on a
     * display with density 2.0.
     */
    public float dpToPixels(float dps) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
    }
}
