/*
 * Shows the score of a finished mock test and reports it to a server. onCreate binds the views.
 * init then reads the saved student and the answered question list from a JSON file on external
 * storage. calculatemarks counts correct, wrong and blank answers into fields, fills the labels
 * and grade, and builds the pie chart through makePieChart and addDataSet. Only after that does
 * PostResult run, because its background POST reads sObj and those counts; a modal spinner stays
 * up until the response is handled. The review button passes the test title on to the review
 * screen and closes this one.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.MockQuestionObj;
import quaretia.io.quaretia.Model.StudentObj;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentMockTestResult extends AppCompatActivity {
  public static final String TAG = "Tester -" + StudentMockTest.class.getName();

  @BindView(R.id.tv_totalmarks)
  TextView tvTotalmarks;
  @BindView(R.id.tv_totalpercent)
  TextView tvTotalpercent;
  @BindView(R.id.tv_rank)
  TextView tvRank;
  @BindView(R.id.idPieChart)
  PieChart piechart;
  @BindView(R.id.tv_correct_marks)
  TextView tvCorrectMarks;
  @BindView(R.id.tv_wrong_marks)
  TextView tvWrongMarks;
  @BindView(R.id.tv_unanswered_marks)
  TextView tvUnansweredMarks;
  @BindView(R.id.ll_notclassresults)
  LinearLayout llNotclassresults;

  /**
   * Student record decoded from the JSON stored under "studentObj" in preferences; its id is sent
   * with the result.
   */
  StudentObj sObj;
  SharedPreferences sh_Pref;
  /**
   * Counts filled once by calculatemarks and later read by PostResult off the UI thread, so they
   * are final before execute is called.
   */
  int totalCorrect = 0;
  /**
   * Answered questions loaded by getResultArray; init replaces this initial empty list with the
   * loaded one.
   */
  List<MockQuestionObj> testQueList = new ArrayList<>();

  int totalUnanswered = 0, totalWrong = 0;

  /**
   * Slice labels and values that makePieChart fills and addDataSet reads.
   */
  private String[] xData = null;
  private float[] yData = null;

  /**
   * Share of correct answers as a percentage rounded to two decimals; it picks the grade.
   */
  double totPercent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_student_mock_test_result);
    // Binding has to come before calculatemarks, which writes straight into the bound views.
    ButterKnife.bind(this);
    init();
    calculatemarks();

    Intent intent = getIntent();

    double timeSpentInMinutes;
    // The extra holds milliseconds as text, e.g. "90000" / 60000.0 gives 1.5, which is sent as
    // "1.5"; a missing extra makes parseDouble throw.
    timeSpentInMinutes = Double.parseDouble(intent.getStringExtra("timeSpent")) / 60000.0;

    // Argument order matters: PostResult reads them by index 0 to 7 as testType, courseId,
    // classId, subjectId, chapterId, topicId, totalQuestions and minutes spent.
    new PostResult().execute(
        intent.getStringExtra("testType"),
        intent.getStringExtra("courseId"),
        intent.getStringExtra("classId"),
        intent.getStringExtra("subjectId"),
        intent.getStringExtra("chapterId"),
        intent.getStringExtra("topicId"),
        intent.getStringExtra("totalQuestions"),
        timeSpentInMinutes + "");
  }

  private void init() {
    sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
    Gson gson = new Gson();
    String studentJson = sh_Pref.getString("studentObj", "");
    sObj = gson.fromJson(studentJson, StudentObj.class);

    testQueList = getResultArray(getString(R.string.path_testjson));
    Log.d(TAG, "explanatin size - " + testQueList.size());
  }

  /**
   * Sorts each question by its selected answer. The literal "blank" in any case counts as
   * unanswered, a case-insensitive match with the correct answer counts as correct, and anything
   * else counts as wrong, so the three counts always add up to the list size.
   */
  private void calculatemarks() {
    for (int i = 0; i < testQueList.size(); i++) {
      if (testQueList.get(i).getSelectedAnswer().equalsIgnoreCase("blank")) {
        totalUnanswered++;
      } else if (testQueList
          .get(i)
          .getSelectedAnswer()
          .equalsIgnoreCase(testQueList.get(i).getCorrectAnswer())) {
        totalCorrect++;
      } else {
        totalWrong++;
      }
    }

    Log.d(
        TAG,
        " tcans - "
            + totalCorrect
            + " tuans - "
            + totalUnanswered
            + " twans - "
            + totalWrong);

    tvTotalmarks.setText("" + totalCorrect);

    // Example: 7 correct out of 9 gives 77.777..., which rounds to 77.78.
    totPercent = roundTwoDecimals(((double) totalCorrect / (double) (testQueList.size())) * 100);

    tvTotalpercent.setText(totPercent + "");

    // The bands overlap at whole numbers, but the chain is tested in order, so each value takes
    // the first band that fits: below 24 is F, below 41 C, below 61 B, below 71 B+, below 91 A,
    // otherwise A+; for example 77.78 lands in A and 90.5 in A.
    if (totPercent < 24) {
      tvRank.setText("F");
    } else if (totPercent > 23 && totPercent < 41) {
      tvRank.setText("C");
    } else if (totPercent > 40 && totPercent < 61) {
      tvRank.setText("B");
    } else if (totPercent > 60 && totPercent < 71) {
      tvRank.setText("B+");
    } else if (totPercent > 70 && totPercent < 91) {
      tvRank.setText("A");
    } else if (totPercent > 90) {
      tvRank.setText("A+");
    }

    tvCorrectMarks.setText("" + totalCorrect);
    tvWrongMarks.setText("" + totalWrong);
    tvUnansweredMarks.setText("" + totalUnanswered);

    makePieChart(totalUnanswered, totalWrong, totalCorrect);
  }

  /**
   * Formats with at most two fraction digits and parses the text back, so 77.777... becomes 77.78
   * and 50.0 formats as "50" and returns 50.0; ties follow DecimalFormat's default half-even
   * rounding.
   */
  private double roundTwoDecimals(double d) {
    // Fixed '.' separator so the formatted text can be parsed back in any locale
    DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    return Double.valueOf(twoDForm.format(d));
  }

  private void makePieChart(int anserskipped, int wrongans, int correctans) {
    // Values go in skipped, wrong, correct order, which must match the color order set in
    // addDataSet.
    yData = new float[] {anserskipped, wrongans, correctans};
    xData = new String[] {"Skiped", "Correct", "Worng"};
    Log.d(TAG, "total ans - " + (anserskipped + wrongans + correctans));
    Log.d(TAG, "total ski - " + anserskipped);
    Log.d(TAG, "total wro - " + wrongans);
    Log.d(TAG, "total corre - " + correctans);
    Description desc = new Description();
    desc.setText("");
    piechart.setDescription(desc);
    piechart.setNoDataTextColor(Color.WHITE);
    piechart.setRotationEnabled(true);
    piechart.setHoleColor(Color.TRANSPARENT);
    piechart.setCenterTextColor(Color.WHITE);
    // A 60 percent hole with a transparent fill turns the pie into a ring.
    piechart.setHoleRadius(60f);
    piechart.setTransparentCircleAlpha(0);
    // Slices animate in over three seconds on both axes.
    piechart.animateXY(3000, 3000);

    piechart.setTouchEnabled(true);

    addDataSet();

    piechart.setOnChartValueSelectedListener(
        new OnChartValueSelectedListener() {
          @Override
          public void onValueSelected(Entry e, Highlight h) {}

          @Override
          public void onNothingSelected() {}
        });
  }

  /**
   * Builds one data set from yData, colors it, and replaces the automatic legend with custom
   * entries that carry the counts, e.g. "Correct Answers 7".
   */
  private void addDataSet() {
    ArrayList<PieEntry> yEntrys = new ArrayList<>();
    ArrayList<String> xEntrys = new ArrayList<>();

    for (int i = 0; i < yData.length; i++) {
      // The index is stored as the entry's data object.
      yEntrys.add(new PieEntry(yData[i], i));
    }

    for (int i = 1; i < xData.length; i++) {
      xEntrys.add(xData[i]);
    }

    PieDataSet pieDataSet = new PieDataSet(yEntrys, "");
    pieDataSet.setSliceSpace(2);
    // A zero text size keeps numbers off the slices, so the counts appear only in the legend.
    pieDataSet.setValueTextSize(0);
    pieDataSet.setValueTextColor(Color.WHITE);

    // Colors are applied to entries by position, so this order pairs with the skipped, wrong,
    // correct order of yData.
    ArrayList<Integer> colors = new ArrayList<>();
    colors.add(getResources().getColor(R.color.skiped_ans));
    colors.add(getResources().getColor(R.color.wrong_ans));
    colors.add(getResources().getColor(R.color.correct_ans));
    pieDataSet.setColors(colors);

    Legend legend = piechart.getLegend();
    legend.setForm(Legend.LegendForm.CIRCLE);
    legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);

    LegendEntry skippedEntry =
        new LegendEntry(
            "Skipped " + totalUnanswered,
            Legend.LegendForm.SQUARE,
            10,
            2,
            null,
            getResources().getColor(R.color.skiped_ans));

    LegendEntry wrongEntry =
        new LegendEntry(
            "Wrong Answers " + totalWrong,
            Legend.LegendForm.SQUARE,
            10,
            2,
            null,
            getResources().getColor(R.color.wrong_ans));

    LegendEntry correctEntry =
        new LegendEntry(
            "Correct Answers " + totalCorrect,
            Legend.LegendForm.SQUARE,
            10,
            2,
            null,
            getResources().getColor(R.color.correct_ans));

    legend.setTextSize(12f);
    legend.setTextColor(Color.BLACK);
    legend.setXEntrySpace(5f);
    legend.setYEntrySpace(5f);

    // setCustom replaces the legend the library would build from the data set; correct is listed
    // first even though it is the last slice.
    legend.setCustom(new LegendEntry[] {correctEntry, wrongEntry, skippedEntry});

    PieData pieData = new PieData(pieDataSet);

    piechart.setData(pieData);
    piechart.setExtraOffsets(-70, 0, 0, 0);
    // invalidate forces a redraw so the new data shows.
    piechart.invalidate();
  }

  /**
   * Resolves the file under the app's external files directory on Android 11 and later, and under
   * the shared external storage root before that. value is appended as is, so it has to carry its
   * own leading separator. A missing file is logged and the empty list is returned.
   */
  public List<MockQuestionObj> getResultArray(String value) {
    List<MockQuestionObj> quelist = new ArrayList<>();
    Log.d(TAG, "QueArray - " + value);
    try {
      StringBuilder builder = new StringBuilder();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        builder.append(getExternalFilesDir(null).getAbsolutePath());
      } else {
        builder.append(Environment.getExternalStorageDirectory());
      }
      builder.append(value);

      BufferedReader reader = new BufferedReader(new FileReader(builder.toString()));
      Gson gson = new Gson();
      // TypeToken keeps the generic element type so that Gson builds MockQuestionObj items rather
      // than maps.
      Type listType = new TypeToken<List<MockQuestionObj>>() {}.getType();
      quelist = (List<MockQuestionObj>) gson.fromJson(reader, listType);

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    Log.d(TAG, "QueArray - " + quelist.size());

    return quelist;
  }

  @OnClick(R.id.btn_review)
  public void onViewClicked() {
    Intent intent = new Intent(StudentMockTestResult.this, StudentMockTestReview.class);
    intent.putExtra("testTitle", getIntent().getStringExtra("testTitle"));
    startActivity(intent);
    // Finishing removes this screen, so backing out of the review does not return here.
    finish();
  }

  /**
   * Posts the result as JSON while a spinner blocks the screen. It reads the outer activity's sObj
   * and counts.
   */
  public class PostResult extends AsyncTask<String, Void, String> {
    ProgressDialog loading;

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      loading = new ProgressDialog(StudentMockTestResult.this);
      loading.setMessage("Please wait...");
      loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      // The dialog cannot be cancelled, so only onPostExecute closes it.
      loading.setCancelable(false);
      loading.show();
    }

    @Override
    public String doInBackground(String... param) {
      // Stays the text "null" if the request fails; onPostExecute cannot parse that as an object.
      String output = "null";

      OkHttpClient client =
          new OkHttpClient.Builder()
              .connectTimeout(30, TimeUnit.SECONDS)
              .writeTimeout(30, TimeUnit.SECONDS)
              .readTimeout(30, TimeUnit.SECONDS)
              .build();
      MediaType JSON = MediaType.parse("application/json; charset=utf-8");

      JSONObject postData = new JSONObject();

      try {
        postData.put("schemaName", "eka5398");
        postData.put("studentId", sObj.getStudentId());
        postData.put("testType", param[0]);
        postData.put("courseId", param[1]);
        postData.put("totalQuestions", param[6]);
        postData.put("timeSpent", param[7]);
        postData.put("totalCorrectAnswers", totalCorrect);
        // Per-topic record, sent as a one-element array under insertTestDetailRecords; the minutes
        // spent go both at the top level and here.
        JSONObject testDetail = new JSONObject();
        testDetail.put("classId", param[2]);
        testDetail.put("subjectId", param[3]);
        testDetail.put("chapterId", param[4]);
        testDetail.put("topicId", param[5]);
        testDetail.put("correctAnswers", totalCorrect);
        testDetail.put("wrongAnswers", totalWrong);
        testDetail.put("totalTimeSpent", param[7]);
        JSONArray testDetails = new JSONArray();
        testDetails.put(testDetail);
        postData.put("insertTestDetailRecords", testDetails);

      } catch (JSONException e) {
        e.printStackTrace();
      }

      RequestBody body = RequestBody.create(JSON, String.valueOf(postData));

      String url = "" + "https://quizportal.example/savePracticeMockTest";
      Log.d(TAG, "" + postData);
      Request request = new Request.Builder().url(url).post(body).build();
      try {
        // A blocking call, allowed here because doInBackground runs off the main thread; connect,
        // write and read each time out after 30 seconds.
        Response response = client.newCall(request).execute();
        output = response.body().string();
        Log.d(TAG, "Student Result Status responce - " + output);
      } catch (IOException e) {
        e.printStackTrace();
      }

      return output;
    }

    @Override
    public void onPostExecute(String result) {
      super.onPostExecute(result);
      // Any text that is not a JSON object, including the "null" fallback, throws JSONException,
      // which is caught so the dialog is still dismissed.
      if (result != null) {
        try {
          if (new JSONObject(result).has("StatusCode")) {
            String statuscode = new JSONObject(result).getString("StatusCode");
            if (statuscode.equalsIgnoreCase("200")) {
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      loading.dismiss();
    }
  }

  @Override
  public boolean onSupportNavigateUp() {
    // The toolbar up arrow behaves like the back button.
    onBackPressed();
    return true;
  }
}
