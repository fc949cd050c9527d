/*
 * Shows one student's attendance: overall totals and a percentage, a per-month line chart, a
 * summary for a chosen month and a filterable list of daily marks. Three AsyncTasks fetch JSON by
 * HTTP GET and chain together. GetOverallAttendance runs first and, when any attendance was taken,
 * starts GetStudentAttendanceAnalysis, whose success starts GetStudentMonthWiseAttendanceDetails.
 * The month picker restarts the chain at the analysis step, and the spinner reruns only the
 * day-list step. The tasks share activity fields: studentId, date_request, the text of
 * tvDateSelector and listAttendanceAnalysis, which feeds both the chart and the monthly summary.
 */
package quaretia.io.quaretia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AttendaceAnalysis;
import quaretia.io.quaretia.Model.StudentMonthlyAttendance;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Utils.MonthYearPickerDialog;
import quaretia.io.quaretia.Utils.NetworkConnectivity;
import quaretia.io.quaretia.Utils.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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

public class StudentAttendance extends AppCompatActivity {

    /**
     * Shows the day-by-day marks; hidden when the month-wise request returns a non-200 status and
     * shown again on the next 200 response.
     */
    @BindView(R.id.rv_details)
    RecyclerView rvDetails;
    /**
     * Read from the launching Intent in init, sent as a query parameter in all three requests and
     * passed on to the leave-request screen.
     */
    String studentId;
    Toolbar toolbar;
    StudentObj sObj;
    /**
     * Reassigned during onCreate: init uses the yyyy-MM-dd pattern to build date_request, then
     * onCreate replaces it with the English MMMM yyyy pattern for the month label.
     */
    SimpleDateFormat sdf;
    /**
     * Per-month totals from the analysis request, refilled on each successful analysis response
     * and read by both setupChart and updateMonthlyOverallAttendance.
     */
    private List<AttendaceAnalysis> listAttendanceAnalysis = new ArrayList<>();
    /**
     * Unfiltered day entries from the last successful month-wise response; the spinner filter
     * copies matching entries from it into a new list for the adapter.
     */
    private List<StudentMonthlyAttendance> listMonthlyAttendance = new ArrayList<>();
    /**
     * The month-wise task compares the selected item against these exact strings, ignoring case,
     * so renaming one here without changing that comparison matches no branch and leaves the day
     * list empty.
     */
    private List<String> listSpinner = new ArrayList<>();

