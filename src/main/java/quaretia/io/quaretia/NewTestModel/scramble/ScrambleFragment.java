/*
 * Runs a word-unscramble exercise: the letters of a target word are shuffled into a five-column
 * RecyclerView grid, and one empty slot per letter is added to a FlexboxLayout. A long press on a
 * letter drags it, and a shared onDrag checks whether it was dropped on an empty slot whose
 * position matches that letter in the word. Correct drops increment count and remove the letter
 * from listLetters, which backs the grid. Wrong drops clear the slot again after one second. When
 * count reaches the word length, the slots are cleared and init loads the next word, wrapping back
 * to the first.
 */
package quaretia.io.quaretia.NewTestModel.scramble;

import android.content.ClipData;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import quaretia.io.quaretia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScrambleFragment extends Fragment implements View.OnDragListener{

    private ScrambleViewModel scrambleViewModel;
    View root;
    /**
     * The current target word. Comparisons are case-sensitive, so slot 0 of "Quaretia" accepts
     * only 'Q'.
     */
    String ans ="";
    FlexboxLayout flexboxLayout;
    RecyclerView grid;
    AdapterClass adapter;
    LinearLayout llMain;
    String[] answers = {"Quaretia", "Skyward", "Android", "Education"};
    /**
     * The number of slots filled correctly for the current word. The word advances when it equals
     * ans.length().
     */
    int count = 0;
    /**
     * The letters still waiting in the pool, in shuffled order. The adapter reads this list
     * directly.
     */
    List<Character> listLetters = new ArrayList<>();
    /**
     * The index of the current word in answers. It is reset to 0 after the last word.
     */
    int answerIndex = 0;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_scramble, container, false);

        init(0);

        return root;
    }

    /**
     * The index must lie within answers. Views are looked up and listeners registered again on
     * every call, including each word change.
     */
    private void init(int index) {

        ans = answers[index];

        flexboxLayout = root.findViewById(R.id.flexing);
        flexboxLayout.setOnDragListener(this);
        grid = root.findViewById(R.id.grid);
        llMain = root.findViewById(R.id.ll_parent_main);
        llMain.setOnDragListener(this);

        setLayout();
    }

    private void setLayout() {
        // Cleared first so that letters from the previous word do not carry over.
        listLetters.clear();

        for (char letter : ans.toCharArray()) {
            listLetters.add(letter);
        }

        Collections.shuffle(listLetters);

        // With five columns, the nine letters of "Education" fill one row of 5 and one row of 4.
        grid.setLayoutManager(new GridLayoutManager(getActivity(),5));
        adapter = new AdapterClass();
        grid.setAdapter(adapter);

        setResultLayout();


    }

    private void setResultLayout() {

        // Each slot's id is its position i, which onDrag uses as an index into ans. The text " "
        // marks the slot as empty.
        for (int i =0;i<listLetters.size();i++) {

            TextView tv = new TextView(getActivity());
            tv.setBackgroundResource(R.drawable.bg_drop);
            tv.setTextSize(15);
            tv.setText(" ");
            tv.setGravity(Gravity.CENTER);
            tv.setId(i);

            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            lp.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            lp.setOrder(i);
            lp.setMargins((int)dpToPixels(10),(int)dpToPixels(10),0,0);
            flexboxLayout.addView(tv,i,lp);

            tv.setOnDragListener(this);

        }
    }

    /**
     * Converts using the display density, for example 10 dp at density 2.0 gives 20 px.
     */
    public float dpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true for every action lets every registered view receive drops. It also makes
        // the drag result true, so ACTION_DRAG_ENDED restores a letter only when it was released
        // over no listener.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                Log.d("drag","Action is DragEvent.ACTION_DRAG_STARTED");
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("drag","Action is DragEvent.ACTION_DRAG_ENTERED");
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.d("drag","Action is DragEvent.ACTION_DRAG_EXITED");
                break;

            case DragEvent.ACTION_DROP:
                    View view = (View)event.getLocalState();
                    ViewGroup owner = (ViewGroup) view.getParent();

                    // Only an empty slot inside the flexbox accepts a letter. A drop on a filled
                    // slot, on a grid letter or on the background goes to the "Not Permitted"
                    // branch.
                    if(v instanceof TextView && v.getParent() == flexboxLayout && ((TextView) v).getText().toString().equals(" ")){
                        // count is raised before the check and lowered again in the wrong branch,
                        // so it ends up changing only on a correct drop.
                        count++;
                        TextView dropped = (TextView) view;
                        ((TextView) v).setText(dropped.getText().toString());

                        if(dropped.getText().toString().equals(ans.charAt(v.getId())+"")){
                            Toast.makeText(getActivity(), "Correct!", Toast.LENGTH_SHORT).show();
                            // This removes the first pool entry equal to the expected character.
                            // In "Quaretia" the two 'a's are interchangeable, so whichever comes
                            // first goes. A new adapter then rebuilds the grid from the shortened
                            // list.
                            for (int i =0;i<listLetters.size();i++){
                                if((String.valueOf(listLetters.get(i))+"").equals(ans.charAt(v.getId())+"")){
                                    listLetters.remove(i);
                                    adapter = new AdapterClass();
                                    grid.setAdapter(adapter);
                                    break;
                                }
                            }

                        }else{
                            count--;
                            Toast.makeText(getActivity(), "Incorrect!", Toast.LENGTH_SHORT).show();
                            // After one second the slot is reset to " " so it can accept a letter
                            // again, and the dragged letter is shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //back to normal
                                    ((TextView) v).setText(" ");
                                    view.setVisibility(View.VISIBLE);


                                }
                            }, 1000);
                        }


                    }
                    else{
                        Toast.makeText(getActivity(), "Not Permitted!", Toast.LENGTH_SHORT).show();

                        // The dragged letter stays hidden for one second and then reappears in the
                        // grid.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //back to normal
                                view.setVisibility(View.VISIBLE);


                            }
                        }, 1000);
                    }



                // This is checked after every drop. "Android" moves on after its seventh correct
                // drop.
                if(count == ans.length()){
                    answerIndex++;
                    Toast.makeText(getActivity(), "All Correct. Wow!",
                            Toast.LENGTH_SHORT).show();
                    // setResultLayout appends slots, so the old slots must be removed before the
                    // next word is built.
                    flexboxLayout.removeAllViews();
                    if(answerIndex<answers.length){
                        init(answerIndex);
                        count = 0;
                    } else {
                        // After the fourth word the exercise starts over with the first word.
                        answerIndex = 0;
                        count = 0;
                        init(0);

                    }

                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // released outside any drop target, or cancelled: the letter comes back
                if(!event.getResult()){
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }
                break;

        }
        return true;

    }

    /**
     * Returns true when s equals the first count letters of ans. When s also covers the whole
     * word, it shows a toast and turns v green.
     */
    private boolean getCorrectAnswer(String s, View v) {
        if(ans.substring(0,count).equals(s)){
            if(ans.length() == s.length()){
                Toast.makeText(getActivity(), "All correct. Wow!", Toast.LENGTH_SHORT).show();
                ((TextView)v).setTextColor(Color.GREEN);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows one item per entry in listLetters. Because it reads the list live, onDrag replaces the
     * adapter after removing a letter.
     */
    class AdapterClass extends RecyclerView.Adapter<AdapterClass.ViewHolder>{


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.tv_letter,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            holder.tvLetter.setText(listLetters.get(position)+"");

            // A long press drags the whole item view as local state and hides it until the drop is
            // resolved.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Empty plain text ClipData; the dragged view itself travels as local state
                    ClipData dragData = ClipData.newPlainText("", "");

                    // Instantiates the drag shadow builder.
                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

                    // Starts the drag

                    v.startDrag(dragData,  // the data to be dragged
                            myShadow,  // the drag shadow builder
                            v,      // the dragged view as local state
                            0          // flags
                    );
                    v.setVisibility(View.INVISIBLE);
                    return true;
                }
            });

            // Grid items also listen, so a letter dropped on another letter reaches onDrag, fails
            // the flexbox-parent test and gets "Not Permitted".
            holder.itemView.setOnDragListener(ScrambleFragment.this);
        }

        @Override
        public int getItemCount() {
            return listLetters.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvLetter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvLetter = itemView.findViewById(R.id.tv_letter);
            }
        }
    }

}
