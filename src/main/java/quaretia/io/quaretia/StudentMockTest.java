/*
 * Runs a mock test whose questions are downloaded using the course, class, subject, chapter and
 * topic ids from the intent. Answers are kept inside the downloaded JSON itself: each question
 * object gets a "selectedAnswer" and an accumulated "timeTaken". show and save work as a pair,
 * because every move first stores the inputs of the question on screen, and finishTest stores the
 * last one before writing the whole array to the sheet file. A Handler-driven tick counts down
 * when "testTime" is given and up otherwise, and it ends the test at zero. index stays -1 until
 * the questions arrive, which makes Next and save do nothing.
 */
package quaretia.io.quaretia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StudentObj;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mock test: asks the questions one by one (timed when it has a "testTime" in minutes), then writes the answer
 * sheet that StudentMockTestResult and StudentMockTestReview read and opens the result.
 */
public class StudentMockTest extends AppCompatActivity {

    public static final String TAG = "Tester -" + StudentMockTest.class.getName();

    TextView tvQueNo, tvTimer, tvQuestion;
    LinearLayout llOptions;
    Button btnPrev, btnNext;
    StudentObj sObj;
    /**
     * Replaced by the downloaded array; save writes the answer and time into its question objects.
     */
    JSONArray questions = new JSONArray();
    /**
     * The input views of the question on screen, in display order; save reads them back in that
     * same order.
     */
    List<View> inputs = new ArrayList<>();
    int index = -1;
    /**
     * All three are SystemClock.elapsedRealtime milliseconds; testTime is the limit and stays 0
     * when the test is untimed.
     */
    long startTime, queStartTime, testTime;
    Handler handler = new Handler();

