/*
 * Displays a staff member's attendance: overall totals, a per-month absent and late line chart, a
 * summary for one chosen month and a filterable list of days. Creation reads the stored teacher
 * profile, shows the current month and, when online, starts a chain of background requests. The
 * totals request starts the analysis request only if attendance has been taken. The analysis
 * result fills listAttendanceAnalysis, starts the day-list request, then redraws the month summary
 * and chart. The header text and date_request carry the chosen month between the picker, the
 * summary and the day-list request, and a spinner change reloads the day list.
 */
package quaretia.io.quaretia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AttendaceAnalysis;
import quaretia.io.quaretia.Model.TeacherMonthlyAttendance;
import quaretia.io.quaretia.Model.TeacherObj;
import quaretia.io.quaretia.Utils.Utils;
import quaretia.io.quaretia.Utils.MonthYearPickerDialog;
import quaretia.io.quaretia.Utils.NetworkConnectivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAttendance extends AppCompatActivity {
    LineChartView chart;
    TextView tvTotalWorkingDays;
    TextView tvTotalPresentDays;
    TextView tvTotalAbsentDays;
    TextView tvTotalLateDays;
    TextView tvTotalAttendancePercentage;
    List<String> listSpinner = new ArrayList<>();
    TextView tvDateSelector;
    Spinner spView;
    TextView tvMonthlyPresent;
    TextView tvMonthlyAbsent;
    TextView tvMonthlyHolidays;
    RecyclerView rvDetails;
    Toolbar toolbar;
    /**
     * Both ids are set from the stored profile in init and placed in the request queries, so init
     * must run before any request starts.
     */
    String staffId;
    String branchId;
    SharedPreferences sh_Pref;
    TeacherObj tObj;
    public static final String TAG = TeacherAttendance.class.getName();

    String mon_year = "";
    /**
     * Shared formatter that is reassigned: init uses it with the yyyy-MM-dd pattern for
     * date_request, then onCreate replaces it with the month-and-year pattern for the header text.
     */
    SimpleDateFormat sdf;
    /**
     * Date sent with the day-list request; it starts as today in yyyy-MM-dd form and is replaced
     * by year-month-1 when a month is picked.
     */
    String date_request = "";
    /**
     * Per-month rows from the analysis request, read by updateMonthlyOverallAttendance (matched by
     * month key) and by setupChart (one chart point per row, in list order).
     */
    List<AttendaceAnalysis> listAttendanceAnalysis = new ArrayList<>();
    /**
     * Unfiltered day rows of the last day-list response; the spinner filter copies from it into a
     * fresh list for the adapter.
     */
    List<TeacherMonthlyAttendance> listMonthlyAttendance = new ArrayList<>();
    LinearLayout llDetails;
    LinearLayout llAbsent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);
        // Binding wires the @OnClick handler onViewClicked to the leave-request view; without it
        // that tap does nothing.
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Attendance");
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        chart = findViewById(R.id.chart);

        tvTotalWorkingDays = findViewById(R.id.tv_total_working_days);
        tvTotalPresentDays = findViewById(R.id.tv_total_present_days);
        tvTotalAbsentDays = findViewById(R.id.tv_total_absent_days);
        tvTotalLateDays = findViewById(R.id.tv_total_late_days);
        tvTotalAttendancePercentage = findViewById(R.id.tv_total_attendance_percentage);
        tvDateSelector = findViewById(R.id.tv_date_selector);
        spView = findViewById(R.id.sp_view);
        tvMonthlyPresent = findViewById(R.id.tv_monthly_present);
        tvMonthlyAbsent = findViewById(R.id.tv_monthly_absent);
        tvMonthlyHolidays = findViewById(R.id.tv_monthly_holidays);
        rvDetails = findViewById(R.id.rv_details);


        // init must come before the listener and the requests, since it sets the spinner adapter
        // and the ids, preferences and date_request that the requests read.
        init();
        spView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner change refetches the day list for the current date_request rather than
                // re-filtering listMonthlyAttendance in place; the filter itself is applied when
                // the response arrives.
                new GetStaffMonthWiseAttendanceDetails().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The header must read "<full month name> <year>" because updateMonthlyOverallAttendance
        // splits it on the space and parses the first word with the MMMM pattern.
        sdf = new SimpleDateFormat("MMMM yyyy");
        tvDateSelector.setText(sdf.format(new Date()));


        // Without a connection only an alert is shown and no request chain starts, so the totals,
        // chart and list stay empty.
        if (NetworkConnectivity.isConnected(this)) {
            new GetOverallAttendance().execute();
        } else {
            Utils utils = new Utils();
            utils.alertDialog(1, TeacherAttendance.this, getString(R.string.error_connect), getString(R.string.error_internet),
                    getString(R.string.action_settings), getString(R.string.action_close));
        }

    }

    private void init() {
        // Loads the teacher profile saved as JSON under "teacherObj"; the same preferences also
        // supply the "schema" value every request sends.
        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        Gson gsonMy = new Gson();
        String json = sh_Pref.getString("teacherObj", "");
        tObj = gsonMy.fromJson(json, TeacherObj.class);

        // Spelling must match the strings compared in
        // GetStaffMonthWiseAttendanceDetails.onPostExecute, which picks the filter by the selected
        // item's text.
        listSpinner.add("All");
        listSpinner.add("Only Late");
        listSpinner.add("Only Absent");

        rvDetails.setLayoutManager(new LinearLayoutManager(TeacherAttendance.this));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listSpinner);
        spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spView.setAdapter(spinnerAdapter);

        // Formats today as yyyy-MM-dd so the first day-list request asks for the current month.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        date_request = sdf.format(new Date());

        // Concatenating with "" turns the user id into the string used in the query.
        staffId = tObj.getUserId() + "";
        branchId = tObj.getBranchId();
    }

    @OnClick(R.id.tv_leaveRequest)
    public void onViewClicked(View view) {
        // Only the leave-request view is handled; it opens TeacherLeaveRequests.
        switch (view.getId()) {
            case R.id.tv_leaveRequest:
                startActivity(new Intent(TeacherAttendance.this, TeacherLeaveRequests.class));
                break;
        }
    }

    public void showDatePicker(View view) {

        MonthYearPickerDialog pd = new MonthYearPickerDialog();

        pd.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {


                String mon = "";
                // The month value is inserted as-is, without zero padding; for example, year Y and
                // month 3 give "Y-3-1", the first of that month.
                date_request = year + "-" + month + "-1";
                // The switch maps month values 1 to 12 to January through December, so the
                // picker's month is treated as one-based here; any other value leaves mon empty.
                switch (month) {
                    case 1:
                        mon = "January";
                        break;
                    case 2:
                        mon = "February";
                        break;
                    case 3:
                        mon = "March";
                        break;
                    case 4:
                        mon = "April";
                        break;
                    case 5:
                        mon = "May";
                        break;
                    case 6:
                        mon = "June";
                        break;
                    case 7:
                        mon = "July";
                        break;
                    case 8:
                        mon = "August";
                        break;
                    case 9:
                        mon = "September";
                        break;
                    case 10:
                        mon = "October";
                        break;
                    case 11:
                        mon = "November";
                        break;
                    case 12:
                        mon = "December";
                        break;
                }

                // The header must be updated first, because updateMonthlyOverallAttendance reads
                // the month back from this text rather than from the picker values.
                tvDateSelector.setText(mon + " " + year);
                mon_year = mon + " " + year;
                updateMonthlyOverallAttendance();
                new GetStaffMonthWiseAttendanceDetails().execute();

            }
        });
        pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    /**
     * Fills the month summary from listAttendanceAnalysis for the month in the header. A header
     * "March Y" splits into "March" and "Y". Parsing "March" with MMMM gives month index 2; plus
     * one is 3, padded to "03", so the key is "Y-03". Each row whose getMonthandYear equals that
     * key, ignoring case, is written to the three views. If no row matches, the views keep their
     * previous text.
     */
    public void updateMonthlyOverallAttendance() {
        String selDate_monyear = tvDateSelector.getText().toString();
        String[] strArray = selDate_monyear.split(" ");
        Date date = null;
        int monthNumber;

        try {
            // Only the month word is parsed; the year is taken as text from the second part of the
            // split.
            date = new SimpleDateFormat("MMMM").parse(strArray[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based
        monthNumber = cal.get(Calendar.MONTH) + 1;

        String monthText = "" + monthNumber;
        // Pads single-digit months so the key has two digits, for example 3 becomes "03"; months
        // 10 to 12 are kept as they are.
        if ((monthNumber) < 10) {
            monthText = "0" + (monthText);
        }


        String attViewDate = strArray[1] + "-" + monthText;
        Log.v(TAG, "month year " + attViewDate);
        for (int i = 0; i < listAttendanceAnalysis.size(); i++) {
            if (listAttendanceAnalysis.get(i).getMonthandYear().equalsIgnoreCase(attViewDate)) {

                // Present days are days attendance was taken minus absences; for example, 20 taken
                // and "2" absent give 18, shown as "18/22" when there are 22 working days.
                int presentDays = listAttendanceAnalysis.get(i).getAttendanceTakenDays() - Integer.parseInt(listAttendanceAnalysis.get(i).getAbsentCount());
                tvMonthlyPresent.setText(presentDays + "/" + listAttendanceAnalysis.get(i).getWorkingDays());
                tvMonthlyAbsent.setText(listAttendanceAnalysis.get(i).getAbsentCount());
                // Holidays are total days minus working days, for example 30 minus 22 gives 8;
                // appending the empty string turns the int into text.
                tvMonthlyHolidays.setText(listAttendanceAnalysis.get(i).getTotalDays() - listAttendanceAnalysis.get(i).getWorkingDays() + "");

            }
        }

    }


    /**
     * Builds a two-line chart with one x position per listAttendanceAnalysis row, labelled with
     * that row's month name; the y values are the absent and late counts, parsed from strings.
     */
    public void setupChart() {
        LineChartData data = new LineChartData();
        ArrayList<Line> lineList = new ArrayList<Line>();
        ArrayList<AxisValue> axisValues = new ArrayList<>();

        ArrayList<PointValue> absentValues = new ArrayList<PointValue>();
        ArrayList<PointValue> lateValues = new ArrayList<PointValue>();
        for (int i = 0; i < listAttendanceAnalysis.size(); i++) {
            absentValues.add(new PointValue(i, Integer.parseInt(listAttendanceAnalysis.get(i).getAbsentCount())));
            lateValues.add(new PointValue(i, Integer.parseInt(listAttendanceAnalysis.get(i).getLateCount())));
            AxisValue av = new AxisValue(i);
            av.setLabel(listAttendanceAnalysis.get(i).getMonthName());
            axisValues.add(av);
        }


        Line lateLine = new Line(lateValues).setColor(Color.YELLOW);     //a list of points plotted on x and y axes
        Line absentLine = new Line(absentValues).setColor(Color.RED);     //a list of points plotted on x and y axes

        // The absent line is added first and the late line second; both use the same x indices, so
        // each month's two points line up vertically.
        lineList.add(absentLine);
        lineList.add(lateLine);

        Axis axisX = new Axis(axisValues);

        data.setLines(lineList);
        data.setAxisXBottom(axisX);

        chart.setLineChartData(data);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * First request of the chain; its result decides whether the chart is hidden or the analysis
     * request is started.
     */
    private class GetOverallAttendance extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherAttendance.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Each request shows its own non-cancellable spinner dialog, dismissed at the end of
            // onPostExecute whether or not the response parsed.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            // If the call throws IOException, the string "null" is returned; parsing it as a
            // JSONObject throws JSONException, which is caught, so only the dialog is closed.
            String responseJson = "null";

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            Log.v(TAG, "URL - https://school-portal.example/getStaffOverallAttendance?schemaName=" + sh_Pref.getString("schema", "") +
                    "&userId=" + staffId + "&branchId=" + branchId);

            // A GET request carrying the schema name from preferences and the two ids as query
            // parameters.
            Request request = new Request.Builder()
                    .url("https://school-portal.example/getStaffOverallAttendance?" + "schemaName=" + sh_Pref.getString("schema", "") +
                            "&userId=" + staffId + "&branchId=" + branchId)
                    .build();

            Response response;
            try {
                // execute blocks until the response arrives, which is why it runs here on the
                // background thread.
                response = client.newCall(request).execute();
                responseJson = response.body().string();
                Log.v(TAG, "Overall attendance - " + responseJson);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseJson;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusCode = jsonObject.getString("StatusCode");
                    if (statusCode.equalsIgnoreCase("200")) {

                        int taken = Integer.parseInt(jsonObject.get("attendanceTakenDays").toString());
                        // Zero days taken means there is nothing to analyse, so the chart is
                        // replaced by the not-taken message and no further request starts.
                        if (taken == 0) {
                            chart.setVisibility(View.GONE);
                            findViewById(R.id.tv_att_not_taken).setVisibility(View.VISIBLE);
                        } else {
                            // Started before the totals are filled in, but it runs asynchronously,
                            // so its results arrive after this method returns.
                            new GetStaffAttendanceAnalysis().execute();
                            tvTotalAbsentDays.setText(jsonObject.get("staffLeaves").toString());
                            tvTotalWorkingDays.setText(jsonObject.get("attendanceTakenDays").toString() + "/" + jsonObject.get("workingDays").toString());
                            tvTotalLateDays.setText(jsonObject.get("staffLates").toString());
                            // Present days follow the same rule as the month summary: days taken
                            // minus leaves.
                            int presentDays = jsonObject.getInt("attendanceTakenDays") - jsonObject.getInt("staffLeaves");
                            tvTotalPresentDays.setText("" + presentDays);
                            // The percentage shown is 100 minus staffLatePercentage, so 12.5 gives
                            // 87.5; float concatenation prints it with a decimal point.
                            float perc = 100 - Float.parseFloat(jsonObject.get("staffLatePercentage").toString());
                            tvTotalAttendancePercentage.setText(perc + "");
                        }
                    } else {
                        // Any status other than "200" is handled the same way as no attendance
                        // taken.
                        chart.setVisibility(View.GONE);
                        findViewById(R.id.tv_att_not_taken).setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            loading.dismiss();
        }

    }

    /**
     * Second request; it runs only after a successful totals response with attendance taken.
     */
    private class GetStaffAttendanceAnalysis extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherAttendance.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            String responseJson = "null";

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            Log.v(TAG, "URL - https://school-portal.example/getStaffAttendanceForAnalysis?schemaName=" + sh_Pref.getString("schema", "") +
                    "&userId=" + staffId + "&branchId=" + branchId);

            Request request = new Request.Builder()
                    .url("https://school-portal.example/getStaffAttendanceForAnalysis?" + "schemaName=" + sh_Pref.getString("schema", "") +
                            "&userId=" + staffId + "&branchId=" + branchId)
                    .build();

            Response response;
            try {
                response = client.newCall(request).execute();
                responseJson = response.body().string();
                Log.v(TAG, "Attendance analysis- " + responseJson);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseJson;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusCode = jsonObject.getString("StatusCode");
                    if (statusCode.equalsIgnoreCase("200")) {

                        // Starts the day-list request before parsing, so the list loads for the
                        // date_request in effect at this moment.
                        new GetStaffMonthWiseAttendanceDetails().execute();

                        JSONArray jsonArray = jsonObject.getJSONArray("staffMonthWiseAttendance");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<AttendaceAnalysis>>() {
                        }.getType();
                        // Cleared before adding, so a repeated response replaces the rows rather
                        // than appending to them.
                        listAttendanceAnalysis.clear();
                        listAttendanceAnalysis.addAll((Collection<? extends AttendaceAnalysis>) gson.fromJson(String.valueOf(jsonArray), type));

                        Log.v(TAG, "Analysis size " + listAttendanceAnalysis.size());
                        // The summary runs before the chart; both read the freshly filled list.
                        updateMonthlyOverallAttendance();
                        setupChart();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            loading.dismiss();
        }

    }

    /**
     * Loads day rows for the month in date_request; started by the analysis request, by spinner
     * changes and by the month picker.
     */
    private class GetStaffMonthWiseAttendanceDetails extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherAttendance.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            String responseJson = "null";

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            Log.v(TAG, "URL - https://school-portal.example/getStaffMonthWiseAttendanceDetails?schemaName=" + sh_Pref.getString("schema", "") +
                    "&userId=" + staffId + "&date=" + date_request);

            Request request = new Request.Builder()
                    .url("https://school-portal.example/getStaffMonthWiseAttendanceDetails?" + "schemaName=" + sh_Pref.getString("schema", "") +
                            "&userId=" + staffId + "&date=" + date_request)
                    .build();

            Response response;
            try {
                response = client.newCall(request).execute();
                responseJson = response.body().string();
                Log.v(TAG, "Month Wise Attendance analysis- " + responseJson);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseJson;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusCode = jsonObject.getString("StatusCode");
                    if (statusCode.equalsIgnoreCase("200")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("staffAttendance");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TeacherMonthlyAttendance>>() {
                        }.getType();
                        listMonthlyAttendance.clear();
                        // The list is made visible again here because an earlier non-200 response
                        // may have hidden it.
                        rvDetails.setVisibility(View.VISIBLE);
                        listMonthlyAttendance.addAll((Collection<? extends TeacherMonthlyAttendance>) gson.fromJson(String.valueOf(jsonArray), type));

                        List<TeacherMonthlyAttendance> listShown = new ArrayList<>();
                        listShown.clear();
                        // "All" copies every row; "Only Late" keeps only type "L" and "Only
                        // Absent" keeps only "A", so rows typed "LR" or "ALR" appear only under
                        // "All".
                        if (spView.getSelectedItem().toString().equalsIgnoreCase("All")) {
                            listShown.addAll(listMonthlyAttendance);
                        } else if (spView.getSelectedItem().toString().equalsIgnoreCase("Only Late")) {
                            for (int i = 0; i < listMonthlyAttendance.size(); i++) {
                                if (listMonthlyAttendance.get(i).getAttendanceType().equals("L")) {
                                    listShown.add(listMonthlyAttendance.get(i));
                                }
                            }
                        } else if (spView.getSelectedItem().toString().equalsIgnoreCase("Only Absent")) {
                            for (int i = 0; i < listMonthlyAttendance.size(); i++) {
                                if (listMonthlyAttendance.get(i).getAttendanceType().equals("A")) {
                                    listShown.add(listMonthlyAttendance.get(i));
                                }
                            }
                        }

                        // A new adapter over the filtered copy is set on each successful response,
                        // so listMonthlyAttendance itself is never bound directly.
                        rvDetails.setAdapter(new AdapterClass(listShown));

                    } else {
                        // A non-200 status hides the list.
                        rvDetails.setVisibility(View.GONE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            loading.dismiss();
        }

    }

    /**
     * Binds one row per day: the date and day name joined by a comma, and an icon chosen by the
     * attendance type code.
     */
    class AdapterClass extends RecyclerView.Adapter<AdapterClass.ViewHolder> {

        List<TeacherMonthlyAttendance> list_months = new ArrayList<>();

        AdapterClass(List<TeacherMonthlyAttendance> list) {
            // The adapter keeps the list it is given rather than copying it.
            list_months = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TeacherAttendance.this).inflate(R.layout.layout_attendance_detail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return list_months.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Produces "<date>,<day name>" with no space after the comma.
            holder.tv_date.setText(list_months.get(position).getDate() + "," + list_months.get(position).getDayName());
            // Type codes map to indices "A" 0, "L" 1, "LR" 2, "ALR" 3, and any other code 4; each
            // index then selects exactly one icon.
            int typeIndex = 0;
            String type = list_months.get(position).getAttendanceType();
            if (type.equals("A")) {
                typeIndex = 0;
            } else if (type.equals("L")) {
                typeIndex = 1;
            } else if (type.equals("LR")) {
                typeIndex = 2;
            } else if (type.equals("ALR")) {
                typeIndex = 3;
            } else {
                typeIndex = 4;
            }

            if (typeIndex == 0) {
                holder.iv_attendance.setImageResource(R.drawable.ic_att_absent);
            } else if (typeIndex == 1) {
                holder.iv_attendance.setImageResource(R.drawable.ic_att_late);
            } else if (typeIndex == 2) {
                holder.iv_attendance.setImageResource(R.mipmap.ic_att_leaverequest);
            } else if (typeIndex == 3) {
                holder.iv_attendance.setImageResource(R.drawable.ic_att_absentinfo);
            } else if (typeIndex == 4) {
                holder.iv_attendance.setImageResource(R.drawable.ic_att_absentcross);
            }

        }

        /**
         * Holds the date text and icon views, looked up once per inflated row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_date;
            ImageView iv_attendance;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_date = itemView.findViewById(R.id.tv_date);
                iv_attendance = itemView.findViewById(R.id.iv_attendance);
            }
        }
    }
}
