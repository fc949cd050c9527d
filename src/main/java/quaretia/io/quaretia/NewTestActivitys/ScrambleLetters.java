/*
 * Runs a drag-and-drop word puzzle. Each answer from the "scramble" table is split into shuffled
 * letter tiles in a five-column grid, and the player drags the tiles into a row of blank slots,
 * one slot per letter. onDrag listens on the slots, the flexbox, the parent layout and every tile,
 * but accepts a drop only on an empty slot inside the flexbox; a slot's view id is the index of
 * the letter it expects. count tracks correctly filled slots. Once count equals the answer length,
 * init builds the next puzzle, wrapping back to the first after the last.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.content.ClipData;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;

import quaretia.io.quaretia.AssetsModel.MTF;
import quaretia.io.quaretia.AssetsModel.Points;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScrambleLetters extends AppCompatActivity implements View.OnDragListener {
    AdapterClass adapter;
    Toolbar toolbar;
    FlexboxLayout flexboxLayout;
    RecyclerView grid;
    /**
     * Answer word of the current puzzle; slot i in the flexbox expects ans.charAt(i).
     */
    String ans = "";
    String[] answers = {"Berries",
            "OlfactoryAcids",
            "H2CO3",
            "HCO2H"};
    /**
     * Number of slots filled with the right letter; a wrong drop adds one and then takes it away
     * again, so only correct drops raise it.
     */
    int count = 0;
    /**
     * Letters still shown in the tile grid; each correct drop removes one copy of the placed
     * letter.
     */
    List<Character> listLetters = new ArrayList<>();
    List<MTF> listQ = new ArrayList<>();
    LinearLayout llMain;
    /**
     * Index into listQ of the puzzle being solved; it goes back to 0 after the last puzzle.
     */
    int currentPuzzle = 0;
    TextView tvHint;
    private DatabaseHelper mDBHelper;

    int set=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        setContentView(R.layout.activity_scrambel_letters);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setTitle("Scramble Letters");
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        mDBHelper = new DatabaseHelper(this);
        listQ.clear();
        listQ.addAll(mDBHelper.getList("scramble", MTF.class));
        // The list is shuffled before the set is sliced below, so each set is a random twelve rows
        // for this launch, not a fixed range of the table.
        Collections.shuffle(listQ);


        // set 1, 2 or 3 keeps items 0–11, 12–23 or 24–35 of the shuffled list; any other value
        // keeps them all. Sets 2 and 3 need at least 24 or 36 rows.
        set = getIntent().getIntExtra("set", 0);

        switch (set) {

            case 1:
                List<MTF> temp = new ArrayList<>();
                for (int i = 0; i < 12; i++) {
                    temp.add(listQ.get(i));
                }
                listQ.clear();
                listQ.addAll(temp);
                break;
            case 2:
                List<MTF> temp2 = new ArrayList<>();
                for (int i = 12; i < 24; i++) {
                    temp2.add(listQ.get(i));
                }
                listQ.clear();
                listQ.addAll(temp2);
                break;
            case 3:
                List<MTF> temp3 = new ArrayList<>();
                for (int i = 24; i < 36; i++)
                    temp3.add(listQ.get(i));
                listQ.clear();
                listQ.addAll(temp3);
                break;

        }

        init(0);
    }

    /**
     * Builds the puzzle at index puzzle: the hint listener captures that index, ans is replaced,
     * and both the tile grid and the blank slots are rebuilt. The flexbox must be empty first,
     * because setResultLayout adds slots without removing old ones.
     */
    private void init(final int puzzle) {
        tvHint = findViewById(R.id.tv_hint);
        tvHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvHint.setText(listQ.get(puzzle).getQuestion());
            }
        });
        ans = listQ.get(puzzle).getAnswer();


        flexboxLayout = findViewById(R.id.flexing);
        flexboxLayout.setOnDragListener(this);
        grid = findViewById(R.id.grid);
        llMain = findViewById(R.id.ll_parent_main);
        llMain.setOnDragListener(this);
        // setLayout must run before setResultLayout, which takes the number of slots from
        // listLetters.
        setLayout();

        grid.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down));

        findViewById(R.id.btn_shuffle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayout();
            }
        });
        setResultLayout();
    }

    /**
     * Fills listLetters with the characters of ans in random order and installs a new adapter over
     * them. The shuffle button calls this too and refills every letter from ans; that button is
     * hidden after the first correct drop, so a reshuffle never brings back letters already
     * placed.
     */
    public void setLayout() {

        listLetters.clear();
        for (char letter : ans.toCharArray()) {
            listLetters.add(letter);
        }
        Collections.shuffle(listLetters);
        grid.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(grid.getContext(), R.anim.layout_animation_fall_down));
        grid.scheduleLayoutAnimation();
        grid.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new AdapterClass();
        grid.setAdapter(adapter);


    }

    /**
     * Adds one blank slot per letter. Each slot's view id and flex order equal its index, and
     * onDrag uses the id to look up the expected letter. A text of a single space marks a slot as
     * empty.
     */
    private void setResultLayout() {

        for (int i = 0; i < listLetters.size(); i++) {

            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.bg_drop);
            textView.setTextSize(15);
            textView.setText(" ");
            textView.setGravity(Gravity.CENTER);
            textView.setId(i);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            layoutParams.setOrder(i);
            layoutParams.setMargins((int) dpToPixels(10), (int) dpToPixels(10), 0, 0);

            flexboxLayout.addView(textView, i, layoutParams);
            textView.setOnDragListener(this);
        }
    }

    /**
     * Converts dp to pixels using the screen density; for example, 10 dp becomes 20 px at a
     * density of 2.0.
     */
    public float dpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onDrag(final View v, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:

                Log.d("drag", "Action is DragEvent.ACTION_DRAG_STARTED");
                break;

            case DragEvent.ACTION_DROP:
                //handle the dragged view being dropped over a drop view
                View view = (View) event.getLocalState();
                // The local state is the tile view that onTouch passed to startDrag.
                ViewGroup owner = (ViewGroup) view.getParent();

                // Only a drop on an empty slot in the flexbox is taken. Drops on the parent
                // layout, the flexbox itself or another tile fall through to Not Permitted.
                if (v instanceof TextView && v.getParent() == flexboxLayout && ((TextView) v).getText().toString().equals(" ")) {
                    count++;


                    TextView dropTarget = (TextView) v;
                    TextView dragTarget = (TextView) view;
                    dropTarget.setText(dragTarget.getText()
                            .toString());
                    // Checks the letter against the one expected at this slot's index; for
                    // example, with ans HCO2H, slot 3 accepts only 2.
                    if (dragTarget.getText().toString().equals("" + ans.charAt(v.getId()))) {
                        Toast.makeText(this, "Correct!", Toast.LENGTH_SHORT).show();
                        findViewById(R.id.btn_shuffle).setVisibility(View.INVISIBLE);

                        // Removes the first matching entry rather than the dragged tile itself.
                        // With a repeated letter, such as the two H in HCO2H, either copy is
                        // equal, and rebuilding the adapter takes the hidden tile out of the grid.
                        for (int i = 0; i < listLetters.size(); i++) {

                            if ((listLetters.get(i) + "").equals("" + ans.charAt(v.getId()))) {
                                listLetters.remove(i);

                                adapter = new AdapterClass();
                                grid.setAdapter(adapter);
                                break;
                            }
                        }


                    } else {
                        // Cancels the count++ above, so count only grows on correct drops.
                        count--;
                        Toast.makeText(this, "Incorrect!", Toast.LENGTH_SHORT).show();

                        // After a second, the slot is blanked again and the hidden tile reappears.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                TextView dropTarget = (TextView) v;
                                dropTarget.setText(" ");
                                view.setVisibility(View.VISIBLE);
                            }
                        }, 1000);
                    }

                } else {
                    Toast.makeText(this, "Not Permitted!", Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            view.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                }

                // Every slot is now filled correctly; for example, ans H2CO3 completes on the
                // fifth correct drop.
                if (count == ans.length()) {

                    Points points = new Points();
                    points.setId(listQ.get(currentPuzzle).getId());
                    points.setQue_id(listQ.get(currentPuzzle).getqId());
                    points.setScramble(1);

                    currentPuzzle++;

                    Toast.makeText(this, "All Correct. Wow!", Toast.LENGTH_SHORT).show();
                    // The old slots are removed here because init adds new ones without clearing.
                    flexboxLayout.removeAllViews();
                    findViewById(R.id.btn_shuffle).setVisibility(View.VISIBLE);
                    tvHint.setText("Show hint");
                    if (currentPuzzle < listQ.size()) {
                        init(currentPuzzle);
                        count = 0;
                    } else {
                        // After the last puzzle, play starts again from the first one instead of
                        // ending.
                        currentPuzzle = 0;
                        count = 0;
                        init(0);
                    }
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("drag", "Action is DragEvent.ACTION_DRAG_ENTERED");
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                Log.d("drag", "Action is DragEvent.ACTION_DRAG_EXITED");
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // released outside any drop target, or cancelled: the letter comes back
                if (!event.getResult()) {
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }
                break;
        }
        // Returning true for every event keeps each listening view in the drag and reports every
        // drop as handled, even a refused one. That is why the refused and wrong branches show the
        // tile again themselves.
        return true;
    }

    /**
     * Returns true when substring equals the first count letters of ans; if it also covers the
     * whole answer, it shows a toast and colours v green.
     */
    private boolean getCorrectAnswer(String substring, View v) {

        if (ans.substring(0, count).equals(substring)) {
            if (ans.length() == substring.length()) {
                Toast.makeText(this, "All correct. Wow!", Toast.LENGTH_SHORT).show();
                TextView last = (TextView) v;
                last.setTextColor(Color.GREEN);
            }
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows listLetters as draggable tiles; a new instance replaces it whenever listLetters
     * changes.
     */
    class AdapterClass extends RecyclerView.Adapter<AdapterClass.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ScrambleLetters.this).inflate(R.layout.tv_letter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.tvLetter.setText(listLetters.get(position) + "");

            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN starts the drag at once, passing the tile as local state for
                    // onDrag, and hides the tile so it looks lifted from the grid. The drag-ended
                    // branch or the delayed runnables make it visible again.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ClipData data = ClipData.newPlainText("", "");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                        v.startDrag(data, shadowBuilder, v, 0);
                        v.setVisibility(View.INVISIBLE);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // Tiles also listen for drags, so a drop on another tile reaches onDrag and is refused
            // as Not Permitted.
            holder.itemView.setOnDragListener(ScrambleLetters.this);
        }

        @Override
        public int getItemCount() {
            return listLetters.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvLetter;

            public ViewHolder(View itemView) {
                super(itemView);
                tvLetter = itemView.findViewById(R.id.tv_letter);
            }
        }
    }
}
