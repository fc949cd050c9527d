/*
 * Runs a flash-card drill over a fixed set of question/answer pairs. The user can flip the card on
 * screen, sort it into a "don't know" or "know" pile, undo the latest sort in either pile, and
 * skip to the next card. Three lists hold the cards: the remaining deck and the two piles, whose
 * last element is always the most recently sorted card. Which deck card is on screen depends on
 * remainingPos, and onClick and performRemaining both rely on that convention. init needs root
 * inflated because it looks up every view through it.
 */
package quaretia.io.quaretia.NewTestModel.flashcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import quaretia.io.quaretia.NewTestModel.PuzzleHomeActivity;
import quaretia.io.quaretia.R;

import java.util.ArrayList;
import java.util.List;

public class FlashCardFragment extends Fragment implements View.OnClickListener{

    private FlashCardViewModel flashCardViewModel;
    View root;
    CardView cvMain;
    TextView tvDknowCount, tvDknow,tvRemaining,tvRemainingCount, tvKnow, tvKnowCount, tvMain, tvTap;
    /**
     * Number of cards in each pile. Undo decrements these, and sorting stops once one reaches
     * originalSize.
     */
    int dKnowPos = 0, knowPos=0;
    /**
     * The last element of each pile is the card its undo label shows and the one its undo moves
     * back into the deck.
     */
    List<FlashObj> listDontKnow = new ArrayList<>();
    List<FlashObj> listRemaining = new ArrayList<>();
    List<FlashObj> listknow = new ArrayList<>();
    /**
     * remainingPos is 0 when the card on screen is the last element of listRemaining, which holds
     * after init or a skip. It grows by one after each sort or undo, when the screen shows the
     * front element instead.
     */
    int originalSize, remainingPos =0;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_flashcard, container, false);
        init();
        return root;
    }

    /**
     * Clears all lists and counters, so each new view restarts the drill with the full deck.
     */
    private void init(){
        ((PuzzleHomeActivity)getActivity()).setActionBarTitle("Flash Cards");
        listRemaining.clear();
        listDontKnow.clear();
        listknow.clear();
        remainingPos = 0;
        dKnowPos = 0;
        knowPos =0;
        listRemaining.add(new FlashObj("Telengana","Hyderabad"));
        listRemaining.add(new FlashObj("West Bengal","Kolkata"));
        listRemaining.add(new FlashObj("Tamil Nadu","Chennai"));
        listRemaining.add(new FlashObj("Kerala","Trivandrum"));
        listRemaining.add(new FlashObj("Maharashtra","Mumbai"));
        listRemaining.add(new FlashObj("Orissa","Bhubaneshwar"));

        originalSize = listRemaining.size();
        cvMain =root.findViewById(R.id.cv_main);
        tvDknow =root. findViewById(R.id.tv_dont_know);
        tvDknowCount =root. findViewById(R.id.tv_dont_know_count);
        tvRemaining =root. findViewById(R.id.tv_remaining);
        tvRemainingCount =root. findViewById(R.id.tv_remaining_count);
        tvKnow =root. findViewById(R.id.tv_know);
        tvKnowCount =root. findViewById(R.id.tv_know_count);
        tvMain =root. findViewById(R.id.tv_main);
        tvTap =root. findViewById(R.id.tv_tap);
        // Index 1 is previewed as the next card because index 0 is on the main card. This works
        // because the deck has six cards.
        tvRemaining.setText(listRemaining.get(1).getqWord());
        tvRemainingCount.setText("Remaining("+(listRemaining.size()-1)+")");
        tvMain.setText(listRemaining.get(0).getqWord());
        tvKnow.setVisibility(View.INVISIBLE);
        tvDknow.setVisibility(View.INVISIBLE);
        tvRemainingCount.setOnClickListener(this);
        tvDknowCount.setOnClickListener(this);
        tvKnowCount.setOnClickListener(this);
        tvTap.setOnClickListener(this);
        tvRemaining.setOnClickListener(this);
        tvKnow.setOnClickListener(this);
        tvDknow.setOnClickListener(this);
        cvMain.setOnClickListener(this);
        // Moving the shown front card to the end makes it the last element, which matches
        // remainingPos 0. The deck becomes West Bengal, Tamil Nadu, Kerala, Maharashtra, Orissa,
        // Telengana.
        FlashObj card = listRemaining.get(0);
        listRemaining.remove(0);
        listRemaining.add(card);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_main:
            case R.id.tv_tap:
                // Picks the card on screen by the remainingPos convention, then shows its answer
                // if the question is up and its question otherwise.
                if(remainingPos==0){
                    if(tvMain.getText().toString().equals(listRemaining.get(listRemaining.size()-1).getqWord())) {
                        tvMain.setText(listRemaining.get(listRemaining.size()-1).getAword());
                    }else     tvMain.setText(listRemaining.get(listRemaining.size()-1).getqWord());


                }
                else if(tvMain.getText().toString().equals(listRemaining.get(0).getAword())) {
                    tvMain.setText(listRemaining.get(0).getqWord());
                }else {
                    tvMain.setText(listRemaining.get(0).getAword());
                }
                // The text is already swapped, and the card squeezes to zero width and back.
                // scaleIn starts only in scaleOut's end callback, so the two halves run in
                // sequence.
                final ObjectAnimator scaleOut = ObjectAnimator.ofFloat(cvMain, "scaleX", 1f, 0f);
                final ObjectAnimator scaleIn = ObjectAnimator.ofFloat(cvMain, "scaleX", 0f, 1f);

                scaleOut.setInterpolator(new DecelerateInterpolator());
                scaleIn.setInterpolator(new AccelerateDecelerateInterpolator());

                scaleOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        scaleIn.start();
                    }
                });
                scaleOut.start();
                break;
            case R.id.tv_dont_know:
                // Undo of the latest "don't know": the counter drops first. The pile's last card
                // then goes to the front of the deck so performRemaining(false) shows it.
                dKnowPos = dKnowPos-1;
                // At zero the pile label is hidden and its count forced to 0.
                if(dKnowPos<=0){
                    tvDknow.setVisibility(View.INVISIBLE);
                    tvDknowCount.setText("Don't know(0)");
                    FlashObj card = listDontKnow.get(listDontKnow.size()-1);
                    listDontKnow.remove(listDontKnow.size()-1);
                    listRemaining.add(0,card);
                }

                if(dKnowPos>0){
                    tvDknow.setVisibility(View.VISIBLE);
                    FlashObj card = listDontKnow.get(listDontKnow.size()-1);
                    listDontKnow.remove(listDontKnow.size()-1);
                    listRemaining.add(0,card);
                    // The count comes from the pile size after removal, and the label moves to the
                    // card that is now last.
                    tvDknowCount.setText("Don't know("+(listDontKnow.size())+")");
                    tvDknow.setText(listDontKnow.get(listDontKnow.size()-1).getqWord());
                }
                performRemaining(false);
                break;
            case R.id.tv_dont_know_count:
                // Ignores the tap when the pile already holds originalSize cards or the deck is
                // empty.
                if(dKnowPos>=originalSize || listRemaining.size()<=0)    break;
                if(tvDknow.getVisibility()==View.INVISIBLE){
                    tvDknow.setVisibility(View.VISIBLE);
                }
                int removePos = 0;
                // Finds the on-screen card's deck index by matching the text against question or
                // answer, since the card may be flipped. Later matches overwrite earlier ones, and
                // the index stays 0 if nothing matches.
                for(int i=0; i<listRemaining.size(); i++){ if(listRemaining.get(i).getqWord().equals(tvMain.getText().toString()) ||listRemaining.get(i).getAword().equals(tvMain.getText().toString()))    removePos = i;    }
                tvDknow.setText(listRemaining.get(removePos).getqWord());
                dKnowPos=dKnowPos+1;
                tvDknowCount.setText("Don't know("+dKnowPos+")");
                // The card leaves the deck for the pile, so the deck shrinks by one before the
                // redraw.
                listDontKnow.add(listRemaining.get(removePos));
                listRemaining.remove(removePos);
                performRemaining(false);
                break;

            case R.id.tv_know:
                // Mirrors the "don't know" undo for the know pile.
                knowPos = knowPos-1;
                if(knowPos<=0){
                    tvKnow.setVisibility(View.INVISIBLE);
                    tvKnowCount.setText("Know(0)");
                    FlashObj card = listknow.get(listknow.size()-1);
                    listknow.remove(listknow.size()-1);
                    listRemaining.add(0,card);
                }
                if(knowPos>0){
                    tvKnow.setVisibility(View.VISIBLE);
                    FlashObj card = listknow.get(listknow.size()-1);
                    listknow.remove(listknow.size()-1);
                    listRemaining.add(0,card);
                    tvKnowCount.setText("Know("+(listknow.size())+")");
                    tvKnow.setText(listknow.get(listknow.size()-1).getqWord());
                }
                performRemaining(false);
                break;
            case R.id.tv_know_count:
                // Mirrors sorting into "don't know" but fills the know pile, and its count label
                // uses lowercase "know".
                if(knowPos>=originalSize || listRemaining.size()<=0)    break;
                if(tvKnow.getVisibility()==View.INVISIBLE){
                    tvKnow.setVisibility(View.VISIBLE);
                }
                removePos = 0;
              for(int i=0; i<listRemaining.size(); i++){ if(listRemaining.get(i).getqWord().equals(tvMain.getText().toString()) ||listRemaining.get(i).getAword().equals(tvMain.getText().toString()))    removePos = i;    }
                tvKnow.setText(listRemaining.get(removePos).getqWord());

                knowPos=knowPos+1;

                tvKnowCount.setText("know("+knowPos+")");

                    listknow.add(listRemaining.get(removePos));
                    listRemaining.remove(removePos);
                    performRemaining(false);
                break;
            // Tapping the preview or the remaining count skips to the next card.
            case R.id.tv_remaining:
                performRemaining(true);
                break;
            case R.id.tv_remaining_count:
                performRemaining(true);
                break;
        }
    }

    /**
     * Redraws the main card, preview and remaining count after the deck changes. doRotate is true
     * only for a skip, which also keeps the shown card at the deck's end.
     */
    private void performRemaining(boolean doRotate){
        //after a card is marked the first card shows (not the last): rotate it away before showing the next
        if(doRotate && remainingPos > 0 && listRemaining.size() > 1) listRemaining.add(listRemaining.remove(0));
        // A skip resets to the last-element convention. A sort or undo counts up so taps and the
        // next skip treat the front card as shown.
        remainingPos = doRotate ? 0 : remainingPos + 1;
        // With one card left it is both front and last, so either convention shows it and there is
        // no preview.
        if(listRemaining.size()==1){
            cvMain.setVisibility(View.VISIBLE);
            tvRemainingCount.setText("Remaining(0)");
            tvRemaining.setVisibility(View.INVISIBLE);
            tvMain.setText(listRemaining.get(0).getqWord());
        }
        // An empty deck hides the main card and blanks its text.
        if(listRemaining.size()==0){
            cvMain.setVisibility(View.INVISIBLE);
            tvRemainingCount.setText("Remaining(0)");
            tvRemaining.setVisibility(View.INVISIBLE);
            tvMain.setText("");
        }
        if(listRemaining.size()>1){
            cvMain.setVisibility(View.VISIBLE);
            tvRemaining.setVisibility(View.VISIBLE);
            tvRemainingCount.setText("Remaining("+(listRemaining.size()-1)+")");
            tvMain.setText(listRemaining.get(0).getqWord());
            tvRemaining.setText(listRemaining.get(1).getqWord());
            // A skip from West Bengal … Telengana at remainingPos 0 shows West Bengal, previews
            // Tamil Nadu, then rotates. That gives Tamil Nadu … Telengana, West Bengal, with the
            // shown card last.
            if(doRotate) {
                FlashObj card = listRemaining.get(0);
                listRemaining.remove(0);
                listRemaining.add(card);
            }
        }
    }
}
