/*
 * Collects a leave period and a reason and posts them as JSON to the leave-request endpoint. Each
 * date view opens a picker that writes its choice as yyyy-MM-dd, and the submit button checks that
 * both dates and a reason are present before starting PostLeaveRequest. That task shows a blocking
 * progress dialog and builds the body from the logged-in teacher or, otherwise, the stored student
 * record. Back on the main thread it finishes the activity on a 200 reply and shows a failure
 * toast on anything else.
 */
package quaretia.io.quaretia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Model.TeacherObj;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a leave request: a teacher's own, or, for a parent, the child's (the stored studentObj).
 */
public class NewLeaveRequest extends AppCompatActivity {

    public static final String TAG = "" + NewLeaveRequest.class.getName();

    TextView tvLeaveFrom, tvLeaveTo;
    EditText etReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_leave_request);

        tvLeaveFrom = findViewById(R.id.tv_leaveFrom);
        tvLeaveTo = findViewById(R.id.tv_leaveTo);
        etReason = findViewById(R.id.et_reason);
        tvLeaveFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(tvLeaveFrom);
            }
        });
        tvLeaveTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(tvLeaveTo);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates are checked before the reason, so only the first missing item is reported.
                if (tvLeaveFrom.getText().length() == 0 || tvLeaveTo.getText().length() == 0) {
                    Toast.makeText(NewLeaveRequest.this, "Select the dates", Toast.LENGTH_SHORT).show();
                } else if (etReason.getText().toString().trim().isEmpty()) {
                    Toast.makeText(NewLeaveRequest.this, "Enter the reason", Toast.LENGTH_SHORT).show();
                } else {
                    new PostLeaveRequest().execute();
                }
            }
        });
    }

    private void pickDate(final TextView tv) {
        // The picker opens on today's date each time, not on the date already shown.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months count from 0, so month 0 with day 5 is written as "-01-05"
                // after the zero-padded four-digit year.
                tv.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The dialog field lives across onPreExecute and onPostExecute, so each task instance owns one
     * dialog.
     */
    private class PostLeaveRequest extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(NewLeaveRequest.this);
            loading.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss it while the post is running.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            String responseBody = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
            JSONObject js = new JSONObject();
            try {
                js.put("schemaName", "eka5398");
                // The teacher_loggedin flag chooses the sender: staffId for a teacher and
                // studentId otherwise, each sent with that record's branch id.
                if (sh_Pref.getBoolean("teacher_loggedin", false)) {
                    TeacherObj teacherObj = new Gson().fromJson(sh_Pref.getString("teacherObj", ""), TeacherObj.class);
                    js.put("staffId", teacherObj.getUserId());
                    js.put("branchId", teacherObj.getBranchId());
                } else {
                    StudentObj studentObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
                    js.put("studentId", studentObj.getStudentId());
                    js.put("branchId", studentObj.getBranchId());
                }
                // The dates go as shown, in the yyyy-MM-dd form pickDate wrote, and the reason is
                // trimmed.
                js.put("leaveFrom", tvLeaveFrom.getText().toString());
                js.put("leaveTo", tvLeaveTo.getText().toString());
                js.put("reason", etReason.getText().toString().trim());
            } catch (JSONException e) {
            }
            Log.d(TAG, "request - " + js);
            Request request = new Request.Builder().url("https://school-portal.example/addLeaveRequest")
                    .post(RequestBody.create(JSON, String.valueOf(js))).build();
            // If the call throws, responseBody stays "null", which fails to parse in onPostExecute
            // and shows the failure toast.
            try (Response response = client.newCall(request).execute()) {
                responseBody = response.body().string();
            } catch (IOException e) {
            }
            return responseBody;
        }

        @Override
        public void onPostExecute(String responseBody) {
            super.onPostExecute(responseBody);
            // The dialog is dismissed before parsing, so it closes on success and on every failure
            // path.
            loading.dismiss();
            try {
                // Only status 200, compared ignoring case, finishes the screen; a reply without
                // StatusCode throws and also takes the failure branch.
                if (new JSONObject(responseBody).getString("StatusCode").equalsIgnoreCase("200")) {
                    Toast.makeText(NewLeaveRequest.this, "Leave request sent", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(NewLeaveRequest.this, "Leave request failed", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(NewLeaveRequest.this, "Leave request failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