    Runnable tick = new Runnable() {
        @Override
        public void run() {
            long spent = SystemClock.elapsedRealtime() - startTime;
            // Remaining time is rounded up to whole seconds. With a 600000 ms limit, 0 ms spent
            // gives (600000+999)/1000 = 600, shown as "10:00". With 1500 ms spent it gives 599,
            // shown as "09:59". Untimed tests show elapsed seconds rounded down.
            long secs = testTime > 0 ? (Math.max(0, testTime - spent) + 999) / 1000 : spent / 1000;
            tvTimer.setText(String.format("%02d:%02d", secs / 60, secs % 60));
            // secs reaches 0 only once the limit has fully passed, since 1 ms left still rounds up
            // to 1. Until then the tick reposts itself every second.
            if (testTime > 0 && secs == 0) {
                finishTest();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_mock_test);
        tvQueNo = findViewById(R.id.tv_queno);
        tvTimer = findViewById(R.id.tv_timer);
        tvQuestion = findViewById(R.id.tv_question);
        llOptions = findViewById(R.id.ll_options);
        btnPrev = findViewById(R.id.btn_prev);
        btnNext = findViewById(R.id.btn_next);
        sObj = new Gson().fromJson(getSharedPreferences("eka5398", MODE_PRIVATE).getString("studentObj", ""), StudentObj.class);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        if (getIntent().getStringExtra("testTime") != null) {
            // The extra is in minutes, so "30" becomes 1800000 ms; a value that is not a number
            // throws here.
            testTime = Long.parseLong(getIntent().getStringExtra("testTime")) * 60000;
        }
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(index - 1);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index < 0) {
                    return; // the questions are still loading
                }
                // On the last question the button reads "Finish" and ends the test instead of
                // moving on.
                if (index == questions.length() - 1) {
                    finishTest();
                } else {
                    show(index + 1);
                }
            }
        });
        new GetQuestions().execute(questionsUrl());
    }

    String title() {
        // "testName" takes priority; topic tests fall back to "topicName".
        return getIntent().hasExtra("testName") ? getIntent().getStringExtra("testName") : getIntent().getStringExtra("topicName");
    }

    String questionsUrl() {
        Intent intent = getIntent();
        return "https://quizportal.example/getMockTestQuestions?schemaName=eka5398&courseId=" + intent.getStringExtra("courseId")
                + "&classId=" + intent.getStringExtra("classId") + "&subjectId=" + intent.getStringExtra("subId")
                + "&chapterId=" + intent.getStringExtra("chapterId") + "&topicId=" + intent.getStringExtra("topicId")
                + "&numQuestions=" + intent.getStringExtra("numQuestions");
    }

    /** Shows question i with its answer so far, keeping the answer and the time of the one shown before. */
    void show(int i) {
        try {
            // Must run before index changes, so the answer and time go to the question being left,
            // not the one being shown.
            save();
            index = i;
            JSONObject q = questions.getJSONObject(i);
            String section = q.optString("sectionName");
            // For example "Question 3 of 20 - Algebra"; optString gives "" when the question has
            // no section, and then the suffix is dropped.
            tvQueNo.setText("Question " + (i + 1) + " of " + questions.length() + (section.isEmpty() ? "" : " - " + section));
            tvQuestion.setText(Html.fromHtml(q.getString("question")));
            llOptions.removeAllViews();
            inputs.clear();
            String type = q.getString("questType"), selected = q.getString("selectedAnswer");
            if (type.equalsIgnoreCase("FIB")) {
                // Limit -1 keeps trailing empty parts, so a stored "cat, " still gives two blanks,
                // the second empty.
                String[] given = selected.split(", ", -1);
                // An unanswered question counts runs of three or more underscores. "The ___ sat on
                // the ___." splits into 3 parts, giving 2 blanks; a question with no run still
                // gets 1 blank.
                int blanks = selected.equals("blank") ? Math.max(1, q.getString("question").split("_{3,}", -1).length - 1) : given.length;
                for (int b = 0; b < blanks; b++) {
                    EditText et = new EditText(this);
                    et.setHint("Blank " + (b + 1));
                    et.setText(selected.equals("blank") ? "" : given[b]);
                    add(et);
                }
            } else if (type.equalsIgnoreCase("MFQ")) {
                JSONArray pairs = q.getJSONArray("pairs");
                List<String> letters = new ArrayList<>();
                // "-" at position 0 is the no-choice entry, so letter p sits at position p+1 in
                // the list.
                letters.add("-");
                for (int p = 0; p < pairs.length(); p++) {
                    // Column B items are labelled A, B, C… in order, and each spinner offers these
                    // labels.
                    String letter = String.valueOf((char) ('A' + p));
                    letters.add(letter);
                    TextView tv = new TextView(this);
                    tv.setText(letter + ". " + pairs.getJSONObject(p).getString("columnB"));
                    llOptions.addView(tv);
                }
                for (int p = 0; p < pairs.length(); p++) {
                    TextView tv = new TextView(this);
                    tv.setText(pairs.getJSONObject(p).getString("columnA"));
                    llOptions.addView(tv);
                    Spinner sp = new Spinner(this);
                    sp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, letters));
                    // The stored answer holds one character per pair. For "BAC", row 0 selects "B"
                    // at position 2. A character not in the list gives -1, which is clamped to
                    // "-".
                    if (!selected.equals("blank")) sp.setSelection(Math.max(0, letters.indexOf(selected.substring(p, p + 1))));
                    add(sp);
                }
            } else {
                RadioGroup rg = new RadioGroup(this);
                llOptions.addView(rg);
                // TOF gets two buttons; every other type besides FIB and MFQ gets four buttons
                // read from "option1" to "option4".
                String[] values = type.equalsIgnoreCase("TOF") ? new String[]{"true", "false"} : new String[]{"option1", "option2", "option3", "option4"};
                for (String value : values) {
                    RadioButton rb = new RadioButton(this);
                    rb.setText(type.equalsIgnoreCase("TOF") ? (value.equals("true") ? "True" : "False") : Html.fromHtml(q.getString(value)));
                    // The tag is the value save stores as the answer, for example "option3" or
                    // "false".
                    rb.setTag(value);
                    rg.addView(rb);
                    rb.setChecked(value.equals(selected));
                    inputs.add(rb);
                }
            }
            btnPrev.setEnabled(i > 0);
            btnNext.setText(i == questions.length() - 1 ? "Finish" : "Next");
            // Timing restarts here, so each visit adds only its own seconds.
            queStartTime = SystemClock.elapsedRealtime();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void add(View input) {
        llOptions.addView(input);
        inputs.add(input);
    }

    /** Keeps the answer of the question shown ("blank" when none) and the seconds spent on it. */
    void save() throws JSONException {
        if (index < 0) {
            return;
        }
        StringBuilder answer = new StringBuilder();
        for (View v : inputs) {
            // Only a checked radio contributes its tag, so an unchecked group adds nothing.
            if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {
                answer.append(v.getTag());
            } else if (v instanceof EditText) {
                // Every EditText after the first is preceded by ", ", so blanks "cat" and "mat"
                // give "cat, mat".
                answer.append(v != inputs.get(0) ? ", " : "").append(((EditText) v).getText().toString().trim());
            } else if (v instanceof Spinner) {
                // Each spinner adds its letter or "-", so pairs answered B, none, A give "B-A".
                answer.append(((Spinner) v).getSelectedItem());
            }
        }
        JSONObject q = questions.getJSONObject(index);
        // Answers made only of dashes, commas and spaces are stored as "blank". Examples are "",
        // "---" or ", " from two empty blanks, while a partly answered "B-A" is kept.
        q.put("selectedAnswer", answer.toString().matches("[-, ]*") ? "blank" : answer.toString());
        // Seconds add to those from earlier visits; optLong starts at 0 on the first visit.
        q.put("timeTaken", q.optLong("timeTaken") + (SystemClock.elapsedRealtime() - queStartTime) / 1000);
    }

    /** Writes the answer sheet and opens the result. */
    void finishTest() {
        // Stopped first so a running countdown cannot trigger finishTest a second time.
        handler.removeCallbacks(tick);
        try {
            save();
            File sheet = new File(sheetPath(this));
            // Creates any missing parent directories before the file is written.
            sheet.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(sheet);
            // The whole question array is written, including each "selectedAnswer" and
            // "timeTaken"; the result and review screens read this file.
            writer.write(questions.toString());
            writer.close();
        } catch (JSONException | IOException e) {
            Log.e(TAG, "Error", e);
        }
        Intent intent = getIntent();
        Intent result = new Intent(this, StudentMockTestResult.class);
        // Milliseconds since the questions loaded, sent as a string.
        result.putExtra("timeSpent", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        // "TOPIC" is used when the intent gives no "testType".
        result.putExtra("testType", intent.hasExtra("testType") ? intent.getStringExtra("testType") : "TOPIC");
        result.putExtra("courseId", intent.getStringExtra("courseId"));
        result.putExtra("classId", intent.getStringExtra("classId"));
        result.putExtra("subjectId", intent.getStringExtra("subId"));
        result.putExtra("chapterId", intent.getStringExtra("chapterId"));
        result.putExtra("topicId", intent.getStringExtra("topicId"));
        result.putExtra("totalQuestions", String.valueOf(questions.length()));
        result.putExtra("testTitle", title());
        startActivity(result);
        finish();
    }

    /** Where the answer sheet is kept: where StudentMockTestResult reads it on this Android version. */
    static String sheetPath(Context context) {
        // On API 30 (R) and above the sheet goes in the app's external files directory, and below
        // that in the external storage root. The path_testjson resource is appended in both cases.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? context.getExternalFilesDir(null).getAbsolutePath()
                : Environment.getExternalStorageDirectory().toString()) + context.getString(R.string.path_testjson);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the timer does not run after the screen is gone.
        handler.removeCallbacks(tick);
    }

    private class GetQuestions extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Log.v(TAG, "URL - " + params[0]);
            // try-with-resources closes the response. A failed request returns the literal "null",
            // which reaches the dialog below.
            try (Response response = client.newCall(new Request.Builder().url(params[0]).build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equals("200")) {
                    questions = jsonObject.getJSONArray("questions");
                    // startTime is set before the first show and tick, so both the timer and the
                    // "timeSpent" extra count from when the questions loaded.
                    startTime = SystemClock.elapsedRealtime();
                    show(0);
                    handler.post(tick);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached for any status other than "200", a parse failure or a failed request. The
            // dialog cannot be dismissed, and OK closes the screen.
            new AlertDialog.Builder(StudentMockTest.this)
                    .setMessage("No questions to load")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }
}
