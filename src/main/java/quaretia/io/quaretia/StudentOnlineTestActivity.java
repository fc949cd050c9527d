/*
 * Extends the mock-test screen so that ending the test posts the answers to the server and, on
 * success, opens the server's result. finishTest removes the pending tick callback from the
 * inherited handler, locks the Next button and runs SubmitTest. SubmitTest calls save() on the UI
 * thread, then builds a JSON body off the UI thread from the intent's testId and studentId, the
 * elapsed time and the inherited questions array. Only a "200" StatusCode moves on to
 * StudentTestOnlineResult; any other outcome unlocks the button so the student can submit again.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An online exam: the mock test's question screen on the exam's paper, timed by the exam's duration ("testTime");
 * Finish, or the end of the time, submits the answers and opens the exam's result.
 */
public class StudentOnlineTestActivity extends StudentMockTest {

    /**
     * The question list is requested for the intent's testId and studentId extras, which are
     * appended to the query as they are, without URL encoding.
     */
    @Override
    String questionsUrl() {
        return "https://exams.example/getStudentTestQuestions?schemaName=eka5398&testId=" + getIntent().getStringExtra("testId")
                + "&studentId=" + getIntent().getStringExtra("studentId");
    }

    @Override
    void finishTest() {
        // Removing tick first keeps the handler from running it again while the submission is in
        // flight.
        handler.removeCallbacks(tick);
        // Disabling Next blocks a second SubmitTest from starting; only a failed submission
        // enables it again.
        btnNext.setEnabled(false);
        new SubmitTest().execute();
    }

    private class SubmitTest extends AsyncTask<String, Void, String> {

        /**
         * save() runs on the UI thread before doInBackground starts, so its effects come before
         * the reads of questions and startTime; a JSONException from it is only logged and the
         * submission still goes ahead.
         */
        @Override
        protected void onPreExecute() {
            try {
                save();
            } catch (JSONException e) {
                Log.e(TAG, "Error", e);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Each phase of the request (connect, write and read) gets a 30-second timeout.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            JSONObject postData = new JSONObject();
            try {
                postData.put("schemaName", "eka5398");
                postData.put("testId", getIntent().getStringExtra("testId"));
                postData.put("studentId", getIntent().getStringExtra("studentId"));
                // Whole seconds since startTime, by integer division: a gap of 95,400 ms gives 95.
                postData.put("timeTaken", (SystemClock.elapsedRealtime() - startTime) / 1000);
                JSONArray answers = new JSONArray();
                // One entry per question, in the array's order. getString needs questionId and
                // selectedAnswer to be present, while a missing per-question timeTaken becomes 0
                // through optLong.
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject q = questions.getJSONObject(i);
                    answers.put(new JSONObject().put("questionId", q.getString("questionId"))
                            .put("selectedAnswer", q.getString("selectedAnswer")).put("timeTaken", q.optLong("timeTaken")));
                }
                postData.put("answers", answers);
            } catch (JSONException e) {
                Log.e(TAG, "Error", e);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData.toString());
            Request request = new Request.Builder().url("https://exams.example/submitStudentTest").post(body).build();
            // The try-with-resources closes the response; on IOException the literal text "null"
            // is returned instead of a body.
            try (Response response = client.newCall(request).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The status is compared as a string. The text "null" from a failed request, or a
                // reply without StatusCode, throws JSONException and falls through to the retry
                // path below.
                if (new JSONObject(result).getString("StatusCode").equals("200")) {
                    Intent intent = new Intent(StudentOnlineTestActivity.this, StudentTestOnlineResult.class);
                    intent.putExtra("studentId", getIntent().getStringExtra("studentId"));
                    intent.putExtra("testId", getIntent().getStringExtra("testId"));
                    intent.putExtra("testName", getIntent().getStringExtra("testName"));
                    startActivity(intent);
                    // finish() takes the submitted exam off the back stack, so Back from the
                    // result does not return into it.
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            btnNext.setEnabled(true);
            Toast.makeText(StudentOnlineTestActivity.this, "The exam could not be submitted, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
