package quaretia.io.quaretia.NewTestModel.chopp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quaretia.io.quaretia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Word-building game: every word in listWords is cut into pieces, the pieces are shuffled into a
 * grid, and tapping pieces appends them to tvAns until the check button compares the result with
 * the word pool.
 */
public class ChoppFragment extends Fragment {

    private ChoppViewModel choppViewModel;
    View root;

    RecyclerView rvChop;
    /**
     * Holders tapped since the last check, in tap order; the list is cleared on every check,
     * correct or not.
     */
    List<RecyclerView.ViewHolder> clickedPieces = new ArrayList<>();
    List<ChopModel> listWords = new ArrayList<>();
    List<String> scrambled = new ArrayList<>();

    TextView tvAns, tv1, tv2, tv3, tv4, tv5, tv6;

    /**
     * Number of correct checks in this game; the final toast shows when it reaches
     * listWords.size(), which is 6 with the current pool.
     */
    int count = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_chopp, container, false);
        init();
        root.findViewById(R.id.btn_check).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int matches = 0;
                //here the correctness is checked from the generated words pool
                for(int i = 0; i < listWords.size(); i++) {
                    // The comparison is exact and case-sensitive, so "delhi" does not match;
                    // pieces keep the word's own case because they are substrings of it.
                    if (tvAns.getText().toString().equals(listWords.get(i).getWord())) {
                        matches++;
                    }
                }
                //if the correct word is formed some textview is only updated
                if(matches > 0) {
                    //next the word checked by its size
                    //depending on it, it is shown in the matching text view
                    switch (tvAns.getText().toString().length()) {
                        case 4: tv6.setText(tvAns.getText().toString());
                            break;
                        case 5: tv1.setText(tvAns.getText().toString());
                            break;
                        case 6: tv2.setText(tvAns.getText().toString());
                            break;
                        case 7: tv3.setText(tvAns.getText().toString());
                            break;
                        //two words have eight letters: the second one goes below the first
                        case 8: (tv4.getText().length() == 0 ? tv4 : tv5).setText(tvAns.getText().toString());
                            break;
                        case 9: tv5.setText(tvAns.getText().toString());
                            break;
                    }

                    // On a correct answer the tapped pieces stay invisible, so they cannot be
                    // reused; only the tracking list is emptied.
                    clickedPieces.clear();
                    tvAns.setText("");
                    //and count of answers correct is checked so if maxed out:
                    count++;
                    if(count == listWords.size()) {
                        Toast.makeText(getActivity(), "All correct. Wow!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Correct", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //any word not made form the pool will be considered incorrect
                    for(int j = 0; j < clickedPieces.size(); j++) {
                        // On a wrong answer every piece tapped since the last check is shown again
                        // so it can be used once more.
                        clickedPieces.get(j).itemView.setVisibility(View.VISIBLE);
                    }
                    clickedPieces.clear();
                    tvAns.setText("");
                    Toast.makeText(getActivity(), "Incorrect", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return root;
    }

    private void init() {
        //different word textviews from the design
        rvChop = root.findViewById(R.id.rv_chop);
        tvAns = root.findViewById(R.id.tv_ans);
        tv1 = root.findViewById(R.id.tv_1);
        tv2 = root.findViewById(R.id.tv_2);
        tv3 = root.findViewById(R.id.tv_3);
        tv4 = root.findViewById(R.id.tv_4);
        tv5 = root.findViewById(R.id.tv_5);
        tv6 = root.findViewById(R.id.tv_6);

        //a new view starts a new game, also when the fragment itself is kept
        listWords.clear();
        scrambled.clear();
        clickedPieces.clear();
        count = 0;
        //words are listed here, change changes the word pool
        listWords.add(new ChopModel("Delhi", 5));
        listWords.add(new ChopModel("Pencil", 6));
        listWords.add(new ChopModel("Notepad", 7));
        listWords.add(new ChopModel("Computer", 8));
        listWords.add(new ChopModel("Quaretia", 8));
        listWords.add(new ChopModel("Line", 4));

        //the pool of strings are now generated from current words, scrambled here
        setLayout();
    }

    private void setLayout() {
        for(int i = 0; i < listWords.size(); i++) {
            // Pieces are cut at fixed offsets by length, e.g. "Delhi" (5) gives "Del" + "hi" and
            // "Notepad" (7) gives "No" + "te" + "pad". A length outside 4-10 adds no pieces.
            // getNumOfLetters must not exceed the word's length, or substring throws
            // StringIndexOutOfBoundsException.
            switch (listWords.get(i).getNumOfLetters()) {
                case 4:
                    scrambled.add(listWords.get(i).getWord().substring(0, 2));
                    scrambled.add(listWords.get(i).getWord().substring(2, 4));
                    break;
                case 5:
                    scrambled.add(listWords.get(i).getWord().substring(0, 3));
                    scrambled.add(listWords.get(i).getWord().substring(3, 5));
                    break;
                case 6:
                    scrambled.add(listWords.get(i).getWord().substring(0, 2));
                    scrambled.add(listWords.get(i).getWord().substring(2, 4));
                    scrambled.add(listWords.get(i).getWord().substring(4, 6));
                    break;
                case 7:
                    scrambled.add(listWords.get(i).getWord().substring(0, 2));
                    scrambled.add(listWords.get(i).getWord().substring(2, 4));
                    scrambled.add(listWords.get(i).getWord().substring(4, 7));
                    break;
                case 8:
                    scrambled.add(listWords.get(i).getWord().substring(0, 2));
                    scrambled.add(listWords.get(i).getWord().substring(2, 4));
                    scrambled.add(listWords.get(i).getWord().substring(4, 6));
                    scrambled.add(listWords.get(i).getWord().substring(6, 8));
                    break;
                case 9:
                    scrambled.add(listWords.get(i).getWord().substring(0, 3));
                    scrambled.add(listWords.get(i).getWord().substring(3, 6));
                    scrambled.add(listWords.get(i).getWord().substring(6, 9));
                    break;
                case 10:
                    scrambled.add(listWords.get(i).getWord().substring(0, 2));
                    scrambled.add(listWords.get(i).getWord().substring(2, 4));
                    scrambled.add(listWords.get(i).getWord().substring(4, 6));
                    scrambled.add(listWords.get(i).getWord().substring(6, 8));
                    scrambled.add(listWords.get(i).getWord().substring(8, 10));
                    break;

            }
        }
        //shuffles the order of the pool so that the words are shuffled
        Collections.shuffle(scrambled);

        //the recyclerview comes here which holds the pool as individual textviews and the textviews can be
        //removed during their selection. this is done only to keep track of the memory cell of  the clicked
        //view
        rvChop.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rvChop.setAdapter(new AdapterClass());
    }

    //adapter for the recycler view
    //not setting the model class to the adapter, instead having a pattern mapped in which position
    // refers to which word at shuffled collection list
    class AdapterClass extends RecyclerView.Adapter<AdapterClass.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.tv_chop, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position is captured by the click listener, so scrambled must not change after
            // the adapter is set unless the adapter is notified.
            holder.tvLetter.setText((scrambled.get(position))+"");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //the clicked holder is remembered so it can be shown again on a wrong answer
                    clickedPieces.add(holder);

                    // The piece is hidden rather than removed, so the grid keeps its shape and
                    // positions stay valid.
                    v.setVisibility(View.INVISIBLE);
                    tvAns.setText(tvAns.getText().toString()+scrambled.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return scrambled.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView tvLetter;
            public ViewHolder(View itemView) {
                super(itemView);
                tvLetter = itemView.findViewById(R.id.tv_letter);
            }
        }
    }
}
