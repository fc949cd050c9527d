/*
 * Fetches the server's marking of one submitted exam, identified by the intent's testId and
 * studentId, and shows it. onCreate binds the views, hides the layout's review button and starts
 * GetResult. Its onPostExecute calls show() only for a "200" StatusCode; otherwise it puts the
 * server's MESSAGE in the total-marks text. show() fills in the marks and answer counts, derives a
 * letter grade from the percentage, and draws a three-slice pie whose colours match a custom
 * legend.
 */
package quaretia.io.quaretia;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a submitted online exam, as the server marked it: marks, percentage, grade and the answers' pie chart.
 */
public class StudentTestOnlineResult extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are only valid after that call.
     */
    @BindView(R.id.tv_totalmarks)
    TextView tvTotalmarks;
    @BindView(R.id.tv_totalpercent)
    TextView tvTotalpercent;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.idPieChart)
    PieChart idPieChart;
    @BindView(R.id.tv_correct_marks)
    TextView tvCorrectMarks;
    @BindView(R.id.tv_wrong_marks)
    TextView tvWrongMarks;
    @BindView(R.id.tv_unanswered_marks)
    TextView tvUnansweredMarks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_mock_test_result);
        ButterKnife.bind(this);
        // The layout's review button is hidden, and nothing on this screen handles it.
        findViewById(R.id.btn_review).setVisibility(View.GONE);
        new GetResult().execute();
    }

    private void show(JSONObject result) throws JSONException {
        // getInt and getDouble throw when a key is missing; the exception reaches onPostExecute's
        // catch, and any text already set stays.
        int correct = result.getInt("correctAnswers"), wrong = result.getInt("wrongAnswers"), unanswered = result.getInt("unanswered");
        double percent = result.getDouble("percentage");
        tvTotalmarks.setText(result.getString("totalMarks") + " / " + result.getString("maxMarks"));
        // Concatenating with "" prints Java's double form, so a percentage of 80 shows as "80.0".
        tvTotalpercent.setText(percent + "");
        // Each band's upper bound is exclusive: below 24 is F, below 41 is C, below 61 is B, below
        // 71 is B+, below 91 is A, and anything else is A+. For example, 65.5 fails the 61 test
        // and passes the 71 test, giving B+; 90.99 gives A and 91 gives A+.
        tvRank.setText(percent < 24 ? "F" : percent < 41 ? "C" : percent < 61 ? "B" : percent < 71 ? "B+" : percent < 91 ? "A" : "A+");
        tvCorrectMarks.setText("" + correct);
        tvWrongMarks.setText("" + wrong);
        tvUnansweredMarks.setText("" + unanswered);

        // Slices go in the order unanswered, wrong, correct, which matches colors[0], colors[1]
        // and colors[2] because setColors assigns colours by entry index.
        PieDataSet pieDataSet = new PieDataSet(new ArrayList<>(Arrays.asList(new PieEntry(unanswered, 0),
                new PieEntry(wrong, 1), new PieEntry(correct, 2))), "");
        pieDataSet.setSliceSpace(2);
        // A value text size of 0 hides the numbers on the slices; the counts appear in the legend
        // labels instead.
        pieDataSet.setValueTextSize(0);
        int[] colors = {getResources().getColor(R.color.skiped_ans), getResources().getColor(R.color.wrong_ans), getResources().getColor(R.color.correct_ans)};
        pieDataSet.setColors(new ArrayList<>(Arrays.asList(colors[0], colors[1], colors[2])));
        Description desc = new Description();
        desc.setText("");
        idPieChart.setDescription(desc);
        idPieChart.setHoleColor(Color.TRANSPARENT);
        idPieChart.setHoleRadius(60f);
        Legend legend = idPieChart.getLegend();
        legend.setTextSize(12f);
        legend.setTextColor(Color.BLACK);
        // The legend lists correct answers first, so each entry names its colour explicitly
        // instead of following the slice order.
        legend.setCustom(new LegendEntry[]{
                new LegendEntry("Correct Answers " + correct, Legend.LegendForm.SQUARE, 10, 2, null, colors[2]),
                new LegendEntry("Wrong Answers " + wrong, Legend.LegendForm.SQUARE, 10, 2, null, colors[1]),
                new LegendEntry("Skipped " + unanswered, Legend.LegendForm.SQUARE, 10, 2, null, colors[0])});
        idPieChart.setData(new PieData(pieDataSet));
        // invalidate() redraws the chart with the data just set.
        idPieChart.invalidate();
    }

    private class GetResult extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Connect and read each get a 30-second timeout.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            String url = "https://exams.example/getStudentTestResult?schemaName=eka5398&testId=" + getIntent().getStringExtra("testId")
                    + "&studentId=" + getIntent().getStringExtra("studentId");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The text "null" from a failed request throws here, so only a stack trace is
                // printed and no view is changed.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equals("200")) {
                    show(jsonObject.getJSONObject("result"));
                } else {
                    tvTotalmarks.setText(jsonObject.getString("MESSAGE"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
