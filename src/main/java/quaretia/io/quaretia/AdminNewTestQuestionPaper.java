/*
 * Collects a question paper for an exam whose name and sections were chosen earlier. onCreate
 * reads the chosen sections into a list of ids, shows the exam name and section labels, presets
 * the time window and fetches the question bank for those section ids. The bank feeds a checkbox
 * list whose ticks add or remove question ids in the shared chosen list. Save refuses to run while
 * nothing is ticked; otherwise it posts the form fields and both id lists as one JSON object and
 * closes the screen when the server answers with status 200.
 */
package quaretia.io.quaretia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quaretia.io.quaretia.ModelTest.TestSelectedSection;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An exam's question paper, from AdminNewTestCreation2 with "testId" ("null" for a new exam), "userId", "testName" and
 * "testSelSectionList" (the chosen sections): the question bank of the sections' classes, a box per question, and the
 * exam's duration (minutes), start and end (yyyy-MM-dd HH:mm) and marks. Save stores the exam with its sections and the
 * ticked questions as its paper.
 */
public class AdminNewTestQuestionPaper extends AppCompatActivity {

    public static final String TAG = "Dev -" + AdminNewTestQuestionPaper.class.getName();
    /**
     * Section ids in the order the sections arrived, used both for the bank query and for the save
     * request.
     */
    List<String> sectionIds = new ArrayList<>();
    /**
     * Question ids currently ticked, kept outside the rows so ticks survive row recycling and
     * reach the save request.
     */
    List<String> chosen = new ArrayList<>();
    RecyclerView rvQuestions;
    EditText etDuration, etStart, etEnd, etCorrect, etWrong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_new_test_question_paper);
        setTitle("Question Paper");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        List<String> names = new ArrayList<>();
        // The extra is cast to a list of TestSelectedSection without a check. Ids and labels are
        // collected in one pass so they stay in the same order, and the labels feed the heading;
        // for example, exam Maths with sections 5 A and 5 B shows Maths and then "5 A, 5 B" on the
        // next line.
        for (TestSelectedSection section : (List<TestSelectedSection>) getIntent().getSerializableExtra("testSelSectionList")) {
            sectionIds.add(section.getSectionId());
            names.add(section.getClassName() + " " + section.getSectionName());
        }
        ((TextView) findViewById(R.id.tv_test_name)).setText(getIntent().getStringExtra("testName") + "\n" + TextUtils.join(", ", names));
        etDuration = findViewById(R.id.et_duration);
        etStart = findViewById(R.id.et_start_date);
        etEnd = findViewById(R.id.et_end_date);
        etCorrect = findViewById(R.id.et_correct_marks);
        etWrong = findViewById(R.id.et_wrong_marks);
        // Start defaults to now and end to exactly one day later (86,400,000 ms ahead), both
        // written in the default time zone as yyyy-MM-dd HH:mm text that the user can edit.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        etStart.setText(format.format(new Date()));
        etEnd.setText(format.format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))));
        rvQuestions = findViewById(R.id.rv_questions);
        rvQuestions.setLayoutManager(new LinearLayoutManager(this));
        new GetQuestionBank().execute();
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; duration, dates and marks go to the server as
                // typed.
                if (chosen.isEmpty()) {
                    Toast.makeText(AdminNewTestQuestionPaper.this, "Please select the questions", Toast.LENGTH_SHORT).show();
                } else {
                    new SavePaper().execute();
                }
            }
        });
    }

    private class GetQuestionBank extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Section ids are joined with commas; for example, 12 and 13 give 12,13.
            return AdminStaffDayLeaveRequests.callUrl("https://exams.example/getQuestionBankForSections?schemaName=eka5398&sectionIds="
                    + TextUtils.join(",", sectionIds));
        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    // On any other status the list keeps no adapter and no message is shown.
                    rvQuestions.setAdapter(new QuestionAdapter(jsonObject.getJSONArray("questions")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class SavePaper extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject postObject = new JSONObject();
                postObject.put("schemaName", "eka5398");
                postObject.put("testId", getIntent().getStringExtra("testId"));
                postObject.put("testName", getIntent().getStringExtra("testName"));
                postObject.put("createdBy", getIntent().getStringExtra("userId"));
                // Both id lists are wrapped as JSON arrays of strings; for example, chosen ids 7
                // and 9 become ["7","9"].
                postObject.put("sectionIds", new JSONArray(sectionIds));
                postObject.put("questionIds", new JSONArray(chosen));
                postObject.put("duration", etDuration.getText().toString());
                postObject.put("testStartDate", etStart.getText().toString());
                postObject.put("testEndDate", etEnd.getText().toString());
                postObject.put("correctMarks", etCorrect.getText().toString());
                postObject.put("wrongMarks", etWrong.getText().toString());
                // The body is sent as UTF-8 JSON. This call uses a default OkHttp client rather
                // than callUrl because it needs a POST.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postObject.toString());
                Request request = new Request.Builder().url("https://exams.example/saveTestQuestionPaper").post(body).build();
                return new OkHttpClient().newCall(request).execute().body().string();
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                // Returning the text null makes onPostExecute fail to parse it, so a network or
                // JSON failure ends in its catch with no message shown.
                return "null";
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Success shows a toast and closes the screen; any other status shows the server's
                // MESSAGE field and keeps the form open for another try.
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    Toast.makeText(AdminNewTestQuestionPaper.this, "Question paper saved", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AdminNewTestQuestionPaper.this, jsonObject.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {
        JSONArray questions;

        QuestionAdapter(JSONArray questions) {
            this.questions = questions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AdminNewTestQuestionPaper.this).inflate(R.layout.layout_item_checkbox, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final JSONObject question = questions.optJSONObject(position);
            // The old listener must be removed before setChecked. Otherwise, binding a recycled
            // row would fire the previous question's listener and tick or untick the wrong id in
            // chosen.
            holder.cbOption.setOnCheckedChangeListener(null);
            // Html.fromHtml strips markup from the stored question text; for example, question
            // "What is 2+2?" with type MCQ and topic Sums gives "What is 2+2? (MCQ, Sums)".
            holder.cbOption.setText(Html.fromHtml(question.optString("question")).toString().trim() + " (" + question.optString("questType")
                    + ", " + question.optString("topicName") + ")");
            // The tick state is rebuilt from chosen on every bind rather than kept in the row.
            holder.cbOption.setChecked(chosen.contains(question.optString("questionId")));
            holder.cbOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Removing first and adding only when checked keeps at most one copy of each
                    // id in chosen, even if the same change is reported twice.
                    chosen.remove(question.optString("questionId"));
                    if (isChecked) chosen.add(question.optString("questionId"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return questions.length();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbOption;

            ViewHolder(View itemView) {
                super(itemView);
                cbOption = itemView.findViewById(R.id.cb_option);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
