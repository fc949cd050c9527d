/*
 * Shows an exam's sections before it starts, then hands off to the test screen. onCreate sets the
 * bar title from the intent and starts GetSections with the category and template extras. That
 * task fetches the section list over HTTP on a background thread, flattens every group's details
 * into listSectionDetails on the UI thread, and attaches JeeSectionsAdapter to display them. The
 * start button forwards the incoming extras plus that list to StudentOnlineTestActivity and closes
 * this screen, so the list passed on is whatever has loaded when it is pressed, possibly empty.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.JEETestSectionDetail;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class JEETestMarksDivision extends AppCompatActivity {

    public static final String TAG = JEETestMarksDivision.class.getName();

    @BindView(R.id.rv_section)
    RecyclerView rvSection;

    /**
     * Filled only by GetSections.onPostExecute, then read by the adapter and passed to the next
     * screen. Entries from every returned section group are appended in response order.
     */
    List<JEETestSectionDetail> listSectionDetails = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jeetest_marks_division);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(getIntent().getStringExtra("testName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // param[0] is the category id and param[1] the template name in doInBackground, and both
        // go straight into the query string.
        new GetSections().execute(getIntent().getStringExtra("testCategory"), getIntent().getStringExtra("jeeSectionTemplate"));
    }

    @OnClick(R.id.btn_start)
    public void onViewClicked() {
        Intent intentQuest = new Intent(JEETestMarksDivision.this, StudentOnlineTestActivity.class);
        intentQuest.putExtra("studentId", getIntent().getStringExtra("studentId"));
        intentQuest.putExtra("testId", getIntent().getStringExtra("testId"));
        intentQuest.putExtra("testName", getIntent().getStringExtra("testName"));
        intentQuest.putExtra("testTime", getIntent().getStringExtra("testTime"));
        intentQuest.putExtra("correctMarks", getIntent().getStringExtra("correctMarks"));
        intentQuest.putExtra("wrongMarks", getIntent().getStringExtra("wrongMarks"));
        intentQuest.putExtra("testCategory", getIntent().getStringExtra("testCategory"));
        intentQuest.putExtra("jeeSectionTemplate", getIntent().getStringExtra("jeeSectionTemplate"));
        // The list travels as one Serializable extra, so the test screen gets the same section
        // breakdown without fetching it again.
        intentQuest.putExtra("sections", (Serializable) listSectionDetails);
        startActivity(intentQuest);
        // finish removes this screen, so going back from the test does not return here.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds one row per entry of listSectionDetails by reading the list directly, so it is
     * attached only after onPostExecute has filled the list.
     */
    class JeeSectionsAdapter extends RecyclerView.Adapter<JeeSectionsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(JEETestMarksDivision.this).inflate(R.layout.item_jee_section_details, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvSectionName.setText(listSectionDetails.get(position).getSectionName());
            holder.tvQuestType.setText(listSectionDetails.get(position).getQuestType());
            holder.tvPosMarks.setText(listSectionDetails.get(position).getCorrectAnswerMarks());
            holder.tvNegMarks.setText(listSectionDetails.get(position).getWrongAnswerMarks());
            holder.tvNumOfQuestions.setText(listSectionDetails.get(position).getNumQuestions());
            // The row total is question count times marks per correct answer; for example, 25
            // questions at 4 marks shows 100. Both strings must parse as integers, and negative
            // marks are shown but not subtracted.
            holder.tvTotal.setText("" + (Integer.parseInt(listSectionDetails.get(position).getNumQuestions()) * Integer.parseInt(listSectionDetails.get(position).getCorrectAnswerMarks())));
        }

        @Override
        public int getItemCount() {
            return listSectionDetails.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvSectionName, tvQuestType, tvPosMarks, tvNegMarks, tvNumOfQuestions, tvTotal;

            public ViewHolder(View itemView) {
                super(itemView);
                tvSectionName = itemView.findViewById(R.id.tv_jee_sec_name);
                tvQuestType = itemView.findViewById(R.id.tv_jee_q_type);
                tvPosMarks = itemView.findViewById(R.id.tv_jee_positive);
                tvNegMarks = itemView.findViewById(R.id.tv_jee_negative);
                tvNumOfQuestions = itemView.findViewById(R.id.tv_jee_questions);
                tvTotal = itemView.findViewById(R.id.tv_jee_total);
            }
        }
    }

    /**
     * Runs the request in doInBackground and does all parsing and view work in onPostExecute on
     * the UI thread. A non-cancelable spinner covers the screen in between.
     */
    private class GetSections extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(JEETestMarksDivision.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();

        }

        @Override
        protected String doInBackground(String... param) {
            // Create request for remote resource.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            MediaType.parse("application/json; charset=utf-8");
            // Starts as the text "null", not a null reference, so a failed request still reaches
            // onPostExecute. There, parsing it as a JSON object throws, and the catch shows the
            // error toast.
            String responseBody = "null";
            Log.v(TAG, "URL - " + "https://api.example/" + "getJeeTestSections?"
                    + "schemaName=" + "eka5398" + "&catId=" + param[0] + "&templateName=" + param[1]);
            Request.Builder requestBuilder = new Request.Builder();
            StringBuilder urlBuilder = new StringBuilder("https://api.example/");
            urlBuilder.append("getJeeTestSections?");
            urlBuilder.append("schemaName=" + "eka5398" + "&catId=" + param[0] + "&templateName=" + param[1]);
            try {
                Request request = requestBuilder.url(urlBuilder.toString()).build();
                Response response = httpClient.newCall(request).execute();
                // This is a blocking call. Any IOException from connect, write or read, each
                // limited to 30 seconds, leaves responseBody at its initial value.
                responseBody = response.body().string();
                Log.v(TAG, "Online Jee Test List Responce- " + responseBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    // Parse the response JSON
                    JSONObject mainJson = new JSONObject(s);
                    // Any other status code skips the list silently: no rows, no toast, and the
                    // spinner is still dismissed.
                    if (mainJson.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray jsonArray = mainJson.getJSONArray("TestSections");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.optJSONObject(j);
                            JSONArray sectionDetailsArray = object.getJSONArray("testSectionDetails");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<JEETestSectionDetail>>() {
                            }.getType();
                            List<JEETestSectionDetail> sectionDetails = new ArrayList<>();
                            sectionDetails.clear();
                            // Gson maps each details array to JEETestSectionDetail objects through
                            // the TypeToken, which keeps the generic List type available at
                            // runtime.
                            sectionDetails.addAll((Collection<? extends JEETestSectionDetail>) gson.fromJson(sectionDetailsArray.toString(), listType));
                            listSectionDetails.addAll(sectionDetails);
                        }
                        Log.v(TAG, "Jee sections "+listSectionDetails.size());
                        rvSection.setLayoutManager(new LinearLayoutManager(JEETestMarksDivision.this));
                        rvSection.setAdapter(new JeeSectionsAdapter());
                    }
                }
            } catch (Exception e) {
                Toast.makeText(JEETestMarksDivision.this, "The exam's sections could not be loaded, please try again", Toast.LENGTH_SHORT).show();
            }
            // Sits outside the try, so the dialog closes on success, on a non-200 status and on a
            // parse failure alike.
            loading.dismiss();
        }
    }
}