    /**
     * Opened in init; only the analysis request reads it, taking the "schema" key, or an empty
     * string when that key is absent.
     */
    SharedPreferences sh_Pref;
    @BindView(R.id.sp_view)
    Spinner spView;
    @BindView(R.id.chart)
    LineChartView chart;
    @BindView(R.id.tv_total_present_days)
    TextView tvTotalPresentDays;
    @BindView(R.id.tv_total_absent_days)
    TextView tvTotalAbsentDays;
    @BindView(R.id.tv_total_late_days)
    TextView tvTotalLateDays;
    @BindView(R.id.tv_total_working_days)
    TextView tvTotalWorkingDays;
    @BindView(R.id.tv_total_attendance_percentage)
    TextView tvTotalAttendancePercentage;
    @BindView(R.id.tv_monthly_present)
    TextView tvMonthlyPresent;
    @BindView(R.id.tv_monthly_absent)
    TextView tvMonthlyAbsent;
    @BindView(R.id.tv_monthly_holidays)
    TextView tvMonthlyHolidays;
    /**
     * Both writers put a month name, a space and a year here; updateMonthlyOverallAttendance
     * splits and parses this text, so it must keep that shape.
     */
    @BindView(R.id.tv_date_selector)
    TextView tvDateSelector;
    @BindView(R.id.ll_details)
    LinearLayout llDetails;
    LinearLayout llAbsent;
    /**
     * Month sent to the month-wise request. It starts as today in zero-padded yyyy-MM-dd form;
     * after a pick it becomes year-month-1 with no padding, so month 3 gives the year followed by
     * -3-1.
     */
    String date_request = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);
        // Binds the @BindView fields and the @OnClick handler; it must run before init and the
        // listener setup below, which use the bound views.
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setElevation exists only from API 21; zero elevation removes the toolbar's shadow.
        if (Build.VERSION.SDK_INT >= 21){
            toolbar.setElevation(0);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Attendance");

        init();

        // Each selection refetches the day list for the current date_request and filters the fresh
        // result, showing the progress dialog again.
        spView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                new GetStudentMonthWiseAttendanceDetails().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The English locale keeps the month name parseable by the English MMMM pattern in
        // updateMonthlyOverallAttendance, whatever the device language.
        sdf = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        tvDateSelector.setText(sdf.format(new Date()));
        // Only this first request is gated on connectivity; requests started from callbacks, the
        // spinner or the month picker run without a check.
        if (NetworkConnectivity.isConnected(StudentAttendance.this))
            new GetOverallAttendance().execute();
        else
            new Utils().alertDialog(1, this,
                    getString(R.string.error_connect),
                    getString(R.string.error_internet),
                    getString(R.string.action_settings),
                    getString(R.string.action_close));
    }

    /**
     * Reads the student id, fills the spinner and sets the starting date_request; it runs before
     * the spinner listener is attached and before sdf is switched to the label pattern.
     */
    private void init() {
        sh_Pref = getSharedPreferences("eka5398", Context.MODE_PRIVATE);

        studentId = getIntent().getStringExtra("studentId");

        listSpinner.add("All");
        listSpinner.add("Only Late");
        listSpinner.add("Only Absent");

        rvDetails.setLayoutManager(new LinearLayoutManager(this));

        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spView.setAdapter(dataAdapter);

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        date_request = sdf.format(new Date());
    }

    /**
     * Opens the month-and-year picker; a pick updates the label and date_request and restarts the
     * chain at the analysis request, which refreshes the chart, the monthly summary and, through
     * its success path, the day list.
     */
    public void showDatePicker(View view) {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // The switch below treats month as 1 to 12 with 1 as January; the day is fixed at
                // 1 and the day argument is ignored.
                date_request = year + "-" + month + "-" + 1;
                String monthname = "";
                switch (month) {
                    case 1:
                        monthname = "January";
                        break;
                    case 2:
                        monthname = "February";
                        break;
                    case 3:
                        monthname = "March";
                        break;
                    case 4:
                        monthname = "April";
                        break;
                    case 5:
                        monthname = "May";
                        break;
                    case 6:
                        monthname = "June";
                        break;
                    case 7:
                        monthname = "July";
                        break;
                    case 8:
                        monthname = "August";
                        break;
                    case 9:
                        monthname = "September";
                        break;
                    case 10:
                        monthname = "October";
                        break;
                    case 11:
                        monthname = "November";
                        break;
                    case 12:
                        monthname = "December";
                        break;
                    // An out-of-range month leaves the name empty, so the label becomes a space
                    // followed by the year.
                    default:
                        monthname = "";
                }
                tvDateSelector.setText(monthname + " " + year);
                mon_year = monthname + " " + year;
                // The analysis response starts the day-list refresh, so a non-200 analysis
                // response leaves the earlier month's day list on screen.
                new GetStudentAttendanceAnalysis().execute();
            }
        });
        pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
    }

    String mon_year = "";

    /**
     * Fetches the day entries for date_request, keeps them in listMonthlyAttendance and shows only
     * those that match the spinner's current label.
     */
    private class GetStudentMonthWiseAttendanceDetails extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so it blocks input until onPostExecute dismisses it; in a chained
            // hand-off the next task's dialog appears before the previous one is dismissed.
            loading = new ProgressDialog(StudentAttendance.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The literal string "null", not a null reference, is returned when the call fails;
            // new JSONObject throws on it in onPostExecute, the exception is caught there and the
            // screen keeps its previous content.
            String resp_attendance = "null";
            // A new client is built for each request, with 30-second connect, write and read
            // timeouts.
            OkHttpClient client1 = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON
                    = MediaType.parse("application/json; charset=utf-8");
            Request.Builder builder = new Request.Builder();
            // The schema name is fixed in the URL, as in the overall request; the analysis request
            // reads it from preferences instead.
            Request request = builder.url("https://attendance.example/" + "getStudentMonthWiseAttendanceDetails?schemaName=" + "eka5398" + "&studentId=" + studentId + "&date=" + date_request).build();
            Response response;
            try {
                response = client1.newCall(request).execute();
                try {
                    // string() reads the whole body into memory; the finally block closes the
                    // response even if that read throws.
                    resp_attendance = response.body().string();
                    Log.v(StudentAttendance.class.getName(), "Month Wise Attendance analysis- " + resp_attendance);

                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            } catch (IOException e) {
                Log.e(StudentAttendance.class.getName(), "Error ", e);
            }
            return resp_attendance;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    String statusCode = jsonObject.getString("StatusCode");

                    // Any other status hides the list instead of leaving the rows of an earlier
                    // response visible.
                    if (statusCode.equalsIgnoreCase("200")) {
                        JSONArray array = jsonObject.getJSONArray("studentAttendance");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<StudentMonthlyAttendance>>() {
                        }.getType();
                        // Cleared before addAll so entries from an earlier month or filter do not
                        // pile up.
                        listMonthlyAttendance.clear();
                        rvDetails.setVisibility(View.VISIBLE);
                        listMonthlyAttendance.addAll((Collection<? extends StudentMonthlyAttendance>) gson.fromJson(array.toString(), listType));

                        List<StudentMonthlyAttendance> list = new ArrayList<>();
                        list.clear();
                        // Filters by exact code: Only Late keeps L and Only Absent keeps A, so
                        // entries coded LR or ALR appear only under All.
                        if (spView.getSelectedItem().toString().equalsIgnoreCase("All")) {
                            list.addAll(listMonthlyAttendance);

                        } else if (spView.getSelectedItem().toString().equalsIgnoreCase("Only Late")) {
                            for (int i = 0; i < listMonthlyAttendance.size(); i++) {
                                if (listMonthlyAttendance.get(i).getAttendanceType().equals("L"))
                                    list.add(listMonthlyAttendance.get(i));
                            }

                        } else if (spView.getSelectedItem().toString().equalsIgnoreCase("Only Absent")) {
                            for (int i = 0; i < listMonthlyAttendance.size(); i++) {
                                if (listMonthlyAttendance.get(i).getAttendanceType().equals("A"))
                                    list.add(listMonthlyAttendance.get(i));
                            }
                        }
                        // A fresh adapter per response replaces the old rows, so no notify call is
                        // needed.
                        rvDetails.setAdapter(new DaysAdapter(list));

                    } else {
                        rvDetails.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a JSONException as well, so the dialog is dismissed even when the body
            // is not valid JSON.
            loading.dismiss();
        }
    }

    /**
     * Fetches per-month totals for the student; on a 200 response it starts the day-list request,
     * then refills listAttendanceAnalysis and redraws the monthly summary and chart from it.
     */
    private class GetStudentAttendanceAnalysis extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(StudentAttendance.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String resp_attendance = "null";
            OkHttpClient client1 = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON
                    = MediaType.parse("application/json; charset=utf-8");
            Request.Builder builder = new Request.Builder();
            Request request = builder.url("https://attendance.example/" + "getStudentAttendanceForAnalysis?schemaName=" + sh_Pref.getString("schema", "") + "&studentId=" + studentId).build();
            Response response;
            try {
                response = client1.newCall(request).execute();
                try {
                    resp_attendance = response.body().string();
                    Log.v(StudentAttendance.class.getName(), "Attendance analysis- " + resp_attendance);

                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resp_attendance;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    String statusCode = jsonObject.getString("StatusCode");

                    if (statusCode.equalsIgnoreCase("200")) {
                        // Started before parsing so the day list for the current date_request
                        // loads in the background while the chart updates; that task does not read
                        // listAttendanceAnalysis.
                        new GetStudentMonthWiseAttendanceDetails().execute();
                        JSONArray array = jsonObject.getJSONArray("studentAttendance");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<AttendaceAnalysis>>() {
                        }.getType();
                        listAttendanceAnalysis.clear();
                        // String.valueOf on the JSONArray yields its JSON text, the same as
                        // toString in the month-wise task.
                        listAttendanceAnalysis.addAll((Collection<? extends AttendaceAnalysis>) gson.fromJson(String.valueOf(array), listType));
                        Log.v(StudentAttendance.class.getName(), "Analysis size " + listAttendanceAnalysis.size());
                        // Both calls read listAttendanceAnalysis, so they must follow the refill
                        // above.
                        updateMonthlyOverallAttendance();
                        setupChart();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loading.dismiss();
        }
    }

    /**
     * Draws three lines over the analysis entries in list order, using each entry's index as its x
     * value and its month name as that x-axis label.
     */
    public void setupChart() {
        LineChartData data = new LineChartData();
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> absentValues = new ArrayList<PointValue>();
        List<PointValue> lateValues = new ArrayList<PointValue>();
        List<PointValue> presentValues = new ArrayList<PointValue>();

        // One point per month: absent, late and present counts
        for (int j = 0; j < listAttendanceAnalysis.size(); ++j) {

            // Absent and late counts arrive as strings and are parsed; a non-numeric value throws
            // NumberFormatException, which this method does not catch.
            absentValues.add(new PointValue(j, Integer.parseInt(listAttendanceAnalysis.get(j).getAbsentCount())));
            lateValues.add(new PointValue(j, Integer.parseInt(listAttendanceAnalysis.get(j).getLateCount())));
            // Present is taken days minus absent days, so late days count as present: 20 taken
            // with 3 absent and 2 late plots 17 present and 2 late.
            presentValues.add(new PointValue(j, listAttendanceAnalysis.get(j).getAttendanceTakenDays() - Integer.parseInt(listAttendanceAnalysis.get(j).getAbsentCount())));

            AxisValue axisValue = new AxisValue(j);
            axisValue.setLabel(listAttendanceAnalysis.get(j).getMonthName());
            axisValues.add(axisValue);
        }

        Line lateLine = new Line(lateValues).setColor(Color.YELLOW);
        Line absentLine = new Line(absentValues).setColor(Color.RED);
        Line presentLine = new Line(presentValues).setColor(Color.GREEN);
        lines.add(absentLine);
        lines.add(lateLine);
        lines.add(presentLine);
        Axis axisX = new Axis(axisValues);

        data.setLines(lines);
        data.setAxisXBottom(axisX);

        //prepare DATA
        chart.setLineChartData(data);
    }

    /**
     * Shows the list it was built with and never changes it, so a new filter or month is shown by
     * setting a new adapter.
     */
    class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.ViewHolder> {

        List<StudentMonthlyAttendance> listDays = new ArrayList<>();

        DaysAdapter(List<StudentMonthlyAttendance> listDays) {
            // Keeps the caller's list itself, replacing the empty list from the field initializer.
            this.listDays = listDays;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(StudentAttendance.this).inflate(R.layout.layout_attendance_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Row text is the date and the day name joined by a comma with no space.
            holder.tv_date.setText(listDays.get(position).getDate() + "," + listDays.get(position).getDayName());

            int att_type_position = 0;

            // Two steps: the code string picks a slot from 0 to 4, then the slot picks the icon;
            // any code other than A, L, LR and ALR falls to slot 4.
            String attType = listDays.get(position).getAttendanceType();
            if (attType.equals("A"))
                att_type_position = 0;
            else if (attType.equals("L"))
                att_type_position = 1;
            else if (attType.equals("LR"))
                att_type_position = 2;
            else if (attType.equals("ALR"))
                att_type_position = 3;
            else
                att_type_position = 4;

            // Every slot sets an image, so a recycled row does not keep the previous row's icon.
            if (att_type_position == 0)
                holder.iv_attendance.setImageResource(R.drawable.ic_att_absent);
            else if (att_type_position == 1)
                holder.iv_attendance.setImageResource(R.drawable.ic_att_late);
            else if (att_type_position == 2)
                holder.iv_attendance.setImageResource(R.mipmap.ic_att_leaverequest);
            else if (att_type_position == 3)
                holder.iv_attendance.setImageResource(R.drawable.ic_att_absentinfo);
            else if (att_type_position == 4)
                holder.iv_attendance.setImageResource(R.drawable.ic_att_absentcross);
        }

        @Override
        public int getItemCount() {
            return listDays.size();
        }

        /**
         * Looks up the two row views once per inflated row, so binding needs no further
         * findViewById calls.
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


    /**
     * First request of the chain: fetches the student's totals and fills the overall summary,
     * starting the analysis request only when attendance has been taken.
     */
    private class GetOverallAttendance extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(StudentAttendance.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            String resp_attendance = "null";
            OkHttpClient client1 = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON
                    = MediaType.parse("application/json; charset=utf-8");
            Request.Builder builder = new Request.Builder();
            Request request = builder.url("https://attendance.example/" + "getStudentOverallAttendance?schemaName=" + "eka5398" + "&studentId=" + studentId).build();
            Response response;
            try {
                response = client1.newCall(request).execute();
                try {
                    resp_attendance = response.body().string();
                    Log.v(StudentAttendance.class.getName(), "Overall attendance - " + resp_attendance);

                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            } catch (IOException e) {
                Log.e(StudentAttendance.class.getName(), "Error", e);
            }
            return resp_attendance;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    String statusCode = jsonObject.getString("StatusCode");

                    if (statusCode.equalsIgnoreCase("200")) {

                        // With zero taken days there is nothing to chart or divide by, so the
                        // chart gives way to the not-taken message and no analysis request is
                        // made; a non-200 status ends the same way.
                        if (Integer.parseInt(jsonObject.get("attendanceTakenDays").toString()) == 0) {
                            chart.setVisibility(View.GONE);
                            findViewById(R.id.tv_att_not_taken).setVisibility(View.VISIBLE);

                        } else {
                            // Its result arrives later on the UI thread, so the totals below are
                            // written before the chart is drawn.
                            new GetStudentAttendanceAnalysis().execute();

                            tvTotalAbsentDays.setText(jsonObject.get("studentLeaves").toString());
                            // Shown as taken days over working days, for example 18/22.
                            tvTotalWorkingDays.setText(jsonObject.get("attendanceTakenDays").toString() + "/" + jsonObject.get("wokingDays").toString());
                            tvTotalLateDays.setText(jsonObject.get("studentLates").toString());

                            // Present days are taken days minus leaves, as in the monthly figures;
                            // lates are not subtracted.
                            int present_days = jsonObject.getInt("attendanceTakenDays") - jsonObject.getInt("studentLeaves");
                            tvTotalPresentDays.setText(present_days + "");
                            // The zero check above keeps the divisor non-zero: 17 present of 20
                            // taken gives 17 * 100 / 20 = 85 before rounding.
                            Float percentage = ((float) (present_days * 100) / (float) jsonObject.getInt("attendanceTakenDays"));
                            tvTotalAttendancePercentage.setText(Utils.roundTwoDecimals(percentage) + " %");
                        }
                    } else {
                        chart.setVisibility(View.GONE);
                        findViewById(R.id.tv_att_not_taken).setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loading.dismiss();
        }
    }

    /**
     * Finds the analysis entry for the month shown in tvDateSelector and writes its present,
     * absent and holiday counts.
     */
    public void updateMonthlyOverallAttendance() {

        // Splits the label on spaces: parts[0] must be an English month name and parts[1] the
        // year.
        String[] parts = tvDateSelector.getText().toString().split(" ");
        Date date = null;

        try {
            // Only the month name is parsed; the rest of the resulting Date is ignored and just
            // its month is read back.
            date = new SimpleDateFormat("MMMM", Locale.ENGLISH).parse(parts[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months start at 0, hence the + 1; values below 10 get a leading zero, so March,
        // index 2, becomes 03.
        int month = cal.get(Calendar.MONTH) + 1;
        String request_month = "";
        if (month < 10)
            request_month = "0" + month;
        else
            request_month = "" + month;

        // Matches the analysis entries keyed as "yyyy-MM"
        String request_date = parts[1] + "-" + request_month;

        // Cleared first, so a month with no matching entry shows blanks rather than the figures of
        // the month shown before.
        tvMonthlyPresent.setText("");
        tvMonthlyAbsent.setText("");
        tvMonthlyHolidays.setText("");
        // If several entries share the key, the last one wins, since each match overwrites the
        // views.
        for (int x = 0; x < listAttendanceAnalysis.size(); x++) {
            if (listAttendanceAnalysis.get(x).getMonthandYear().equalsIgnoreCase(request_date)) {
                int presentDays = listAttendanceAnalysis.get(x).getAttendanceTakenDays()
                        - Integer.parseInt(listAttendanceAnalysis.get(x).getAbsentCount());

                tvMonthlyPresent.setText(presentDays + "");
                tvMonthlyAbsent.setText(listAttendanceAnalysis.get(x).getAbsentCount());
                // Holidays are total days minus working days, for example 31 - 23 = 8.
                tvMonthlyHolidays.setText(String.valueOf((listAttendanceAnalysis.get(x).getTotalDays() -
                        listAttendanceAnalysis.get(x).getWorkingDays())));
            }
        }
    }

    /**
     * Opens the leave-request screen for the same student, passing studentId under the same extra
     * key this activity reads.
     */
    @OnClick(R.id.ll_details)
    public void onViewClicked() {
        Intent intent = new Intent(this, StudentLeaveRequest.class);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    /**
     * Makes the toolbar's up arrow behave like the back button; returning true reports the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
