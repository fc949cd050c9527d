/*
 * Runs a timed multiple-choice quiz over rows of the "quiz" table, optionally cut down to one
 * block of twelve by the "set" intent extra. setQuestion shows a question with its image and four
 * options, and setAnswer then starts a 20-second CountDownTimer. The timer's onFinish records the
 * outcome in qnType and moves to the next question. A correct tap calls onFinish at once, while a
 * wrong tap only stores "Incorrect" and lets the countdown run on. qnType holds one status string
 * per question, and AdapterQnum draws it as a row of numbered icons; after the last question a
 * dialog closes the activity.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import quaretia.io.quaretia.AssetsModel.Points;
import quaretia.io.quaretia.AssetsModel.QuizObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuizActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView tvAns1;
    TextView tvAns2;
    TextView tvAns3;
    TextView tvAns4;
    ProgressBar timer;

    /**
     * Questions in play; after init it holds only the chosen set's slice, and its indices line up
     * with those of qnType and imgList.
     */
    List<QuizObj> array = new ArrayList<>();
    RecyclerView rvQues;
    AdapterQnum adapterQnum;
    TextView tvQ;
    /**
     * Twelve image resources indexed by question position, so setQuestion can show an image for at
     * most twelve questions.
     */
    int[] imgList = {R.mipmap.f1, R.mipmap.f2, R.mipmap.f3, R.mipmap.f4, R.mipmap.f5, R.mipmap.f6,
            R.mipmap.f7, R.mipmap.f8, R.mipmap.f9, R.mipmap.f10, R.mipmap.f11, R.mipmap.f12,};
    ImageView ivQ;
    /**
     * Index of the question on screen; only the timer's onFinish advances it, and it equals
     * array.size() once the quiz is over.
     */
    int currentQuestion = 0;
    CountDownTimer mCountDownTimer;
    /**
     * Bar value the timer starts from; onFinish puts it back to 100 before the next question's
     * timer starts.
     */
    int progress = 100;
    /**
     * One status string per question, parallel to array; the strings must match the cases in
     * AdapterQnum.onBindViewHolder exactly, or a cell's icon is left unchanged.
     */
    List<String> qnType = new ArrayList<>();
    private DatabaseHelper mDBHelper;
    int set = 0;

    /**
     * Outcome of the current question as set by getCorrect; empty means no option was tapped, and
     * onFinish clears it after copying it into qnType.
     */
    String answerResult = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        setContentView(R.layout.activity_quiz);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setTitle("Matching");
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // init runs after setContentView because its findViewById calls need the activity_quiz
        // views.
        init();

    }

    private void init() {

        mDBHelper = new DatabaseHelper(this);
        array.addAll(mDBHelper.getList("quiz", QuizObj.class));
        getApplicationContext().getDatabasePath("eka5398");

        // set 1, 2 or 3 keeps rows 0–11, 12–23 or 24–35; any other value, including the default 0,
        // keeps every row. Set 3 needs at least 36 rows loaded, or get throws.
        set = getIntent().getIntExtra("set", 0);

        switch (set) {

            case 1:
                List<QuizObj> temp = new ArrayList<>();
                for (int i = 0; i < 12; i++) {
                    temp.add(array.get(i));
                }
                array.clear();
                array.addAll(temp);
                break;
            case 2:
                List<QuizObj> temp2 = new ArrayList<>();
                for (int i = 12; i < 24; i++) {
                    temp2.add(array.get(i));
                }
                array.clear();
                array.addAll(temp2);
                break;
            case 3:
                List<QuizObj> temp3 = new ArrayList<>();
                for (int i = 24; i < 36; i++)
                    temp3.add(array.get(i));
                array.clear();
                array.addAll(temp3);
                break;

        }

        // The first question starts as Attempting and every other one as Not visited, so the
        // adapter has one entry per question.
        for (int i = 0; i < array.size(); i++) {
            if (i == 0) {
                qnType.add("Attempting");
            } else {
                qnType.add("Not visited");
            }
        }

        adapterQnum = new AdapterQnum();
        tvQ = findViewById(R.id.tv_q);
        ivQ = findViewById(R.id.iv_q);
        tvAns1 = findViewById(R.id.tv_ans_1);
        tvAns2 = findViewById(R.id.tv_ans_2);
        tvAns3 = findViewById(R.id.tv_ans_3);
        tvAns4 = findViewById(R.id.tv_ans_4);
        timer = findViewById(R.id.progressbar);
        // setQuestion(0) starts the first timer, so the views it writes to must be looked up above
        // this line.
        setQuestion(0);

        tvAns1.setOnClickListener(this);
        tvAns2.setOnClickListener(this);
        tvAns3.setOnClickListener(this);
        tvAns4.setOnClickListener(this);
        rvQues = findViewById(R.id.rv_ques_nums);
        rvQues.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvQues.setAdapter(adapterQnum);


    }

    /**
     * Counts down 20 seconds with one-second ticks; each tick takes 5 off progress, so the bar
     * goes 100, 95, 90 and so on while the question is open.
     */
    public void startTimer() {
        timer.setProgress(progress);
        mCountDownTimer = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                progress = progress - 5;
                timer.setProgress(progress);
            }

            // Runs either when time runs out or when getCorrect calls it directly. It stores the
            // outcome, advances, and starts the next timer through setQuestion. The trailing
            // cancel() acts on this timer instance, not on the one just started, so a direct call
            // also stops the old countdown.
            public void onFinish() {
                progress = 100;
                // With no tap yet, the question is marked as seen but unanswered; otherwise the
                // stored Correct or Incorrect result is kept.
                if (answerResult.equalsIgnoreCase("") && currentQuestion < qnType.size()) {
                    qnType.set(currentQuestion, "Not attempted but visited");
                } else {
                    qnType.set(currentQuestion, answerResult);
                }
                currentQuestion++;
                setQuestion(currentQuestion);
                answerResult = "";
                adapterQnum.notifyDataSetChanged();
                cancel();
            }
        }.start();
    }

    /**
     * The parameter shadows the field. An index past the last question shows the completion dialog
     * instead, and no new timer is started then.
     */
    public void setQuestion(int currentQuestion) {

        if (currentQuestion < array.size()) {

            qnType.set(currentQuestion, "Attempting");
            tvQ.setText(array.get(currentQuestion).getQuestion());
            ivQ.setImageResource(imgList[currentQuestion]);
            setAnswer(currentQuestion);

        } else {

            // all questions done: show the completion dialog
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.activities_completed);
            // Not cancelable, so back and outside taps cannot dismiss it; only the OK button
            // closes it, and that button finishes the activity.
            dialog.setCancelable(false);
            Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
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

    private void setAnswer(int currentQuestion) {

        tvAns1.setText(array.get(currentQuestion).getOption1());
        tvAns2.setText(array.get(currentQuestion).getOption2());
        tvAns3.setText(array.get(currentQuestion).getOption3());
        tvAns4.setText(array.get(currentQuestion).getOption4());
        // The timer starts only after the options are filled in, so each question gets its own
        // fresh countdown.
        startTimer();
    }


    /**
     * Loops until nextInt(4) returns a nonzero value, so the result is always 1, 2 or 3.
     */
    public int getPosition() {
        Random rand = new Random();
        int pos = 0;
        while (pos == 0) {
            pos = rand.nextInt(4);
        }
        return pos;
    }

    @Override
    public void onClick(View view) {

        // Ignores taps after the last question, when currentQuestion equals array.size() and
        // getCorrect would index past the list.
        if (currentQuestion < array.size()) {
            switch (view.getId()) {
                case R.id.tv_ans_1:
                    getCorrect(tvAns1.getText().toString());
                    break;
                case R.id.tv_ans_2:
                    getCorrect(tvAns2.getText().toString());
                    break;
                case R.id.tv_ans_3:
                    getCorrect(tvAns3.getText().toString());
                    break;
                case R.id.tv_ans_4:
                    getCorrect(tvAns4.getText().toString());
                    break;
            }
        }
    }

    /**
     * Compares the tapped option text with the stored answer, ignoring case. A match records
     * Correct, fills a Points record for this question and ends the timer at once. A miss records
     * Incorrect but keeps the countdown running, so a later correct tap can still turn it into
     * Correct before time runs out.
     */
    private boolean getCorrect(String chosen) {
        if (chosen.equalsIgnoreCase(array.get(currentQuestion).getAnswer())) {
            answerResult = "Correct";
            Points points = new Points();
            points.setId(array.get(currentQuestion).getId());
            points.setQue_id(array.get(currentQuestion).getqId());
            points.setQuiz(1);
            mCountDownTimer.onFinish();
            Toast.makeText(this, "Correct", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            Toast.makeText(this, "Incorrect", Toast.LENGTH_SHORT).show();
            answerResult = "Incorrect";
            return false;
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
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
        // Cancelling here stops a pending onFinish from advancing questions or showing the dialog
        // while the activity is going away.
        mCountDownTimer.cancel();
    }

    /**
     * Draws one numbered cell per qnType entry; onFinish calls notifyDataSetChanged, so each
     * cell's icon follows its status string.
     */
    class AdapterQnum extends RecyclerView.Adapter<AdapterQnum.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(QuizActivity.this).inflate(R.layout.item_q_num, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Labels are 1-based, so position 0 shows 1.
            holder.tvQ.setText((position + 1) + "");
            switch (qnType.get(position)) {
                case "Not attempted but visited":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_not_ttended_but_visited, 0, 0);
                    break;
                case "Not visited":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_not_attended, 0, 0);
                    break;
                case "Incorrect":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_incorrect, 0, 0);
                    break;
                case "Correct":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_correct, 0, 0);
                    break;
                case "Attempting":
                    holder.tvQ.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_attending, 0, 0);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return qnType.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvQ;

            public ViewHolder(View itemView) {
                super(itemView);
                tvQ = itemView.findViewById(R.id.tv_q_1);
            }
        }
    }
}
