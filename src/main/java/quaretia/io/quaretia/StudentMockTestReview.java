/*
 * Reads back the answer sheet StudentMockTest wrote, found through the same sheetPath, and steps
 * through it one question at a time. show handles every move: the arrows and the number grid all
 * call it, and it ignores out-of-range indexes. An empty or unread sheet therefore leaves the
 * screen unfilled instead of failing. Each question's HTML parts load into separate WebViews, and
 * answer turns stored values into readable text.
 */
package quaretia.io.quaretia;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goes through the answer sheet of the mock test just taken: each question with the student's answer, the correct
 * one, the time spent and the explanation; the list shows every question's number.
 */
public class StudentMockTestReview extends AppCompatActivity {

    public static final String TAG = "Tester -" + StudentMockTestReview.class.getName();

    /**
     * ButterKnife fills these fields in bind, so they are null until onCreate calls it.
     */
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_list)
    ImageView imgList;
    @BindView(R.id.tv_queno)
    TextView tvQueno;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.wv_que)
    WebView wvQue;
    @BindView(R.id.tv_queresult)
    TextView tvQueresult;
    @BindView(R.id.ll_mcqOptions)
    LinearLayout llMcqOptions;
    @BindView(R.id.ll_tf)
    LinearLayout llTf;
    @BindView(R.id.ll_mfqOptions)
    LinearLayout llMfqOptions;
    @BindView(R.id.ll_mfqResponce)
    LinearLayout llMfqResponce;
    @BindView(R.id.ll_mfq)
    ScrollView llMfq;
    @BindView(R.id.tv_mfqResponce)
    TextView tvMfqResponce;
    @BindView(R.id.tv_mfqResult)
    TextView tvMfqResult;
    @BindView(R.id.ll_que)
    LinearLayout llMFQQue;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.img_prev)
    ImageView imgPrev;
    @BindView(R.id.img_next)
    ImageView imgNext;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.rv_quelist)
    RecyclerView rvQuelist;
    @BindView(R.id.hidden_panel)
    RelativeLayout hiddenPanel;
    @BindView(R.id.wv_quereview)
    WebView wvQuereview;
    @BindView(R.id.wv_option)
    WebView wvOption;
    @BindView(R.id.wv_explanation)
    WebView wvExplanation;
    @BindView(R.id.explanation_panel)
    RelativeLayout explanationPanel;

    /**
     * Stays empty when the sheet cannot be read or parsed, which makes show and the grid do
     * nothing.
     */
    JSONArray questions = new JSONArray();
    int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_mock_test_review);
        // Must follow setContentView, because binding looks the views up in that layout.
        ButterKnife.bind(this);
        tvTitle.setText(getIntent().getStringExtra("testTitle"));
        try {
            // The "\\A" delimiter matches only at the start of input, so next returns the whole
            // file as one token.
            questions = new JSONArray(new Scanner(new File(StudentMockTest.sheetPath(this))).useDelimiter("\\A").next());
        } catch (FileNotFoundException | JSONException e) {
            Log.e(TAG, "Error", e);
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first question this asks for index -1, which show ignores; the same holds
                // for Next on the last question.
                show(index - 1);
            }
        });
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(index + 1);
            }
        });
        imgList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenPanel.setVisibility(View.VISIBLE);
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenPanel.setVisibility(View.GONE);
            }
        });
        // Five question numbers per row in the list panel.
        rvQuelist.setLayoutManager(new GridLayoutManager(this, 5));
        rvQuelist.setAdapter(new QueNumAdapter());
        show(0);
    }

    void show(int i) {
        // Out-of-range requests return early and leave the index and screen unchanged.
        if (i < 0 || i >= questions.length()) {
            return;
        }
        index = i;
        try {
            JSONObject q = questions.getJSONObject(i);
            String selected = q.getString("selectedAnswer"), correct = q.getString("correctAnswer");
            tvQueno.setText("Q " + (i + 1) + " of " + questions.length());
            // Seconds from the sheet; optLong shows 0 when the question has no "timeTaken".
            tvTime.setText("Time taken: " + q.optLong("timeTaken") + " s");
            // Stored values are compared ignoring case, so "option2" against "OPTION2" counts as
            // Correct.
            tvQueresult.setText(selected.equalsIgnoreCase("blank") ? "Not Answered" : selected.equalsIgnoreCase(correct) ? "Correct" : "Wrong");
            wvQue.loadData(q.getString("question"), "text/html; charset=utf-8", "utf-8");
            StringBuilder options = new StringBuilder();
            if (q.getString("questType").equalsIgnoreCase("MFQ")) {
                JSONArray pairs = q.getJSONArray("pairs");
                for (int p = 0; p < pairs.length(); p++) {
                    // Each pair is shown as column A, then the letter and the column B item, with
                    // the same letters the test used.
                    options.append("<p>").append(pairs.getJSONObject(p).getString("columnA")).append(" &nbsp; ")
                            .append((char) ('A' + p)).append(". ").append(pairs.getJSONObject(p).getString("columnB")).append("</p>");
                }
            } else if (q.getString("questType").equalsIgnoreCase("MCQ") || q.getString("questType").equalsIgnoreCase("MAQ")) {
                // MCQ and MAQ join the HTML of option1 to option4. Other types build no options,
                // which hides the options block.
                for (int o = 1; o <= 4; o++) {
                    options.append(q.getString("option" + o));
                }
            }
            llMcqOptions.setVisibility(options.length() > 0 ? View.VISIBLE : View.GONE);
            wvOption.loadData(options.toString(), "text/html; charset=utf-8", "utf-8");
            wvQuereview.loadData("<p>Your answer: " + answer(q, selected) + "</p><p>Correct answer: " + answer(q, correct) + "</p>",
                    "text/html; charset=utf-8", "utf-8");
            // The panel is hidden when "explanation" is missing or reads "null", and shown
            // otherwise.
            explanationPanel.setVisibility(q.optString("explanation", "null").equals("null") ? View.GONE : View.VISIBLE);
            wvExplanation.loadData(q.optString("explanation"), "text/html; charset=utf-8", "utf-8");
        } catch (JSONException e) {
            Log.e(TAG, "Error", e);
        }
    }

    /** An answer as the student reads it: the option's text for an option, else the answer itself. */
    private String answer(JSONObject q, String value) {
        // "blank" shows as "-", and "option3" shows that option's text. Any other value, such as
        // "true" or "BAC", is shown as it is.
        return value.equalsIgnoreCase("blank") ? "-" : value.startsWith("option") ? q.optString(value) : value;
    }

    class QueNumAdapter extends RecyclerView.Adapter<QueNumAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(StudentMockTestReview.this).inflate(R.layout.item_q_num, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            ((TextView) holder.itemView).setText("" + (position + 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddenPanel.setVisibility(View.GONE);
                    // Uses the position captured when the row was bound, and closes the panel
                    // before jumping.
                    show(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the question array, so the grid has one cell per question read from the
            // sheet.
            return questions.length();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
