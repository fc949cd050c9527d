/*
 * Shows one month of school calendar events in a two-line list. onCreate reads the stored teacher
 * from shared preferences and shows the current month; picking a month in the month/year dialog
 * takes the same path. showMonth labels the header and starts GetEvents. GetEvents fetches the
 * branch's events for that month off the main thread, then on the main thread turns each event
 * into a row of date and name over description. The empty message appears when no row results.
 */
package quaretia.io.quaretia;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.TeacherObj;
import quaretia.io.quaretia.Utils.MonthYearPickerDialog;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school calendar: the events of a month (this month first; tv_monyear picks another).
 */
public class CalendarAndEvents extends AppCompatActivity {

    /**
     * This tag labels the request URL that GetEvents logs.
     */
    public static final String TAG = CalendarAndEvents.class.getName();
    TextView tvMonYear, tvNoEvents;
    ListView lvEvents;
    /**
     * onCreate sets this before the first showMonth call, and it must be set first because
     * GetEvents reads its branch id.
     */
    TeacherObj teacherObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_events);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvMonYear = findViewById(R.id.tv_monyear);
        tvNoEvents = findViewById(R.id.tv_no_events);
        lvEvents = findViewById(R.id.lv_events);
        teacherObj = new Gson().fromJson(getSharedPreferences("eka5398", MODE_PRIVATE).getString("teacherObj", ""), TeacherObj.class);
        tvMonYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthYearPickerDialog pd = new MonthYearPickerDialog();
                pd.setListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month goes straight to showMonth, which reads months as 1
                        // to 12, the same scale onCreate passes.
                        showMonth(month, year);
                    }
                });
                pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
            }
        });
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-to-12 month showMonth expects: in
        // March Calendar.MONTH is 2, and 3 is passed.
        showMonth(c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    void showMonth(int month, int year) {
        // getMonths() is indexed from 0, hence month - 1: month 3 reads index 2, the locale's name
        // for March, and the year follows after a space.
        tvMonYear.setText(new DateFormatSymbols().getMonths()[month - 1] + " " + year);
        // Month and year go as strings and arrive as params[0] and params[1] in doInBackground.
        new GetEvents().execute(month + "", year + "");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private class GetEvents extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // When the request throws, the literal "null" is returned. new JSONObject then fails
            // on it in onPostExecute, so the list ends up empty and the no-events text shows.
            String result = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            // The branch comes from the stored teacher, and monthId and yearId come from
            // showMonth's arguments.
            String url = "https://school-api.example/getCalendarEvents?schemaName=eka5398&branchId=" + teacherObj.getBranchId()
                    + "&monthId=" + params[0] + "&yearId=" + params[1];
            Log.v(TAG, "URL - " + url);
            try {
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // The list stays empty on a non-200 StatusCode or on any JSON error, and both cases
            // are handled below in the same way.
            List<Map<String, String>> rows = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray events = jsonObject.getJSONArray("events");
                    for (int i = 0; i < events.length(); i++) {
                        Map<String, String> row = new HashMap<>();
                        // Three spaces separate the date from the event name on the row's first
                        // line.
                        row.put("event", events.getJSONObject(i).getString("eventDate") + "   " + events.getJSONObject(i).getString("eventName"));
                        row.put("description", events.getJSONObject(i).getString("description"));
                        rows.add(row);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // tvNoEvents shows only when there are no rows, and the adapter is replaced either
            // way, so a month with no events clears the previous month's list.
            tvNoEvents.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            // SimpleAdapter maps the key "event" to text1 and "description" to text2 of the
            // two-line row layout.
            lvEvents.setAdapter(new SimpleAdapter(CalendarAndEvents.this, rows, android.R.layout.simple_list_item_2,
                    new String[]{"event", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }
}
