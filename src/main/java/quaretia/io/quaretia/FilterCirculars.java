/*
 * Lists the branch's circulars for a chosen audience and, optionally, a month. Apply starts
 * GetCirculars with the audience number. GetCirculars posts the schema, branch, role and audience
 * as JSON, taking the first three from shared preferences. The month filter runs on the device:
 * onDateSet stores year and month in fields, and onPostExecute keeps only transactions dated in
 * that month, or all of them when no month has been picked. Picking a month fetches nothing; only
 * Apply starts a request, and it always uses the latest stored month.
 */
package quaretia.io.quaretia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.CircularTransactions;
import quaretia.io.quaretia.Utils.MonthYearPickerDialog;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filters the branch's circulars (Circulars' list) by audience (Staff, Student, Parent or Common) and by month.
 */
public class FilterCirculars extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Order matters here: position + 1 is sent as transactionUser, so Staff goes as 1 and Common
     * as 4.
     */
    String[] audience = {"Staff", "Student", "Parent", "Common"};
    Spinner spAudience;
    TextView tvMonth, tvNotAvailable;
    ListView lvCirculars;
    /**
     * month 0 means no month has been picked and turns the date filter off. year is compared only
     * once month is non-zero.
     */
    int year, month = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_circulars);
        spAudience = findViewById(R.id.sp_audience);
        tvMonth = findViewById(R.id.tv_month);
        tvNotAvailable = findViewById(R.id.tv_not_available);
        lvCirculars = findViewById(R.id.lv_circulars);
        spAudience.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_test_item, audience));
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthYearPickerDialog picker = new MonthYearPickerDialog();
                // The activity is the dialog's listener, so the chosen month arrives in onDateSet.
                picker.setListener(FilterCirculars.this);
                picker.show(getSupportFragmentManager(), "month");
            }
        });
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the audiences are numbered from 1, as Circulars' transactionUser
                new GetCirculars().execute((spAudience.getSelectedItemPosition() + 1) + "");
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // This only stores the choice for the filter in onPostExecute; Apply has to be pressed
        // again to refetch.
        this.year = year;
        this.month = month;
        // getMonths() is indexed from 0, so month is read as 1 to 12, the same scale it is
        // compared on against a transaction's month.
        tvMonth.setText(new DateFormatSymbols().getMonths()[month - 1] + " " + year);
    }

    public class GetCirculars extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created and shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(FilterCirculars.this);
            loading.setMessage("Please wait...");
            // Because the dialog cannot be cancelled, the screen is blocked until the response has
            // been handled.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            // The preferences are read on the background thread, and the values are fetched again
            // for each request.
            SharedPreferences sh_pref = getSharedPreferences("eka5398", MODE_PRIVATE);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("schemaName", sh_pref.getString("schema", ""));
                jsonObject.put("branchId", sh_pref.getString("admin_branchId", ""));
                // roleId comes from the admin JSON stored under adminObj, parsed anew on each
                // request.
                jsonObject.put("roleId", new Gson().fromJson(sh_pref.getString("adminObj", ""), AdminObj.class).getRoleId());
                jsonObject.put("transactionUser", strings[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // GET_CC_TRANSACTIONS is static, so reading it through a new AppUrls gives the same
            // value as AppUrls.GET_CC_TRANSACTIONS.
            Request request = new Request.Builder().url(new AppUrls().GET_CC_TRANSACTIONS)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // The literal "null" makes new JSONObject throw in onPostExecute, so found stays
                // empty and the not-available text shows.
                return "null";
            }
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            loading.dismiss();
            // Only the circulars that pass the month filter are collected here.
            List<String> found = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    List<CircularTransactions> list = new Gson().fromJson(jsonObject.getJSONArray("transactions").toString(),
                            new TypeToken<List<CircularTransactions>>() {
                            }.getType());
                    for (CircularTransactions tran : list) {
                        // transactionDate is split on "-", and its first two parts are read as
                        // year and month. For example, parts "…", "03", "…" give month 3, which
                        // matches a picked month of 3 when the first part also equals year.
                        String[] date = tran.getTransactionDate().split("-");
                        // When month is 0 the condition short-circuits, so the date parts are
                        // never parsed.
                        if (month == 0 || (Integer.parseInt(date[0]) == year && Integer.parseInt(date[1]) == month)) {
                            // Two spaces separate the circular's name from its date in the row
                            // text.
                            found.add(tran.getTransactionName() + "  " + tran.getTransactionDate());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lvCirculars.setAdapter(new ArrayAdapter<>(FilterCirculars.this, android.R.layout.simple_list_item_1, found));
            // The adapter is replaced on every response, so an empty result clears the old list
            // and shows the message.
            tvNotAvailable.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
