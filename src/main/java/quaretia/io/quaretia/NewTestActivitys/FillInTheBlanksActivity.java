/*
 * Runs a timed fill-in-the-blanks quiz. Questions are read from the database and optionally cut
 * down to one 12-question set, and every answer is laid out as a shuffled, draggable tile. Each
 * question's words are shown one view per word, and each "_" becomes a drop target. A 20-second
 * countdown drains the progress bar, and its onFinish either moves to the next question or shows
 * the completion dialog. Dropping the right tile on a blank calls onFinish early, so
 * questionIndex, the question views and the timer are all driven from that one method.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.app.Dialog;
import android.content.ClipData;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;

import quaretia.io.quaretia.AssetsModel.MTF;
import quaretia.io.quaretia.AssetsModel.Points;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

public class FillInTheBlanksActivity extends AppCompatActivity implements View.OnTouchListener, View.OnDragListener {
    private static final String TAG = "Jordan -" + FillInTheBlanksActivity.class.getName();
    /**
     * Questions in play. After init it holds either one 12-item set or the full list, and
     * questionIndex, the counter and the answer check all index into it.
     */
    public ArrayList<MTF> array = new ArrayList<>();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressbar)
    ProgressBar timer;
    FlexboxLayout flex, flexq;
    LinearLayout llQ, llAns;
    TextView tvCount, tvSome;
    /**
     * questionIndex is the question on screen. progress is the bar value for that question,
     * running from 100 down toward 0. set is the intent's set number, which is 0 when the extra is
     * absent.
     */
    int questionIndex = 0, progress = 100, set = 0;
    /**
     * Countdown for the current question. Each startTimer call replaces it, and it is cancelled on
     * back, on up and on destroy.
     */
    CountDownTimer mCountDownTimer;
    private DatabaseHelper mDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        setContentView(R.layout.activity_fill_in_the_blanks);
        ButterKnife.bind(this);
        setTitle("Fill in the Blanks");
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0.f);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();

    }

    private void init() {
        timer = findViewById(R.id.progressbar);
        mDBHelper = new DatabaseHelper(this);
        // Sets 1 to 3 read fixed index ranges below, so the list must have at least 12, 24 or 36
        // rows respectively, or get() throws. Any other set number keeps every row.
        array.addAll(mDBHelper.getList("fib", MTF.class));
        set = getIntent().getIntExtra("set", 0);
        // temp collects the chosen block so that array can be cleared and refilled in place,
        // keeping the same list object.
        ArrayList<MTF> temp = new ArrayList<>();
        // each set takes its own block of 12 questions
        if (set == 1) {
            for (int i = 0; i < 12; i++) {
                temp.add(array.get(i));
            }
            array.clear();
            array.addAll(temp);
        } else if (set == 2) {
            for (int i = 12; i < 24; i++) {
                temp.add(array.get(i));
            }
            array.clear();
            array.addAll(temp);
        } else if (set == 3) {
            for (int i = 24; i < 36; i++) {
                temp.add(array.get(i));
            }
            array.clear();
            array.addAll(temp);
        }
        flex = findViewById(R.id.flexibox);
        flexq = findViewById(R.id.flexiboxq);

        llQ = findViewById(R.id.llq);

        tvCount = findViewById(R.id.tv_count);
        tvSome = findViewById(R.id.tv_some);
        llAns = findViewById(R.id.ll_ans);
        tvCount.setText("" + questionIndex + "/" + array.size());
        // Every one of these views returns true from onDrag. A tile released over any of them
        // therefore counts as a handled drop and is answered with a toast, rather than being
        // restored through ACTION_DRAG_ENDED.
        tvCount.setOnDragListener(this);
        flexq.setOnDragListener(this);
        tvSome.setOnDragListener(this);
        llAns.setOnDragListener(this);
        llQ.setOnDragListener(this);
        setLayout();
    }

    /**
     * Builds the question's views in flexq and starts its timer. Callers must clear flexq first,
     * because views are only appended. For "The _ is red", four views are added: three word labels
     * and one blank.
     */
    public void setQuestion(int i) {
        tvCount.setText("" + (i + 1) + "/" + array.size());

        String[] question = array.get(i).getQuestion().split(" ");

        for (int a = 0; a < question.length; a++) {
            // Only a space-separated token that is exactly "_" becomes a blank. Tokens such as
            // "_," or "__" stay as plain words.
            if (question[a].equalsIgnoreCase("_")) {
                EditText edittext = (EditText) LayoutInflater.from(this).inflate(R.layout.et_fib, null, false);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins((int) dpToPixels(5), (int) dpToPixels(5), 0, 0);
                layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                flexq.addView(edittext, layoutParams);
                // The blank is the only view type whose drop is checked against the answer.
                edittext.setOnDragListener(this);
            } else {
                TextView word = (TextView) LayoutInflater.from(this).inflate(R.layout.tv_fib, null, false);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) dpToPixels(5), (int) dpToPixels(5), 0, 0);
                layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                TextView wordText = word.findViewById(R.id.tv_initial);
                wordText.setText(question[a]);
                word.setTextSize(26);
                flexq.addView(wordText, layoutParams);
                word.setOnDragListener(this);
            }

        }
        startTimer();
    }

    /**
     * Fills flex with one tile for the answer of every question in the set, shuffled, then shows
     * the first question. Tiles are built only once, so a tile used correctly stays hidden for the
     * rest of the quiz.
     */
    public void setLayout() {
        flex.setOnDragListener(this);

        ArrayList<String> arrayText = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            arrayText.add(array.get(i).getAnswer());
        }
        // Only the answer strings are shuffled, not the questions, so array keeps the order that
        // questionIndex relies on.
        Collections.shuffle(arrayText);
        for (int i = 0; i < arrayText.size(); i++) {

            TextView tile = new TextView(this);
            tile.setBackgroundResource(R.drawable.bg_blank);
            tile.setText(arrayText.get(i));
            tile.setTextSize(16);
            tile.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            layoutParams.setMargins((int) dpToPixels(15), (int) dpToPixels(15), 0, 0);
            flex.addView(tile, layoutParams);
            // Touching a tile starts its drag; see onTouch.
            tile.setOnTouchListener(this);
            flex.setOnDragListener(this);
            tile.setOnDragListener(this);
        }
        setQuestion(questionIndex);
    }

    /**
     * Restarts the bar from progress, which onFinish resets to 100 before each new question.
     */
    public void startTimer() {
        timer.setProgress(progress);

        // 20 seconds with one tick per second. At 5 per tick, the bar falls from 100 to about 0 by
        // the end.
        mCountDownTimer = new CountDownTimer(20000, 1000) {


            public void onTick(long millisUntilFinished) {

                progress = progress - 5;

                timer.setProgress(progress);
            }

            // Reached either when the countdown expires or when a correct drop calls it directly.
            // In both cases the question counts as done and the next one is shown.
            public void onFinish() {
                progress = 100;
                // Stops this countdown. This matters when a correct drop calls onFinish early
                // while the timer is still ticking.
                cancel();
                questionIndex++;
                if (questionIndex < array.size()) {
                    // The old question's views are removed because setQuestion only appends.
                    flexq.removeAllViews();
                    setQuestion(questionIndex);
                } else {
                    cancel();
                    // After the last question, a non-cancelable dialog appears, so back cannot
                    // dismiss it. Only its button, which finishes the activity, closes it.
                    final Dialog dialog = new Dialog(FillInTheBlanksActivity.this);
                    dialog.setContentView(R.layout.activities_completed);

                    dialog.setCancelable(false);
                    Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
                    // if button is clicked, close the custom dialog
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            FillInTheBlanksActivity.this.finish();
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        }.start();
    }

    /**
     * Converts dp to pixels for the current display. At a density of 2.0, 5 dp becomes 10 px.
     */
    public float dpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN starts a drag. The tile itself is passed as local state so onDrag can
        // read its text and make it visible again.
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, view, 0);
            // The tile is hidden while dragged. ACTION_DRAG_ENDED or addBack shows it again,
            // unless the drop was accepted as correct.
            view.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {

        // Handle the dragevent
        switch(dragEvent.getAction()) {

            //signal for the start of a drag and drop operation.
            case DragEvent.ACTION_DRAG_STARTED:
                Log.v("drag", "Action is DragEvent.ACTION_DRAG_STARTED");

                break;

            //the drag point has entered the bounding box of the View
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.v("drag","Action is DragEvent.ACTION_DRAG_ENTERED");
                int x_cord = (int) dragEvent.getX();
                int y_cord = (int) dragEvent.getY();
                break;

            //the user has moved the drag shadow outside the bounding box of the View
            case DragEvent.ACTION_DRAG_EXITED:
                Log.v("drag","Action is DragEvent.ACTION_DRAG_EXITED");
                x_cord = (int) dragEvent.getX();
                y_cord = (int) dragEvent.getY();

                break;

            //drag shadow has been released,the drag point is within the bounding box of the View
            case DragEvent.ACTION_DROP:

                break;

            //the drag and drop operation has concluded.
            case DragEvent.ACTION_DRAG_ENDED:
                break;

            //to listen for potential drop targets.
            case DragEvent.ACTION_DRAG_LOCATION:
                break;

            default: break;
        }

        // This second switch does the actual work; the one above only logs.
        int action = dragEvent.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_ENTERED:

                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // released outside any drop target, or cancelled: the tile comes back
                if (!dragEvent.getResult()) {
                    ((View) dragEvent.getLocalState()).setVisibility(View.VISIBLE);
                }
                break;

            case DragEvent.ACTION_DROP:
                View dragged = (View) dragEvent.getLocalState();
                ViewGroup owner = (ViewGroup) dragged.getParent();
                final TextView tile = (TextView) dragged;

                // Only a blank (EditText) is a valid target. Any other view that receives the drop
                // rejects the tile.
                if (view instanceof EditText) {
                    final EditText blank = (EditText) view;
                    // The tile's text goes into the blank before the check, so a wrong answer
                    // stays visible until the delayed clear.
                    blank.setText(tile.getText().toString());
                    if (getCorrectAnswer(tile.getText().toString())) {
                        tvCount.setText("" + questionIndex + "/" + array.size());
                        Points point = new Points();
                        point.setId(array.get(questionIndex).getId());
                        point.setQue_id(array.get(questionIndex).getqId());
                        point.setFib(1);
                        if (questionIndex == array.size()) {
                            Toast.makeText(this, "All Correct! Well done.", Toast.LENGTH_SHORT).show();
                            // Calling onFinish directly cancels the running countdown and moves to
                            // the next question at once, leaving the used tile hidden.
                            mCountDownTimer.onFinish();
                        } else {
                            Toast.makeText(this, "Correct!", Toast.LENGTH_SHORT).show();
                            mCountDownTimer.onFinish();

                        }
                    } else {

                        addBack("Incorrect!", tile);
                        // Clears the blank two seconds later so the wrong word stays visible
                        // briefly. The tile is already back in the pool by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                blank.setText("");
                            }
                        }, 2000);
                    }
                } else {
                    addBack("Not Permitted!", tile);
                }
                break;
        }


        // Returning true for every event keeps each listener view receiving drag events and marks
        // every drop as handled. ACTION_DRAG_ENDED therefore restores the tile only when no
        // listener view took the drop.
        return true;
    }

    /**
     * Returns a rejected tile to the pool and shows the reason in a toast.
     */
    public void addBack(String message, TextView tile) {

        tile.setVisibility(View.VISIBLE);
        Toast.makeText(FillInTheBlanksActivity.this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Compares against the current question's answer, ignoring case, so "Water" matches "water".
     * Tiles with the same text are interchangeable.
     */
    public boolean getCorrectAnswer(String answer) {
        return answer.equalsIgnoreCase(array.get(questionIndex).getAnswer());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Stops the countdown so it does not keep ticking once the screen is left.
        mCountDownTimer.cancel();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mCountDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setQuestion sets mCountDownTimer during onCreate, so it is non-null here once onCreate
        // has completed.
        mCountDownTimer.cancel();
    }
}
