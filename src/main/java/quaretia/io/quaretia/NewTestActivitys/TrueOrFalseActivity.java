/*
 * Runs a timed true-or-false quiz over one set of statements loaded from the true_false table.
 * Each question shows a statement and a proposed answer, and a 20-second CountDownTimer drains a
 * progress bar. Tapping True or False judges the choice, records it in qnType, and ends the timer
 * early; a timeout marks the question as visited but unanswered. Either way, onFinish moves on to
 * the next question or shows a completion dialog that closes the screen. qnType holds one status
 * per question, and AdapterQnum redraws it as a strip of numbered markers.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import quaretia.io.quaretia.AssetsModel.Points;
import quaretia.io.quaretia.AssetsModel.TFObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TrueOrFalseActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_q)
    TextView tvQuestion;
    @BindView(R.id.progressbar)
    ProgressBar timer;
    @BindView(R.id.rv_ques_nums)
    RecyclerView rvQues;
    @BindView(R.id.tv_ans)
    TextView tvAns;
    @BindView(R.id.tv_true)
    TextView tvTrue;
    @BindView(R.id.tv_false)
    TextView tvFalse;
    /**
     * Questions in play; cut to twelve rows for sets 1 to 3 the same way as the terms list.
     */
    List<TFObj> array = new ArrayList<>();
    /**
     * Index of the question on screen; shared by the timer callbacks, the click handler and
     * setQuestion.
     */
    int questionIndex = 0;
    /**
     * Progress bar value; each tick subtracts 5 from 100, e.g. 50 after ten ticks, and onFinish
     * resets it to 100.
     */
    int progress = 100;
    /**
     * One status string per question, in array order. The strings must match the cases in
     * AdapterQnum.onBindViewHolder exactly for a marker icon to be drawn.
     */
    List<String> qnType = new ArrayList<>();
    CountDownTimer mCountDownTimer;
    /**
     * Empty while the current question is unanswered; onFinish reads it to tell a timeout from an
     * answer, then clears it.
     */
    String lastResult = "";
    int set = 0;
    private DatabaseHelper mDBHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        setContentView(R.layout.activity_true_or_false);
        ButterKnife.bind(this);
        setTitle("True or False");
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();
    }

    private void init() {
        mDBHelper = new DatabaseHelper(this);
        array.addAll(mDBHelper.getList("true_false", TFObj.class));
        getApplicationContext().getDatabasePath("eka5398");
        set = getIntent().getIntExtra("set", 0);
        // Set 1 takes rows 0–11, set 2 rows 12–23 and set 3 rows 24–35, so set 3 requires at least
        // 36 rows.
        if (set == 1) {
            List<TFObj> tempList = new ArrayList<>();

            for (int i = 0; i < 12; i++) {
                tempList.add(array.get(i));
            }
            array.clear();
            array.addAll(tempList);
        } else if (set == 2) {
            List<TFObj> tempList = new ArrayList<>();

            for (int i = 12; i < 24; i++) {
                tempList.add(array.get(i));
            }
            array.clear();
            array.addAll(tempList);
        } else if (set == 3) {
            List<TFObj> tempList = new ArrayList<>();

            for (int i = 24; i < 36; i++) {
                tempList.add(array.get(i));
            }
            array.clear();
            array.addAll(tempList);
        }
        tvQuestion = findViewById(R.id.tv_q);
        tvAns = findViewById(R.id.tv_ans);
        tvTrue = findViewById(R.id.tv_true);
        tvFalse = findViewById(R.id.tv_false);
        timer = findViewById(R.id.progressbar);
        rvQues = findViewById(R.id.rv_ques_nums);
        rvQues.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Only the first question starts as Attempting, because the quiz opens on index 0.
        for (int i = 0; i < array.size(); i++) {
            if (i == 0)
                qnType.add("Attempting");
            else
                qnType.add("Not visited");
        }
        tvTrue.setOnClickListener(this);
        tvFalse.setOnClickListener(this);
        setQuestion(questionIndex);
    }

    public void setQuestion(int questionIndex) {
        // Marks the field questionIndex, not the parameter. Every caller passes the field's value,
        // so both are the same.
        qnType.set(this.questionIndex, "Attempting");
        // A new adapter is attached on each question so the whole marker strip redraws with the
        // updated statuses.
        rvQues.setAdapter(new AdapterQnum());
        tvQuestion.setText(array.get(questionIndex).getQuestion());
        tvAns.setText(array.get(questionIndex).getOption());
        startTimer();
    }

    @Override
    public void onClick(View view) {
        getCorrectanswer(this.questionIndex, ((TextView) view).getText().toString(), tvAns.getText().toString());
    }

    public void startTimer() {
        timer.setProgress(progress);
        // 20 seconds with one-second ticks, so about twenty ticks take progress from 100 down to
        // about 0.
        mCountDownTimer =
                new CountDownTimer(20000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        progress -= 5;
                        timer.setProgress(progress);
                    }

                    @Override
                    public void onFinish() {
                        progress = 100;
                        // An answer has already written Correct or Incorrect into qnType, so only
                        // a timeout gets the visited-but-unanswered status.
                        if (lastResult.equalsIgnoreCase("")) {
                            qnType.set(questionIndex, "Not attempted but visited");
                        }
                        lastResult = "";
                        // Stops the running countdown even when onFinish is called directly from
                        // an answer, so two timers never drive the quiz at once.
                        cancel();
                        questionIndex += 1;
                        if (questionIndex < array.size()) {
                            setQuestion(questionIndex);
                        } else {
                            final AlertDialog alertDialog = new AlertDialog.Builder(TrueOrFalseActivity.this).create();
                            alertDialog.setTitle("Completed");
                            alertDialog.setCancelable(false);
                            alertDialog.setMessage("You have completed all the questions.");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                            alertDialog.show();
                        }
                    }
                }.start();
    }

    /**
     * choice is the tapped view's text and option the proposed answer shown. Any choice other than
     * "True" counts as False. It is correct when True is tapped and the stored answer equals the
     * option, or False is tapped and they differ; e.g. option "Paris" with answer "Paris" makes
     * True correct.
     */
    private void getCorrectanswer(int index, String choice, String option) {
        if (choice.equalsIgnoreCase("True")) {
            if (array.get(index).getAnswer().equalsIgnoreCase(option)) {
                Toast.makeText(this, "Correct", Toast.LENGTH_SHORT).show();
                lastResult = "Correct";
                Points points = new Points();
                points.setId(array.get(index).getId());
                points.setQue_id(array.get(index).getqId());
                points.setTrue_false(1);
            } else {
                Toast.makeText(this, "Incorrect", Toast.LENGTH_SHORT).show();
                lastResult = "Incorrect";
            }
        } else {
            if (!array.get(index).getAnswer().equalsIgnoreCase(option)) {
                Toast.makeText(this, "Correct", Toast.LENGTH_SHORT).show();
                lastResult = "Correct";
                Points points = new Points();
                points.setId(array.get(index).getId());
                points.setQue_id(array.get(index).getqId());
                points.setTrue_false(1);
            } else {
                Toast.makeText(this, "Incorrect", Toast.LENGTH_SHORT).show();
                lastResult = "Incorrect";
            }
        }
        // Written before onFinish runs; lastResult is then non-empty, so the timeout status does
        // not overwrite it.
        qnType.set(index, lastResult);
        if (index < array.size()) {
            // Ends the question at once: onFinish cancels this timer, resets progress and opens
            // the next question or the completion dialog.
            mCountDownTimer.onFinish();
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Completed");
            alertDialog.setMessage("You have completed all the questions.");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            alertDialog.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Stops the countdown when leaving the screen, so its callbacks do not keep advancing
        // questions afterwards.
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
        // Cancels the timer as the activity is destroyed, so no callback touches the views after
        // that.
        mCountDownTimer.cancel();
    }

    /**
     * Horizontal strip with one numbered marker per entry in qnType, numbered from 1.
     */
    class AdapterQnum extends RecyclerView.Adapter<AdapterQnum.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(TrueOrFalseActivity.this).inflate(R.layout.item_q_num, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.tvQ.setText("" + (position + 1));
            // There is no default case, so a status outside these five leaves a recycled holder
            // with the icon from its earlier binding.
            switch (qnType.get(position)) {
                case "Not visited":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_not_attended, 0, 0);
                    break;
                case "Attempting":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_attending, 0, 0);
                    break;
                case "Not attempted but visited":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_not_ttended_but_visited, 0, 0);
                    break;
                case "Correct":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_correct, 0, 0);
                    break;
                case "Incorrect":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_incorrect, 0, 0);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return qnType.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvQ;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvQ = itemView.findViewById(R.id.tv_q_1);
            }
        }
    }
}
