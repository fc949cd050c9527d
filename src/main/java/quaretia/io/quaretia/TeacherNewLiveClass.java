/*
 * Lets a teacher schedule an online meeting for a chosen subject and post it to a server. onCreate
 * fills a subject spinner from a list passed in the launching intent. It also wires the start and
 * end fields so that a tap opens a date dialog, then a time dialog, and the combined text is
 * written into the field. The add button checks that all six fields are filled and that the times
 * are in order, then runs AddNewMeeting, which posts a JSON body off the main thread and closes
 * the screen when the reply's StatusCode is 200. date_time carries the chosen date from the date
 * step to the time step, and subjectList and spSub are static, so every instance of the activity
 * shares them.
 */
package quaretia.io.quaretia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import quaretia.io.quaretia.Model.TeacherCCSSSubject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherNewLiveClass extends AppCompatActivity {

    public static final String TAG = TeacherNewLiveClass.class.getName();
    private Toolbar toolbar;
    /**
     * Holds the date chosen in the date dialog until the time dialog's callback appends the time;
     * it stays empty until a date is first picked.
     */
    String date_time = "";
    /**
     * Set from the current clock in tiemPicker and used only as the time dialog's starting hour
     * and minute.
     */
    int mHour, mMinute;
    /**
     * Cleared and refilled in each onCreate; the adapter holds this same list, so spinner
     * positions index straight into it.
     */
    public static List<TeacherCCSSSubject> subjectList = new ArrayList<>();
    SpinAdapter adapter;
    public static Spinner spSub;
    Button bAddMeet;
    TextView tvMeetName, tvMeetNumber, tvMeetPasscode, tvMeetLink, tvStartTime,tvEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_liveclass);
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Meeting");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvMeetName = findViewById(R.id.et_meetName);
        tvMeetNumber = findViewById(R.id.et_meetNumber);
        tvMeetPasscode = findViewById(R.id.et_meetPasscode);
        tvMeetLink = findViewById(R.id.et_meetLink);
        tvStartTime = findViewById(R.id.tv_starttime);
        tvEndTime = findViewById(R.id.tv_endtime);

        spSub = findViewById(R.id.sp_sub);
        bAddMeet = findViewById(R.id.btn_addmeet);

        // The list is static, so it is cleared first to drop entries left by an earlier instance;
        // the adapter is detached before the list it shows is refilled.
        subjectList.clear();
        spSub.setAdapter(null);
        // Expects the "subjects" extra to be a serializable List of TeacherCCSSSubject; the cast
        // is unchecked.
        subjectList.addAll((List<TeacherCCSSSubject>) getIntent().getSerializableExtra("subjects"));
        adapter = new SpinAdapter(this, android.R.layout.simple_spinner_item, subjectList);
        spSub.setAdapter(adapter);
        spSub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A Spinner also reports its initial selection after layout, so this dialog can
                // appear as soon as the screen opens if the first subject has no content type; the
                // dialog only informs and leaves the selection as it is.
                if (subjectList.get(i).getContentType() == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherNewLiveClass.this);
                    builder.setMessage("No chapters for this subject. Please select another one.");
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bAddMeet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag = false;

                // Parses the text built by the picker dialogs, which has unpadded month and day
                // (for example "<year>-3-5 14:07"); lenient parsing of "MM" and "dd" accepts
                // single digits.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = null;
                Date endDate = null;
                Date currentTime = new Date();

                // If a field is empty or unparseable, the exception is printed and that date stays
                // null; an empty field also sets flag below, so null dates from empty fields are
                // never compared.
                try {
                    startDate = format.parse(tvStartTime.getText().toString());
                    endDate = format.parse(tvEndTime.getText().toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String branchId = getIntent().getStringExtra("branchId");
                String classId = getIntent().getStringExtra("classId");
                String courseId = getIntent().getStringExtra("courseId");
                String sectionId = getIntent().getStringExtra("sectionId");
                // The spinner position indexes the static list, so this relies on the adapter and
                // the list holding the same entries.
                String subjectId = subjectList.get(spSub.getSelectedItemPosition()).getSubjectId();

                String meetingLink, meetingPassword, meetingNumber, meetingName, meetingType, createdBy, start, endTime;

                // Each of the six text fields follows the same rule: empty text sets flag and
                // leaves the value null, and any single empty field blocks the request.
                if (tvMeetLink.getText().toString().isEmpty()) {
                    flag = true;
                    meetingLink = null;
                } else {
                    meetingLink = tvMeetLink.getText().toString();
                }

                if (tvMeetPasscode.getText().toString().isEmpty()) {
                    flag = true;
                    meetingPassword = null;
                } else {
                    meetingPassword = tvMeetPasscode.getText().toString();
                }

                if (tvMeetNumber.getText().toString().isEmpty()) {
                    flag = true;
                    meetingNumber = null;
                } else {
                    meetingNumber = tvMeetNumber.getText().toString();
                }

                if (tvMeetName.getText().toString().isEmpty()) {
                    flag = true;
                    meetingName = null;
                } else {
                    meetingName = tvMeetName.getText().toString();
                }
                if (tvEndTime.getText().toString().isEmpty()) {
                    flag = true;
                    endTime = null;
                } else {
                    endTime = tvEndTime.getText().toString();
                }
                // createdBy comes from the intent and is not part of the flag check; meetingType
                // is always "ZOOM".
                createdBy = getIntent().getStringExtra("userId");
                meetingType = "ZOOM";

                if (tvStartTime.getText().toString().isEmpty()) {
                    flag = true;
                    start = null;
                } else {
                    start = tvStartTime.getText().toString();
                }

                // The time check runs only when every field is filled. Start must be strictly
                // before end, and end must be strictly later than now, so a start already in the
                // past is accepted while the end is still ahead. For example, start 10:00 with end
                // 09:30 shows the date-and-time toast.
                if (!flag) {
                    if (startDate.before(endDate) && endDate.after(currentTime)) {
                        // doInBackground reads these thirteen values by index 0 to 12, so the
                        // order here and the order of the put calls there must change together.
                        new AddNewMeeting().execute(branchId, classId, courseId, sectionId, subjectId, meetingLink, meetingType, meetingPassword, meetingNumber, meetingName, endTime, createdBy, start);
                    } else {
                        Toast.makeText(TeacherNewLiveClass.this, "Please enter Valid Date and Time", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TeacherNewLiveClass.this, "Please enter Valid Data", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker(tvStartTime);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker(tvEndTime);
            }
        });
    }

    /**
     * Makes the toolbar's up arrow behave like the back key; returning true marks the navigation
     * as handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows each subject's name in black, both in the closed spinner and in its dropdown, reading
     * from the same list the activity indexes.
     */
    public class SpinAdapter extends ArrayAdapter<TeacherCCSSSubject> {
        private Context context;
        private List<TeacherCCSSSubject> subjects;

        public SpinAdapter(Context context, int textViewResourceId, List<TeacherCCSSSubject> subjects) {
            super(context, textViewResourceId, subjects);
            this.context = context;
            this.subjects = subjects;
        }

        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public TeacherCCSSSubject getItem(int i) {
            return subjects.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super inflates simple_spinner_item and fills it with the item's toString; the text
            // is then replaced with the subject name. The cast holds because that layout's root is
            // a TextView.
            TextView label = (TextView) super.getView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            label.setText(subjects.get(position).getSubjectName());
            return label;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView label = (TextView) super.getDropDownView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            label.setText(subjects.get(position).getSubjectName());
            return label;
        }
    }

    /**
     * Shows a blocking progress dialog, posts the meeting on a background thread, and handles the
     * reply back on the main thread.
     */
    public class AddNewMeeting extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherNewLiveClass.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancelable, so the user cannot dismiss it while the request is pending;
            // onPostExecute dismisses it.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {

            // Connect, write and read each have their own 30-second limit; a timeout surfaces as
            // an IOException in the catch below.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
            JSONObject postObject = new JSONObject();
            try {


                // On Android's JSONObject, putting a null value removes the key, so a missing
                // intent extra is left out of the body rather than sent as null.
                postObject.put("schemaName", "eka5398");
                postObject.put("branchId", params[0]);
                postObject.put("classId", params[1]);
                postObject.put("courseId", params[2]);
                postObject.put("sectionId", params[3]);
                postObject.put("subjectId", params[4]);
                postObject.put("meetingLink", params[5]);
                postObject.put("meetingType", params[6]);
                postObject.put("meetingPassword", params[7]);
                postObject.put("meetingNumber", params[8]);
                postObject.put("meetingName", params[9]);
                postObject.put("endTime", params[10]);
                postObject.put("createdBy", params[11]);
                postObject.put("startTime", params[12]);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MEDIA_TYPE, String.valueOf(postObject));
            Log.v(TAG, "" + "https://school-portal.example/addMeeting?");
            Request request = new Request.Builder().url("https://school-portal.example/addMeeting?").post(body).build();
            try {
                // execute blocks this background thread until the reply arrives; a non-2xx reply
                // still has its body returned here, and only the StatusCode inside it decides
                // success.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On IOException the literal text "null" is returned rather than a null reference. It
            // therefore passes the check in onPostExecute, parsing it throws a JSONException, and
            // that exception is caught there.
            return "null";

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a StatusCode string equal to "200" (case ignored) shows the success toast and
            // finishes the activity. Any other status, or a missing key (getString throws), leaves
            // the screen open with no message.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusCode = jsonObject.getString("StatusCode");
                    if (statusCode.equalsIgnoreCase("200")) {
                        Toast.makeText(TeacherNewLiveClass.this, "Meeting Added Sucessfully", Toast.LENGTH_SHORT).show();
                        TeacherNewLiveClass.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The dialog is dismissed on every path, including after finish has been requested.
            loading.dismiss();


        }
    }

    /**
     * Opens a date dialog on today's date; choosing a date stores it in date_time and immediately
     * opens the time dialog for the same field.
     */
    public void datePicker(final TextView textView){
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(TeacherNewLiveClass.this,R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based, hence the +1; nothing is zero-padded, so
                        // month index 2 with day 5 yields "-3-5".
                        date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        Log.v("date",date_time+"");
                        tiemPicker(textView);
                    }
                }, mYear, mMonth, mDay);
       // The minimum date is the current moment, which disables earlier days but still allows
       // earlier times today; the add button's check against the current time covers that.
       datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis()); 
        datePickerDialog.show();
    }

    /**
     * Opens a time dialog at the current time in 12-hour display (the false argument); the chosen
     * time is appended to date_time and written into the field.
     */
    public void tiemPicker(final TextView textView) {
        // current time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(TeacherNewLiveClass.this, R.style.DialogTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        Log.v("date",date_time+ " "+hourOfDay+":"+minute);

                        // %02d pads to two digits in 24-hour form, so hour 9 and minute 7 become
                        // "09:07", matching the HH:mm pattern parsed on submit.
                        String time=date_time+ " "+String.format("%02d:%02d", hourOfDay, minute);
                        textView.setText(time);

                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

}
