/*
 * Runs one practice-test screen: it asks the server how many questions the student has already
 * answered, fetches a batch of practice questions, and shows them one at a time by type
 * (four-option, true/false, fill-in-the-blank boxes, or match-the-following spinners). The
 * student's choice is graded on the device, and each result is posted back with the seconds spent
 * on it. testQueList and que_index hold the batch and the current position. que_NO is the question
 * number on screen, and timeSwapBuff and timeInMilliseconds carry the per-question time. A single
 * button alternates between grading and advancing. Moving past the end of the list fetches a fresh
 * batch that replaces it.
 */
package quaretia.io.quaretia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.PracMFQObj;
import quaretia.io.quaretia.Model.PracMFQQue;
import quaretia.io.quaretia.Model.PracQuestionObjNew;
import quaretia.io.quaretia.Model.StudentObj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentPracticeTestNew extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "Tester - " + StudentPracticeTestNew.class.getName();

    @BindView(R.id.tv_quetimetaken)
    TextView tvQuetimetaken;
    @BindView(R.id.tv_correct_explain)
    TextView tvCorrectExplain;
    @BindView(R.id.tv_wrong_explain)
    TextView tvWrongExplain;
    @BindView(R.id.btn_checkans)
    Button btnCheckans;
    @BindView(R.id.que_no)
    TextView tvQueNo;
    /**
     * Answer-verification panel, which slideUpDown and isPanelShown refer to as panel 1.
     */
    @BindView(R.id.verify_panel)
    RelativeLayout verifypanel;
    /**
     * Explanation panel, which slideUpDown and isPanelShown refer to as panel 3.
     */
    @BindView(R.id.exp_panel)
    RelativeLayout explanationPanel;
    /**
     * Shown in place of the hourglass once a four-option or true/false answer is checked,
     * displaying that question's time in whole seconds.
     */
    @BindView(R.id.que_timer)
    LinearLayout llQueTimer;
    @BindView(R.id.question)
    WebView wvTest;
    /**
     * Filled with the correct answer text when an answer is checked.
     */
    @BindView(R.id.checkans)
    TextView tvCans;
    @BindView(R.id.img_expclose)
    ImageView imgExpclose;
    /**
     * Visible while a question is open; hidden when its time taken is displayed.
     */
    @BindView(R.id.hourglass)
    ImageView imgHrglass;
    @BindView(R.id.wv_exp_question)
    WebView exp_wvQuestion;
    @BindView(R.id.wv_exp_option)
    WebView exp_wvOption;
    @BindView(R.id.wv_exp_explain)
    WebView exp_wvexplanation;
    @BindView(R.id.ll_mcq)
    LinearLayout llMcq;
    @BindView(R.id.ll_tf)
    LinearLayout llTf;
    @BindView(R.id.ll_fib)
    LinearLayout llFib;
    @BindView(R.id.ll_fib_ans)
    LinearLayout llFibans;
    /**
     * Holds the rows of answer spinners for a match-the-following question, three spinners to a
     * row.
     */
    @BindView(R.id.tl_mfqAns)
    TableLayout tlAnswer;
    /**
     * Its visibility after grading decides which result key the Next Question step posts:
     * "correctAnswer" when shown, "wrongAnswer" otherwise.
     */
    @BindView(R.id.card_correct)
    CardView cvCorrect;
    @BindView(R.id.card_wrong)
    CardView cvWrong;
    @BindView(R.id.ll_mfq)
    ScrollView llMfq;
    @BindView(R.id.test_title)
    TextView testTitle;
    @BindView(R.id.next)
    LinearLayout llNext;

    /**
     * Container for the column A and column B rows of a match-the-following question; cleared
     * before each one is built.
     */
    @BindView(R.id.additional_info)
    LinearLayout llQue;

    /**
     * Opened in init under a fixed file name, the same string sent as schemaName in every request.
     */
    SharedPreferences sh_Pref;
    /**
     * Deserialized from the "studentObj" preference; its student id goes into every request.
     */
    StudentObj sObj;
    /**
     * Both come from the launching intent and are passed unchanged to every server call.
     */
    String contentType, topicId;
    /**
     * Number shown as "Q no:". A value of 0 after init makes onCreate ask the server for the
     * answered count first; loadQuestion adds one on every load.
     */
    int que_NO = 0;

    /**
     * Offset in milliseconds added to the chronometer base in startTestTimer; it starts at 0.
     */
    long test_timetaken;
    //QuestionList
    List<PracQuestionObjNew> testQueList = new ArrayList<>();
    /**
     * Cursor into testQueList for the current question; GetPracticeQuestions resets it to 0 for
     * each new batch.
     */
    int que_index = 0;

    /**
     * One string per blank row, rebuilt on every FIB check by joining the letters typed into that
     * row's boxes.
     */
    List<String> fibAnswers = new ArrayList<>();
    /**
     * One EditText array per blank row. setFIBLayout appends to it for each fill-in question,
     * which is why checkAnswer matches correct answers against the last entries only.
     */
    List<EditText[]> editTextLists = new ArrayList<>();


    /**
     * Order matters here: window features are requested before setContentView, and views are bound
     * before init, which reads and configures them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts requestFeature before the content view is set, so this must stay
        // above setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_practice_default_test);
        ButterKnife.bind(this);
        init();

        // When the intent already supplied a question number, the count request is skipped;
        // otherwise GetQuestionCount sets que_NO and then starts GetPracticeQuestions itself.
        if (que_NO == 0)
            new GetQuestionCount().execute();
        else
            new GetPracticeQuestions().execute();
    }

    /**
     * Reads the intent extras and the stored student, wires up the option buttons, and configures
     * the question WebView.
     */
    private void init() {

        Intent intent = getIntent();
        contentType = intent.getStringExtra("contentType");
        topicId = intent.getStringExtra("topicId");
        que_NO = intent.getIntExtra("que_NO", 0);

        // The preference file name is a fixed literal shared with the schemaName request
        // parameter.
        sh_Pref = this.getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        testTitle.setText(intent.getStringExtra("topicName"));
        Gson gson = new Gson();
        String json = sh_Pref.getString("studentObj", "");
        // The student saved as JSON under "studentObj" becomes sObj, whose id every AsyncTask
        // below reads.
        sObj = gson.fromJson(json, StudentObj.class);

        //Answer button Initialization
        for (int i = 0; i < btn.length; i++) {
            // btn and btn_id are parallel arrays in option order a to d. Their field initializers
            // run when the activity is constructed, so they are ready here even though they are
            // declared further down.
            btn[i] = findViewById(btn_id[i]);
            btn[i].setBackgroundResource(R.drawable.btn_cust_test_opt_unselected);
            btn[i].setOnClickListener(this);
        }
        //True/False button Initialization
        for (int i = 0; i < tfbtn.length; i++) {
            // Index 0 is the True button and index 1 the False button; markAnswer and onClick rely
            // on this order.
            tfbtn[i] = findViewById(tfbtn_id[i]);
            tfbtn[i].setBackgroundResource(R.drawable.btn_cust_test_opt_unselected);
            tfbtn[i].setOnClickListener(this);
        }

        //Webview settings and setting a scale on webview
        wvTest.scrollTo(0, 0);
        // Question HTML from the server is rendered with JavaScript enabled.
        wvTest.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode makes the page fit the WebView's width, with pinch zoom
        // allowed but no on-screen zoom buttons.
        wvTest.getSettings().setLoadWithOverviewMode(true);
        wvTest.getSettings().setUseWideViewPort(true);
        wvTest.getSettings().setDefaultFontSize(40);
        wvTest.getSettings().setBuiltInZoomControls(true);
        wvTest.getSettings().setDisplayZoomControls(false);

        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run; the toast is shown instead.
        wvTest.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(StudentPracticeTestNew.this, "Long Click Disabled", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

    }

    /**
     * Each case clears every highlight, highlights the tapped button, and stores its key on the
     * current question. The keys option1 to option4, true and false are the values markAnswer
     * recognises and checkAnswer compares, case-insensitively, with the correct answer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_a:
                setUnFocusAll();
                setFocus(btn[0]);
                // Each tap overwrites the previous choice; tapping B and then C leaves "option3"
                // as the selected answer.
                testQueList.get(que_index).setSelectedAnswer("option1");
                break;
            case R.id.btn_b:
                setUnFocusAll();
                setFocus(btn[1]);
                testQueList.get(que_index).setSelectedAnswer("option2");
                break;
            case R.id.btn_c:
                setUnFocusAll();
                setFocus(btn[2]);
                testQueList.get(que_index).setSelectedAnswer("option3");
                break;
            case R.id.btn_d:
                setUnFocusAll();
                setFocus(btn[3]);
                testQueList.get(que_index).setSelectedAnswer("option4");
                break;
            case R.id.btn_true:
                setUnFocusAll();
                setFocus(tfbtn[0]);
                testQueList.get(que_index).setSelectedAnswer("true");
                break;
            case R.id.btn_false:
                setUnFocusAll();
                setFocus(tfbtn[1]);
                testQueList.get(que_index).setSelectedAnswer("false");
                break;
            default:
                break;
        }

    }

    /**
     * The buttons in this list route here through ButterKnife instead of through onClick.
     */
    @OnClick({R.id.btn_checkans, R.id.btn_pause, R.id.tv_correct_explain, R.id.tv_wrong_explain, R.id.tv_wrong_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_checkans:
                checkAnswer();
                break;
            case R.id.btn_pause:
                showSaveDialogue();
                break;
            // Both explanation links toggle panel 3, so a second tap closes it again.
            case R.id.tv_correct_explain:
                slideUpDown(3);
                break;
            case R.id.tv_wrong_explain:
                slideUpDown(3);
                break;
            case R.id.tv_wrong_skip:
                tvWrongSkip();
                break;
        }
    }

    /**
     * Posts the current question as wrong with its stored time, then advances without grading. For
     * example, a stored time of 12500 ms is sent as "12" seconds.
     */
    private void tvWrongSkip() {
        slideUpDown(1);
        imgHrglass.setVisibility(View.VISIBLE);
        llQueTimer.setVisibility(View.INVISIBLE);
        //Submitting the wrong answer
        new PostQuestion().execute(testQueList.get(que_index).getQuestionId() + "", (testQueList.get(que_index).getTimetaken() / 1000) + "",
                topicId, "wrongAnswer", 1 + "");

        // Past the end of the batch, the index steps back so it stays a valid position while
        // GetPracticeQuestions loads a new list and resets it to 0.
        que_index += 1;
        if (que_index < testQueList.size()) {
            loadQuestion(que_index);
        } else {
            --que_index;
            new GetPracticeQuestions().execute();
        }
    }

    /**
     * The button's label is the only state: "Check Answer" grades the current question, and "Next
     * Question" posts the result and advances. Any change to these label texts must be made in
     * loadQuestion and slideUpDown as well.
     */
    private void checkAnswer() {
        if (btnCheckans.getText().toString().equalsIgnoreCase("Check Answer")) {

            if (testQueList.get(que_index).getQuestType().equalsIgnoreCase("FIB")) {

                // notAnswered becomes true when any blank row is left completely empty; correct
                // starts true and is ANDed across the answers.
                Boolean notAnswered = false, correct = true;
                // CHECKS WHETHER THE QUESTION IS NOT ANSWERED
                fibAnswers.clear();
                // Joins each row's boxes into one string, with empty boxes adding nothing. For
                // example, boxes "c", "" and "t" give "ct".
                for (int i = 0; i < editTextLists.size(); i++) {
                    String temp = "";
                    for (int j = 0; j < editTextLists.get(i).length; j++) {

                        if (editTextLists.get(i)[j].getText().toString().equalsIgnoreCase("")) {
                            temp = temp + "";
                        } else {
                            temp = temp + editTextLists.get(i)[j].getText().toString();
                        }

                    }
                    // A row counts as unanswered only when none of its boxes has text; partly
                    // filled rows still get graded.
                    if (temp.length() == 0)
                        notAnswered = true;
                    fibAnswers.add(temp);
                }

                if (notAnswered) {
                    Toast.makeText(this, "Please Answer the Question", Toast.LENGTH_SHORT).show();
                } else {
                    //Show Correct Answer to the Student
                    tvCans.setText("CorrectAnswer : " + testQueList.get(que_index).getCorrectAnswer());

                    String[] correctAnswers;
                    // Multiple answers are split on a comma followed by a space. For example,
                    // "Paris, Rome" becomes ["Paris", "Rome"], while a single answer stays a
                    // one-element array.
                    if (testQueList.get(que_index).getCorrectAnswer().contains(",")) {
                        correctAnswers = testQueList.get(que_index).getCorrectAnswer().split(", ");
                    } else {
                        correctAnswers = new String[]{testQueList.get(que_index).getCorrectAnswer()};
                    }
                    for (int i = 0; i < correctAnswers.length; i++) {
                        // Aligns the answers with the tail of fibAnswers. With 2 correct answers
                        // and 5 row strings, answer 0 is compared with fibAnswers[3] and answer 1
                        // with fibAnswers[4], case-insensitively, and any mismatch makes correct
                        // false.
                        correct = correct && correctAnswers[i].equalsIgnoreCase(fibAnswers.get(fibAnswers.size() - correctAnswers.length + i));
                    }
                    // Stops the count-up and stores the time before the result is shown, so time
                    // spent reading the result is not counted.
                    saveTimetaken();
                    if (correct) {
                        markAnswer(true, testQueList.get(que_index).getSelectedAnswer());
                        slideUpDown(1);
                        cvCorrect.setVisibility(View.VISIBLE);
                        cvWrong.setVisibility(View.GONE);
                        btnCheckans.setText("Next Question");
                    } else {
                        markAnswer(false, testQueList.get(que_index).getSelectedAnswer());
                        slideUpDown(1);
                        cvCorrect.setVisibility(View.GONE);
                        cvWrong.setVisibility(View.VISIBLE);
                        btnCheckans.setText("Next Question");
                    }
                }

            } else {

                // "blank" means no option has been chosen yet; in that case only the toast appears
                // and nothing is graded.
                if (!testQueList.get(que_index).getSelectedAnswer().equalsIgnoreCase("blank")) {

                    //Show Correct Answer to the Student
                    tvCans.setText("CorrectAnswer : " + testQueList.get(que_index).getCorrectAnswer());
                    saveTimetaken();
                    // The stored key is compared case-insensitively with the correct answer, so
                    // "Option2" matches "option2".
                    if (!testQueList.get(que_index).getCorrectAnswer().equalsIgnoreCase(testQueList.get(que_index).getSelectedAnswer())) {
                        markAnswer(false, testQueList.get(que_index).getSelectedAnswer());
                        slideUpDown(1);
                        cvCorrect.setVisibility(View.GONE);
                        cvWrong.setVisibility(View.VISIBLE);
                        btnCheckans.setText("Next Question");
                        // Disables the four option buttons so the graded choice cannot be changed
                        // before moving on.
                        for (int i = 0; i < btn.length; i++) {
                            btn[i].setEnabled(false);
                        }

                    } else {
                        markAnswer(true, testQueList.get(que_index).getSelectedAnswer());
                        slideUpDown(1);
                        cvCorrect.setVisibility(View.VISIBLE);
                        cvWrong.setVisibility(View.GONE);
                        btnCheckans.setText("Next Question");
                        for (int i = 0; i < btn.length; i++) {
                            btn[i].setEnabled(false);
                        }
                    }

                    // Swaps the hourglass for the time taken in whole seconds; for example, 45300
                    // ms shows "45 SEC".
                    imgHrglass.setVisibility(View.GONE);
                    llQueTimer.setVisibility(View.VISIBLE);
                    tvQuetimetaken.setText(testQueList.get(que_index).getTimetaken() / 1000 + " SEC");
                } else {
                    Toast.makeText(this, "Please Answer the Question", Toast.LENGTH_SHORT).show();
                }

            }

            // For match-the-following, the selected answer is the letters chosen in the spinners,
            // appended in the order they were picked. It is compared with the joined row answers
            // built in GetPracticeQuestions; for example, picks B, A, C give "BAC".
            if (testQueList.get(que_index).getQuestType().equalsIgnoreCase("MFQ")) {
                if (testQueList.get(que_index).getSelectedAnswer().equalsIgnoreCase(testQueList.get(que_index).getCorrectAnswer())) {
                    markAnswer(true, testQueList.get(que_index).getSelectedAnswer());
                    cvCorrect.setVisibility(View.VISIBLE);
                    cvWrong.setVisibility(View.GONE);
                    btnCheckans.setText("Next Question");
                } else {
                    markAnswer(false, testQueList.get(que_index).getSelectedAnswer());
                    cvCorrect.setVisibility(View.GONE);
                    cvWrong.setVisibility(View.VISIBLE);
                    btnCheckans.setText("Next Question");
                }
            }

        } else if (btnCheckans.getText().toString().equalsIgnoreCase("Next Question")) {
            //SubmittingAnswer
            new PostQuestion().execute(testQueList.get(que_index).getQuestionId() + "", (testQueList.get(que_index).getTimetaken() / 1000) + "",
                    topicId, cvCorrect.getVisibility() == View.VISIBLE ? "correctAnswer" : "wrongAnswer", 1 + "");

            // The post just above sent the question's time in whole seconds and a result key
            // chosen from the visibility of the correct card. Any open panels are closed here
            // before the next question loads.
            if (verifypanel.getVisibility() == View.VISIBLE)
                slideUpDown(1);

            if (explanationPanel.getVisibility() == View.VISIBLE)
                slideUpDown(3);

            // Resets the label first so the next press grades the next question instead of
            // advancing again.
            btnCheckans.setText("Check Answer");
            // Same advance rule as the skip path: past the last question the index steps back and
            // a new batch is requested.
            que_index += 1;
            if (que_index < testQueList.size()) {
                loadQuestion(que_index);
            } else {
                --que_index;
                new GetPracticeQuestions().execute();
            }
            // The timer display goes back to the hourglass until the next answer is checked.
            imgHrglass.setVisibility(View.VISIBLE);
            llQueTimer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recolours only the button whose key equals selectedAnswer, case-insensitively. Option
     * buttons change background only, while the true/false buttons also change text colour through
     * setCorrect and setWrong. A key matching none of these leaves every button unchanged.
     */
    private void markAnswer(boolean correct, String selectedAnswer) {
        if (correct) {
            if (selectedAnswer.equalsIgnoreCase("option1"))
                btn[0].setBackgroundResource(R.drawable.btn_cust_test_opt_correct);
            else if (selectedAnswer.equalsIgnoreCase("option2"))
                btn[1].setBackgroundResource(R.drawable.btn_cust_test_opt_correct);
            else if (selectedAnswer.equalsIgnoreCase("option3"))
                btn[2].setBackgroundResource(R.drawable.btn_cust_test_opt_correct);
            else if (selectedAnswer.equalsIgnoreCase("option4"))
                btn[3].setBackgroundResource(R.drawable.btn_cust_test_opt_correct);
            else if (selectedAnswer.equalsIgnoreCase("True"))
                setCorrect(tfbtn[0]);
            else if (selectedAnswer.equalsIgnoreCase("False"))
                setCorrect(tfbtn[1]);
        } else {

            if (selectedAnswer.equalsIgnoreCase("option1"))
                btn[0].setBackgroundResource(R.drawable.btn_cust_test_opt_wrong);
            else if (selectedAnswer.equalsIgnoreCase("option2"))
                btn[1].setBackgroundResource(R.drawable.btn_cust_test_opt_wrong);
            else if (selectedAnswer.equalsIgnoreCase("option3"))
                btn[2].setBackgroundResource(R.drawable.btn_cust_test_opt_wrong);
            else if (selectedAnswer.equalsIgnoreCase("option4"))
                btn[3].setBackgroundResource(R.drawable.btn_cust_test_opt_wrong);
            else if (selectedAnswer.equalsIgnoreCase("True"))
                setWrong(tfbtn[0]);
            else if (selectedAnswer.equalsIgnoreCase("False"))
                setWrong(tfbtn[1]);
        }
    }

    /**
     * Gives a true/false button the correct-answer background and its matching text colour.
     */
    private void setCorrect(Button button) {
        button.setBackgroundResource(R.drawable.btn_cust_test_opt_correct);
        button.setFocusable(true);
        button.setTextColor(Color.parseColor("#417505"));
    }

    /**
     * Gives a true/false button the wrong-answer background and its matching text colour.
     */
    private void setWrong(Button button) {
        button.setBackgroundResource(R.drawable.btn_cust_test_opt_wrong);
        button.setFocusable(true);
        button.setTextColor(Color.parseColor("#b6414f"));
    }


    /**
     * Shows the question at index and restarts its timer. Only the answer area that matches the
     * question type is made visible, and an unknown type triggers a new batch fetch instead.
     */
    public void loadQuestion(int index) {
        // Counts every load, so a student with 3 questions already answered sees "Q no: 4" on the
        // first question shown.
        que_NO += 1;
        tvQueNo.setText("Q no: " + que_NO);
        setUnFocusAll();
        btnCheckans.setText("Check Answer");
        // Resumes counting from the time already stored on this question, so returning to it adds
        // to earlier time instead of starting from zero.
        timeSwapBuff = testQueList.get(index).getTimetaken();
        startCountUpTimer();
        // Both MCQ and MAQ use the same four single-choice option buttons.
        if (testQueList.get(index).getQuestType().equalsIgnoreCase("MCQ") || testQueList.get(index).getQuestType().equalsIgnoreCase("MAQ")) {

            llMcq.setVisibility(View.VISIBLE);
            llTf.setVisibility(View.GONE);
            llFib.setVisibility(View.GONE);
            llFibans.setVisibility(View.GONE);
            wvTest.setVisibility(View.VISIBLE);
            llMfq.setVisibility(View.GONE);
            tlAnswer.setVisibility(View.GONE);
            for (int i = 0; i < btn.length; i++)
                btn[i].setEnabled(true);

            //WEBVIEW PROCESSESS
            String q_html = "<!DOCTYPE html> <html>"
                    + testQueList.get(index).getQuestion() + testQueList.get(index).getOption1()
                    + testQueList.get(index).getOption2() + testQueList.get(index).getOption3()
                    + testQueList.get(index).getOption4() + "</html>";

            // The question and the four option fragments are joined inside one html element, and a
            // null base URL is passed.
            wvTest.loadDataWithBaseURL(null, q_html, "text/html; charset=utf-8", "utf-8", null);

        } else if (testQueList.get(index).getQuestType().equalsIgnoreCase("TOF")) {
            llMcq.setVisibility(View.GONE);
            llTf.setVisibility(View.VISIBLE);
            llFib.setVisibility(View.GONE);
            llFibans.setVisibility(View.GONE);
            wvTest.setVisibility(View.VISIBLE);
            llMfq.setVisibility(View.GONE);
            tlAnswer.setVisibility(View.GONE);

            //WEBVIEW PROCESSESS
            String q_html = "<!DOCTYPE html> <html>"
                    + testQueList.get(index).getQuestion()
                    + "</html>";

            // Only the question text is rendered; the True and False buttons supply the answer.
            wvTest.loadData(q_html, "text/html; charset=utf-8", "utf-8");

        } else if (testQueList.get(index).getQuestType().equalsIgnoreCase("FIB")) {
            wvTest.setVisibility(View.VISIBLE);
            llFib.setVisibility(View.VISIBLE);
            llFibans.setVisibility(View.VISIBLE);
            // Removes the previous question's blank table before setFIBLayout adds a new one.
            llFibans.removeAllViews();
            tlAnswer.setVisibility(View.GONE);
            llMcq.setVisibility(View.GONE);
            llTf.setVisibility(View.GONE);
            llMfq.setVisibility(View.GONE);

            //WEBVIEW PROCESSESS
            String q_html = "<!DOCTYPE html> <html>"
                    + testQueList.get(index).getQuestion()
                    + "</html>";

            wvTest.loadData(q_html, "text/html; charset=utf-8", "utf-8");
            // Passing the stored selected answer lets setFIBLayout fill the boxes back in when it
            // is not "blank".
            setFIBLayout(testQueList.get(index).getCorrectAnswer(), testQueList.get(index).getSelectedAnswer());

        } else if (testQueList.get(index).getQuestType().equalsIgnoreCase("MFQ")) {
            llMfq.setVisibility(View.VISIBLE);
            tlAnswer.setVisibility(View.VISIBLE);
            // Clears the previous column rows, spinner table and spinner list before setMFQlayout
            // rebuilds them.
            llQue.removeAllViews();
            tlAnswer.removeAllViews();
            spinner_list.clear();
            wvTest.setVisibility(View.GONE);
            llFib.setVisibility(View.GONE);
            llMcq.setVisibility(View.GONE);
            llTf.setVisibility(View.GONE);

            // A non-empty list is needed before reading the question's rows.
            if (testQueList != null && !testQueList.isEmpty()){
                setMFQlayout(testQueList.get(index).getQueOptions());
            }

        } else {
            // A question type outside MCQ, MAQ, TOF, FIB and MFQ makes the screen fetch a fresh
            // batch instead of showing it.
            new GetPracticeQuestions().execute();
        }
    }

    //Initialization of Options and Button Click Listeners.
    private Button[] btn = new Button[4];
    /**
     * Filled in init in option order; position i here corresponds to the key "option" + (i + 1)
     * used in onClick and markAnswer.
     */
    private int[] btn_id = {R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d};
    private Button[] tfbtn = new Button[2];
    private int[] tfbtn_id = {R.id.btn_true, R.id.btn_false};

    /**
     * Created with the activity on the main thread, so the timer runnable runs on the UI thread.
     */
    public Handler customHandler = new Handler();

    /**
     * Milliseconds since startTime, recomputed only on each timer tick.
     */
    long timeInMilliseconds = 0L;
    /**
     * Time already spent on the current question before this run of the timer; loadQuestion
     * restores it from the question and saveTimetaken adds to it.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    public long startTime = 0L;
    /**
     * Reposts itself every 1000 ms until saveTimetaken removes it. Because timeInMilliseconds
     * changes only on ticks, a check at 2700 ms after start records 2000 ms.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            // uptimeMillis does not advance while the device is in deep sleep, so that time is not
            // counted.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            long milliseconds = (updatedTime % 1000);
            customHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Marks a button as the current selection with the selected background and text colour.
     */
    private void setFocus(Button button) {

        button.setBackgroundResource(R.drawable.practice_btn_opt);
        button.setFocusable(true);
        button.setTextColor(Color.parseColor("#4a4a4a"));

    }

    /**
     * Returns all six answer buttons to the unselected look and makes them non-focusable before a
     * new selection is highlighted.
     */
    private void setUnFocusAll() {
        for (Button button : btn) {
            button.setBackgroundResource(R.drawable.practice_btn_optsel);
            button.setFocusable(false);
            button.setTextColor(Color.parseColor("#444444"));
        }
        for (Button button : tfbtn) {
            button.setBackgroundResource(R.drawable.practice_btn_optsel);
            button.setFocusable(false);
            button.setTextColor(Color.parseColor("#444444"));
        }
    }

    /**
     * Showing dialog before leaving the Test screen
     */
    private void showSaveDialogue() {

        // Counts the questions in the current batch whose answer is still "blank"; when there are
        // none, the stop button reads "Finish". Both the pause and stop buttons close the
        // activity, while "go back" only dismisses the dialog.
        final Dialog dialog = new Dialog(StudentPracticeTestNew.this);
        dialog.setContentView(R.layout.dialogue_pause);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        int count = 0;
        for (int i = 0; i < testQueList.size(); i++) {
            if (testQueList.get(i).getSelectedAnswer().equalsIgnoreCase("blank")) {
                count += 1;
            }
        }
        if (count == 0) {
            Button btn_stop = dialog.findViewById(R.id.btn_stop);
            btn_stop.setText("Finish");
        }
        dialog.findViewById(R.id.tv_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Requests the student's answered-question count for the topic and then starts
     * GetPracticeQuestions.
     */
    public class GetQuestionCount extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strings) {
            // On an IOException the literal text "null" is returned. Parsing it as a JSON object
            // throws JSONException, which is caught below, so no questions load.
            String api_response = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            // contentType, topicId and the student id are appended to the query string as they
            // are, without URL encoding.
            String api = "https://practice.example/" + "getStudentPracticeTestquestionCount?"
                    + "schemaName=" + "eka5398" + "&contentType=" + contentType
                    + "&topicId=" + topicId + "&studentId=" + sObj.getStudentId();

            Request request = new Request.Builder()
                    .url(api)
                    .build();
            try {
                api_response = client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return api_response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The status code is compared as a string, so the server must send StatusCode "200".
            // Any other status, or a parse failure, stops here without a message.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // questionsAnswered is optional; when it is absent, que_NO keeps the value
                    // read from the intent.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        if (jsonObject.has("questionsAnswered")) {
                            que_NO = jsonObject.getInt("questionsAnswered");
                        }
                        new GetPracticeQuestions().execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts one question's result. The execute arguments are, in order: question id, seconds
     * spent, topic id, result key ("correctAnswer" or "wrongAnswer") and result value.
     */
    public class PostQuestion extends AsyncTask<String, Void, String> {

        /**
         * A non-cancelable spinner dialog that blocks the screen until onPostExecute dismisses it.
         */
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(StudentPracticeTestNew.this);
            loading.setMessage("Please Wait While loading the Next PracQuestionObj");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // The local topicId parameter takes the place of the activity field inside this
            // method.
            String lastQuestionId = strings[0];
            String totalTimeSpent = strings[1];
            String topicId = strings[2];
            String resultKey = strings[3];
            String resultValue = strings[4];

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("schemaName", "eka5398");
                jsonObject.put("lastQuestionId", lastQuestionId);
                jsonObject.put("totalTimeSpent", totalTimeSpent);
                jsonObject.put("studentId", sObj.getStudentId());
                jsonObject.put("topicId", topicId);
                jsonObject.put("updatedBy", sObj.getStudentId());
                // The result key itself becomes the JSON field name, so the server receives either
                // correctAnswer or wrongAnswer set to "1".
                jsonObject.put(resultKey, resultValue);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //creating request body
            RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
            // The body is JSON holding the schema name, question id, seconds, student id (sent as
            // both studentId and updatedBy), topic id and the result field.
            String api = "https://practice.example/" + "updatePracticeStudentTestStatus";

            Request request;
            try {
                request = new Request.Builder()
                        .url(api)
                        .post(body)
                        .build();
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The same "null" text as GetQuestionCount is returned when the request fails.
            return "null";
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The response is only parsed and checked; whatever it contains, the dialog is closed
            // afterwards.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String statusCode = jsonObject.getString("StatusCode");
                    if (statusCode.equalsIgnoreCase("200")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Dismissing outside the try means the dialog closes even when the response is not
            // valid JSON.
            loading.dismiss();
        }
    }

    /**
     * Downloads a question batch and replaces testQueList with it. Other question types come first
     * and match-the-following questions after them, and the first question is loaded when the list
     * is not empty.
     */
    public class GetPracticeQuestions extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(StudentPracticeTestNew.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        /**
         * Uses the same query parameters as GetQuestionCount, with no encoding, and returns "null"
         * on an IOException.
         */
        @Override
        public String doInBackground(String... strings) {
            String api_response = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            String api = "https://practice.example/" + "getStudentPractiseQuestions?"
                    + "schemaName=" + "eka5398"
                    + "&contentType=" + contentType
                    + "&topicId=" + topicId + "&studentId=" + sObj.getStudentId();

            Request request = new Request.Builder()
                    .url(api)
                    .build();
            // try-with-resources closes the OkHttp response after its body has been read.
            try (Response response = client.newCall(request).execute()) {
                api_response = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return api_response;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String statusCode = jsonObject.getString("StatusCode");
                    // Status 200 builds the list; any other status shows a dialog that closes the
                    // screen.
                    if (statusCode.equalsIgnoreCase("200")) {
                        //Splits the questions into MFQ and other types, builds the question list
                        //and loads the current question into the user view


                        JSONArray arr = jsonObject.getJSONArray("studentPracticeTestQuestions");

                        JSONArray mcqArray=new JSONArray();
                        JSONArray mfqArray=new JSONArray();

                        // Splits by questType, since match-the-following questions have a
                        // different JSON shape and need PracMFQObj.
                        for(int i=0;i<arr.length();i++){

                            if(!arr.getJSONObject(i).getString("questType").equalsIgnoreCase("MFQ")){

                                mcqArray.put(arr.getJSONObject(i));
                            }else {
                                mfqArray.put(arr.getJSONObject(i));
                            }
                        }

                        List<PracQuestionObjNew> queList=new ArrayList<>();
                        // Gson maps each non-MFQ question straight onto PracQuestionObjNew.
                        queList.addAll((Collection<? extends PracQuestionObjNew>) new Gson().fromJson(mcqArray.toString(),new TypeToken<List<PracQuestionObjNew>>() {}.getType()));


                        List<PracMFQObj> mfqList=new ArrayList<>();
                        mfqList.addAll((Collection<? extends PracMFQObj>) new Gson().fromJson(mfqArray.toString(),new TypeToken<List<PracMFQObj>>() {}.getType()));

                        // The previous batch is discarded and the cursor resets to its first
                        // entry.
                        testQueList.clear();
                        testQueList.addAll(queList);
                        que_index = 0;

                        // Wraps each match-the-following question into the common type. The
                        // question text is fixed, the rows go into queOptions, the four option
                        // fields are "NA", and the correct answer is the rows' answers joined in
                        // order; for example, rows answered B, A and C give "BAC".
                        for(int i=0;i<mfqList.size();i++){
                            PracQuestionObjNew que =new PracQuestionObjNew();

                            que.setQuestionId(Long.parseLong(mfqList.get(i).getQuestionId()));
                            que.setQuestion("Match the Following");
                            que.setQueOptions(mfqList.get(i).getQuestion());
                            que.setQuestType(mfqList.get(i).getQuestType());
                            que.setExplanation(mfqList.get(i).getExplanation());
                            que.setTimetaken(mfqList.get(i).getTimetaken());
                            que.setOption3("NA");
                            que.setOption4("NA");
                            que.setOption1("NA");
                            que.setOption2("NA");

                            String temp="";
                            for(int j=0;j<mfqList.get(i).getQuestion().size();j++){
                             temp+=mfqList.get(i).getQuestion().get(j).getCorrectAnswer();
                            }
                            que.setCorrectAnswer(temp);
                            testQueList.add(que);

                        }
                        mfqList.clear();

                        // Match-the-following answers start as an empty string so that spinner
                        // picks append from nothing.
                        for(int i=0;i<testQueList.size();i++){
                            if(testQueList.get(i).getQuestType().equalsIgnoreCase("MFQ")){
                                testQueList.get(i).setSelectedAnswer("");

                            }
                        }

                        // The chronometer for the whole test starts only when there is a question
                        // to show.
                        if (testQueList.size() > 0) {
                            loadQuestion(que_index);
                            startTestTimer();
                        } else {
                            // With a successful response but no questions, the only way out of
                            // this non-cancelable dialog is Ok, which closes the screen.
                            new AlertDialog.Builder(StudentPracticeTestNew.this)
                                    .setTitle(getResources().getString(R.string.app_name))
                                    .setMessage("No Data TO Load")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    } else {
                        // A non-200 status is shown to the student the same way and also closes
                        // the screen.
                        new AlertDialog.Builder(StudentPracticeTestNew.this)
                                .setTitle(getString(R.string.app_name))
                                .setMessage("No Data To Load")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }).setCancelable(false)
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Dismissed on every path, including after a caught JSONException.
            loading.dismiss();
        }
    }

    /**
     * Chronometer shows elapsedRealtime minus its base, so with test_timetaken at 0 it counts up
     * from zero.
     */
    public void startTestTimer() {

        chronometer.setBase(SystemClock.elapsedRealtime() + test_timetaken);
        chronometer.start();
    }

    /**
     * Records the new start and posts the runnable with no delay, so the first tick runs right
     * away on the main looper.
     */
    private void startCountUpTimer() {
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    /**
     * Stops the current question's timer and stores its total. For example, timeSwapBuff 5000
     * (restored) plus a last tick of 7000 stores 12000 ms, which is later posted as 12 seconds.
     */
    private void saveTimetaken() {
        // The elapsed time must be added before the runnable is removed; the order of the two
        // steps only matters for clarity, since both run on the UI thread.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        testQueList.get(que_index).setTimetaken(timeSwapBuff);
    }

    @BindView(R.id.chronometer)
    Chronometer chronometer;

    /**
     * Shared by every spinner of the current match-the-following question: "Select" at position 0,
     * then one letter for each row.
     */
    List<String> answers_list = new ArrayList<>();
    //List of Spinners
    List<Spinner> spinner_list = new ArrayList<>();


    /**
     * Builds one row of single-letter boxes for each expected answer. The correct answer is
     * stripped of whitespace, lowercased and split on commas; for example, "New York, Paris"
     * becomes "newyork,paris", giving rows of 7 and 5 boxes. Only the lengths are used, not the
     * letters.
     */
    private void setFIBLayout(String cAns, String sAns) {
        String[] split_Option = null;
        cAns = cAns.replaceAll("\\s", "");
        cAns = cAns.toLowerCase();

        if (cAns.contains(",")) {
            split_Option = cAns.split(",");
        } else {
            split_Option = new String[]{cAns};
        }

        View layout_linearBlanks = LayoutInflater.from(this).inflate(R.layout.layout_linearblanks, null, false);
        TableLayout ll_blanks = layout_linearBlanks.findViewById(R.id.ll_blanks);
        for (int i = 0; i < split_Option.length; i++) {

            TableRow ll = new TableRow(StudentPracticeTestNew.this);
            ll.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
            ll.setPadding(0, 30, 0, 30);

            // One box per character of this answer, so the box count tells the student the
            // answer's length.
            final EditText[] editText_array = new EditText[split_Option[i].length()];

            View tv_Num = LayoutInflater.from(this).inflate(R.layout.view_textqnum, null, false);
            TextView tv_qNum = tv_Num.findViewById(R.id.tv_qNum);
            // Rows are numbered from 1 with a bold label.
            tv_qNum.setText((i + 1) + ". ");
            tv_qNum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ll.addView(tv_qNum);

            for (int j = 0; j < split_Option[i].length(); j++) {

                // The first box gets its own background, the last box another, and the boxes in
                // between a third. A one-letter answer gets the first-box background because j ==
                // 0 is checked first.
                View editBox_sq = LayoutInflater.from(this).inflate(R.layout.view_editblanks, null, false);

                //EditText Code
                final EditText editText = editBox_sq.findViewById(R.id.et_blank);

                //Setting View Background
                if (j == 0)
                    editText.setBackgroundResource(R.drawable.blank_left_bg);
                else if (j == (split_Option[i].length() - 1))
                    editText.setBackgroundResource(R.drawable.blank_right_bg);
                else
                    editText.setBackgroundResource(R.drawable.blank_bg);


                ll.addView(editText);
                editText_array[j] = editText;

                //Setting setOnTouchListener
                editText.setOnTouchListener(new View.OnTouchListener() {
                    // Moves the cursor to the end of the box. Returning false lets the normal
                    // touch handling, such as focus and the keyboard, continue.
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        //Sets the cursor position at the end of the String
                        editText.setSelection(editText.getText().length());
                        return false;
                    }
                });

                //Setting setOnKeyListener
                final int finalJ = j;
                // finalJ is an effectively final copy of j that the listeners use to find this
                // box's neighbours in editText_array.
                editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        // Backspace in an empty box moves focus to the previous box. The first box
                        // (finalJ 0) has no previous box and returns early.
                        if (keyCode == KeyEvent.KEYCODE_DEL && editText.getText().toString().length() == 0) {
                            if (finalJ + 1 <= 1)
                                return false;
                            editText_array[finalJ - 1].requestFocus();
                        }
                        return false;
                    }
                });

                //Setting addTextChangedListener
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Input consisting only of a newline is cleared instead of being kept as
                        // the box's letter.
                        if (!editable.toString().equals("\n")) {
                            String s = editable.toString();
                            int tempLength = s.length();

                            // Typing one letter into any box but the last moves focus forward to
                            // the next box.
                            if (tempLength == 1 && finalJ != editText_array.length - 1) {
                                if (editText_array[finalJ + 1].isFocusable()) {
                                    //Shift the focus to Next Child View
                                    if (finalJ != editText_array.length - 1) {
                                        editText_array[finalJ + 1].requestFocus();
                                    }
                                } else {
                                    //Shift the focus to other editText
                                    int temp = finalJ + 1;
                                    while (!editText_array[temp].isFocusable()) {
                                        temp += 1;
                                    }
                                    if (temp <= editText_array.length)
                                        editText_array[temp].requestFocus();
                                }
                            }

                            // If a second character lands in a box, only the second one is kept;
                            // for example, "a" followed by typing "b" becomes "b". That setText
                            // triggers this watcher again with length 1, which moves focus on.
                            if (tempLength > 1) {
                                editText.setText("" + s.charAt(1));
                                editText.setSelection(editText.getText().length());
                            }

                        } else {
                            editText.setText("");
                        }


                    }
                });

            }
            // Appended rather than replaced; checkAnswer relies on this by reading the last
            // entries.
            editTextLists.add(editText_array);

            ll_blanks.addView(ll);
        }

        // The finished table replaces the views that loadQuestion removed from llFibans.
        llFibans.addView(ll_blanks);

        // Fills the boxes back in from a stored answer: comma-separated rows, one letter per box.
        // For example, "cat,dog" puts c, a, t in the first row and d, o, g in the second.
        if (!sAns.equalsIgnoreCase("blank")) {
            String[] sAns_Array = null;
            if (sAns.contains(",")) {
                sAns_Array = new String[sAns.split(",").length];
                for (int j = 0; j < sAns.split(",").length; j++) {
                    sAns_Array[j] = sAns.split(",")[j];
                }
            } else {
                sAns_Array = new String[]{sAns};
            }

            for (int i = 0; i < sAns_Array.length; i++) {
                for (int j = 0; j < sAns_Array[i].length(); j++) {
                    editTextLists.get(i)[j].setText(sAns_Array[i].charAt(j) + "");
                }
            }
        }
    }

    /**
     * Shows each row's column A and column B HTML side by side, numbered 1), 2) … and A), B) …. It
     * then builds enough spinners, three per table row, each offering "Select" and the row
     * letters.
     */
    private void setMFQlayout(List<PracMFQQue> options) {

        LayoutInflater inflater = LayoutInflater.from(this);
        answers_list.clear();
        spinner_list.clear();
        // "Select" sits at position 0 so that the first item every spinner shows is not a real
        // answer.
        answers_list.add("Select");
        for (int i = 0; i < options.size(); i++) {
            View queOptions = inflater.inflate(R.layout.layout_mfq_rows, null, false);
            final WebView colA = queOptions.findViewById(R.id.colA);
            final WebView colB = queOptions.findViewById(R.id.colB);

            // Column HTML is loaded as is, without the html wrapper used for the other question
            // types.
            colA.loadData(options.get(i).getColumnA(), "text/html", "UTF-8");
            colB.loadData(options.get(i).getColumnB(), "text/html", "UTF-8");
            colA.getSettings().setDefaultFontSize(12);
            colB.getSettings().setDefaultFontSize(12);
            TextView tv_colA_index = queOptions.findViewById(R.id.tv_colA_index);
            tv_colA_index.setText((i + 1) + ") ");
            TextView tv_colB_index = queOptions.findViewById(R.id.tv_colB_index);
            // The column B label uses the same letter that the spinners offer for that row.
            tv_colB_index.setText(getCharForNumber(i+1)+ ") ");

            llQue.addView(queOptions);

            answers_list.add(getCharForNumber(i + 1));

        }
        int count;

        // Table rows are n divided by 3, rounded up, so 4 options give 2 rows and 6 spinners, and
        // 7 options give 3 rows.
        if (options.size() % 3 == 0) {
            count = options.size() / 3;
        } else {
            count = (options.size() / 3) + 1;
        }

       // Spinner labels keep counting across table rows, 1, 2, 3 and then 4, 5, 6.
       int question_count=1;

        for (int i = 0; i < count; i++) {

            TableRow ll = new TableRow(this);
            ll.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));


            // Every table row always gets three spinners, even when fewer options are left.
            for (int j = 0; j < 3; j++) {
                LinearLayout linearLayout = new LinearLayout(this);
                LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                Spinner spinner = new Spinner(this);

                TextView textView = new TextView(this);
                textView.setText(question_count + ". ");
                textView.setTypeface(Typeface.DEFAULT_BOLD);

                LLParams.setMargins(0, 0, 15, 20);

                linearLayout.addView(textView);
                linearLayout.addView(spinner, LLParams);
                ll.addView(linearLayout);

                //loading options into spinner
                ArrayAdapter customAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, answers_list);
                // Every spinner gets its own adapter over the same answers_list.
                customAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinner.setAdapter(customAdapter);
                // Added to spinner_list before the listener loop below runs, so each new spinner
                // receives a listener.
                spinner_list.add(spinner);
                question_count+=1;
            }

            // Runs after each table row, setting listeners on every spinner added so far; setting
            // a listener again replaces the earlier one.
            for (int k = 0; k < spinner_list.size(); k++) {
                //appends the chosen option to the selected answer
                spinner_list.get(k).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // A Spinner reports its initial selection, position 0, when it is first laid
                    // out; the "Select" check keeps that report out of the answer. Each real pick
                    // appends its letter to the stored answer.
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(!answers_list.get(i).equalsIgnoreCase("Select"))
                        testQueList.get(que_index).setSelectedAnswer(testQueList.get(que_index).getSelectedAnswer()+answers_list.get(i));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
            // Inserting at position i keeps the table rows in the order they were built.
            tlAnswer.addView(ll, i);

        }

    }

    /**
     * Maps 1 to "A" through 26 to "Z" by character code; any other number gives null.
     */
    private String getCharForNumber(int i) {

        String res = null;

        if (i > 0 && i < 27)
            res = String.valueOf((char) (i + 65 - 1));

        return res;

    }

    /**
     * Opens or closes a panel, depending on whether it is currently shown
     *
     * @param i {1-Answer Verification Panel,3-Explanation Panel}
     */
    public void slideUpDown(int i) {
        // Opens the panel if it is hidden and closes it if it is shown. Only types 1 and 3 have
        // any effect.
        if (!isPanelShown(i)) {
            if (i == 1) {
                Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
                verifypanel.startAnimation(bottomUp);
                verifypanel.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
                explanationPanel.startAnimation(bottomUp);
                explanationPanel.setVisibility(View.VISIBLE);

                //Explanation panel Initialization of Question Layout,Options Layout and explanation respectively.

                if(testQueList.get(que_index).getQuestType().equalsIgnoreCase("MFQ")){
                    // The question card is hidden for match-the-following questions, whose
                    // question text is always the fixed placeholder.
                    findViewById(R.id.cv_exp).setVisibility(View.GONE);
                    exp_wvQuestion.setVisibility(View.GONE);
                }else{
                    exp_wvQuestion.setVisibility(View.VISIBLE);
                    findViewById(R.id.cv_exp).setVisibility(View.VISIBLE);
                }

                // Fills the explanation panel with the question, the correct answer and the
                // explanation, each wrapped in its own html document and scrolled to the top.
                String question_html = "<!DOCTYPE html> <html>"
                        + testQueList.get(que_index).getQuestion() + "</html>";
                exp_wvQuestion.loadData(question_html, "text/html; charset=utf-8", "utf-8");
                exp_wvQuestion.scrollTo(0, 0);
                String option_html = "<!DOCTYPE html> <html>"
                        + testQueList.get(que_index).getCorrectAnswer() + "</html>";
                exp_wvOption.loadData(option_html, "text/html; charset=utf-8", "utf-8");
                exp_wvOption.scrollTo(0, 0);


                // Any explanation that contains the text "null", such as a server value of "null",
                // is replaced with the "No Explanation" page.
                if (!testQueList.get(que_index).getExplanation().trim().contains("null")) {
                    String explanation_html = "<!DOCTYPE html> <html>"
                            + testQueList.get(que_index).getExplanation() + "</html>";
                    exp_wvexplanation.loadData(explanation_html, "text/html; charset=utf-8", "utf-8");
                    exp_wvexplanation.scrollTo(0, 0);
                }
                else {
                    exp_wvexplanation.loadData("<!DOCTYPE html> <html><p> No Explanation</p></html>", "text/html; charset=utf-8", "utf-8");
                    exp_wvexplanation.scrollTo(0, 0);
                }
                // Opening the explanation switches the main button to advancing, so the next press
                // posts the result and moves on.
                btnCheckans.setText("Next Question");
            }
        } else {
            //Sliding down the Panel Layout on screen and setting layout to visibility-gone
            if (i == 1) {
                Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
                verifypanel.startAnimation(bottomDown);
                verifypanel.setVisibility(View.GONE);
            } else if (i == 3) {
                // Closing the explanation also closes the verification panel if it is open,
                // through a recursive call for panel 1.
                if (verifypanel.getVisibility() == View.VISIBLE)
                    slideUpDown(1);
                Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
                explanationPanel.startAnimation(bottomDown);
                explanationPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks whether Panel is open or close
     *
     * @param type {1-Slider Panel Answer Verification,3-Explanation Panel}
     * @return true if it open
     */
    private boolean isPanelShown(int type) {
        // Visibility is the only record of whether a panel is open.
        if (type == 1) {
            return verifypanel.getVisibility() == View.VISIBLE;
        } else if (type == 3) {
            return explanationPanel.getVisibility() == View.VISIBLE;
        }
        // Any type other than 1 or 3 reports hidden, and slideUpDown then does nothing for it.
        return false;
    }
}
