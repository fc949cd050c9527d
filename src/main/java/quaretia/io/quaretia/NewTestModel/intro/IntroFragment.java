/*
 * Steps a TextSwitcher through six fixed messages, where for each message one of two arrow images
 * counts as the correct tap. A correct tap shows the correct-answer dialog and, two seconds later,
 * moves on to the next message. A wrong tap shows the wrong-answer dialog and leaves the message
 * in place. After the last message the index wraps to 0 and the host activity is asked to load
 * FlashCardFragment. The host must be a PuzzleHomeActivity, because the title change and the
 * fragment swap both go through a cast to it.
 */
package quaretia.io.quaretia.NewTestModel.intro;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import quaretia.io.quaretia.NewTestModel.PuzzleHomeActivity;
import quaretia.io.quaretia.NewTestModel.flashcard.FlashCardFragment;
import quaretia.io.quaretia.R;

public class IntroFragment extends Fragment {

    private IntroViewModel introViewModel;


    View root;
    TextSwitcher textSwitcher;
    /**
     * Index of the message on screen. Only the delayed runnables change it, and only after a
     * correct answer.
     */
    int currentIndex = 0;

    String[] textToShow;

    {
        // Java runs instance initializers and field initializers in textual order. This block
        // therefore runs before the messageCount initializer below, so messageCount is 6.
        textToShow = new String[]{"ill pleased with its way of life",
                "He is bored",
                "Sick and tired of wandering",
                "Frightened of those who were stronger",
                "He needs a friend",
                "Looking for easy food"};
    }

    int messageCount = textToShow.length;
    TextView tvTitle;
    Typeface custom_font;
    ImageView imgRight, imgLeft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_intro, container, false);
        ((PuzzleHomeActivity) getActivity()).setActionBarTitle("Intro");

        // Order matters here. init finds textSwitcher and loads the font, then the animations and
        // factory are set on that switcher, and setText needs the views the factory creates.
        init();
        loadAnimations();
        setFactory();
        textSwitcher.setText(textToShow[currentIndex]);

        imgRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right arrow is correct for messages 0, 2, 3 and 5; any other index is a
                // wrong answer.
                if(currentIndex == 0 || currentIndex == 2 || currentIndex == 3 || currentIndex == 5){
                    showDialogue(true);
                    // The move on is delayed by 2000 ms, the same time the dialog stays up. At
                    // index 5 the increment reaches messageCount (6), which resets the index to 0
                    // and loads the flash cards instead of setting text.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            currentIndex++;
                            if (currentIndex == messageCount) {
                                currentIndex = 0;
                                showCompleted();
                            } else {
                                textSwitcher.setText(textToShow[currentIndex]);
                            }
                        }
                    }, 2000);
                }else{
                    showDialogue(false);
                }
            }
        });

        imgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left arrow is correct only for messages 1 and 4. The delayed move on repeats
                // the right-arrow logic.
                if(currentIndex == 1 || currentIndex == 4){
                    showDialogue(true);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            currentIndex++;
                            if (currentIndex == messageCount) {
                                currentIndex = 0;
                                showCompleted();
                            } else {
                                textSwitcher.setText(textToShow[currentIndex]);
                            }
                        }
                    }, 2000);
                }else{
                    showDialogue(false);
                }
            }
        });
        return root;
    }

    /**
     * Replaces this fragment through the host activity once all six messages have been answered
     * correctly.
     */
    public void showCompleted(){
        ((PuzzleHomeActivity)getActivity()).loadFragment(new FlashCardFragment());
    }


    /**
     * rightAnswer selects the cv_correct or cv_wrong layout. The user can cancel the dialog;
     * otherwise it closes itself after 2000 ms.
     */
    public void showDialogue(boolean rightAnswer){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView;
        if(rightAnswer){
            dialogView = inflater.inflate(R.layout.cv_correct, null);
        }else{
            dialogView = inflater.inflate(R.layout.cv_wrong, null);

        }
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                alertDialog.dismiss();
            }
        }, 2000);
    }

    public void init() {
        // The font must be loaded here, before setFactory, because each TextView the factory makes
        // uses custom_font.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Chalkduster.ttf");
        // Initialize a TextSwitcher named TextSwitcher
        textSwitcher = root.findViewById(R.id.textSwitcher);

        //Set the Font to textview
        tvTitle = root.findViewById(R.id.tv_title);
        tvTitle.setTypeface(custom_font);

        imgRight = root.findViewById(R.id.img_right);
        imgLeft = root.findViewById(R.id.img_left);

    }

    public void loadAnimations() {
        // bottom_down animates the incoming text and bottom_up the outgoing text on each setText.
        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up);
        // set the animation type to TextSwitcher
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
    }

    public void setFactory() {
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                // create new textView and set the properties like clolr, size etc
                TextView myText = new TextView(getActivity());
                myText.setGravity(Gravity.TOP | Gravity.CENTER);
                myText.setTextSize(30);
                // This call replaces the gravity set two lines above, so the text ends up centered
                // both ways.
                myText.setGravity(Gravity.CENTER);
                myText.setTextColor(Color.WHITE);
                myText.setTypeface(custom_font);
                return myText;
            }
        });
    }
}
