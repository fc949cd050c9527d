/*
 * Drives the sign-in screen, where the user picks a role tab, enters credentials, and a background
 * POST decides which home screen opens. On creation it asks Firebase for an instance token and
 * starts GetCollegeCode, and both results arrive asynchronously into a field or preferences.
 * Tapping a tab resets all three tabs, highlights the one whose label was tapped and records that
 * label in loginSeg. Tapping login checks connectivity and starts LoginUser with the trimmed id
 * and password. Network calls run in AsyncTask background methods, while dialogs, preference
 * writes and navigation happen in the UI-thread callbacks.
 */
package quaretia.io.quaretia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.ParentObj;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Model.TeacherObj;
import quaretia.io.quaretia.Utils.NetworkConnectivity;
import quaretia.io.quaretia.Utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the click handler and both inner AsyncTask classes, which reach
 * them through the enclosing instance.
 */
public class LoginActivity extends AppCompatActivity {

    public static final String TAG = "" + LoginActivity.class.getName();

    /**
     * selectSeg styles tabs by label, so tvSeg1 must show the student string, tvSeg2 the parent
     * string and tvSeg3 the staff string for a tap to highlight the pressed tab.
     */
    TextView tvSeg1;
    TextView tvSeg2;
    TextView tvSeg3;

    //Student
    StudentObj studentObj;

    /**
     * Static, so the last logged-in student's ids stay readable at class level after this activity
     * finishes; they are also written to the MyPreference file.
     */
    public static String s_studentId, s_brancId, s_sectionId;
    /**
     * Editor for the preferences file opened in init, which holds the serialized role object, the
     * logged-in flags and the schema; both tasks write through this one editor.
     */
    SharedPreferences.Editor toEdit;
    SharedPreferences sh_Pref;
    /**
     * loginSeg holds the chosen tab's label and picks the endpoint; deviceToken stays null until
     * the Firebase callback delivers it.
     */
    String loginSeg, deviceToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);

        // Binding after setContentView wires the @OnClick handler to the login button and the
        // three tabs.
        ButterKnife.bind(this);

        tvSeg1 = findViewById(R.id.tv_seg1);
        tvSeg2 = findViewById(R.id.tv_seg2);
        tvSeg3 = findViewById(R.id.tv_seg3);


        init();
    }

    private void init() {
        // The file name matches the schemaName sent with every login request.
        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        toEdit = sh_Pref.edit();
        loginSeg = getString(R.string.student);

        // The listener is tied to this activity and fires later, so a login sent before it runs
        // carries a null token, and org.json drops a key put with a null value.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this,
                new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        deviceToken = instanceIdResult.getToken();
                    }
                });

        // Runs on each creation of the screen; a failed fetch leaves any earlier stored schema in
        // place.
        new GetCollegeCode().execute();
    }

    @OnClick({R.id.btn_login, R.id.tv_seg1, R.id.tv_seg2, R.id.tv_seg3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if (NetworkConnectivity.isConnected(LoginActivity.this)) {
                    String id = ((TextView) findViewById(R.id.userid)).getText().toString().trim();
                    String pwd = ((TextView) findViewById(R.id.password)).getText().toString().trim();
                    // The id becomes strings[0] and the password strings[1] in doInBackground.
                    new LoginUser().execute(id, pwd);
                } else {
                    new Utils().alertDialog(1, LoginActivity.this, getString(R.string.error_connect),
                            getString(R.string.error_internet), getString(R.string.action_settings),
                            getString(R.string.action_close));
                }
                break;
            case R.id.tv_seg1:
            case R.id.tv_seg2:
            case R.id.tv_seg3:
                // Every tab is reset first, so at most one ends up highlighted.
                unfocusAllSegments();
                selectSeg(((TextView) view).getText().toString());
                break;
        }
    }

    /**
     * Matching is case-insensitive; a label matching none of the three still becomes loginSeg but
     * leaves every tab unhighlighted.
     */
    private void selectSeg(String s) {
        loginSeg = s;
        if (s.equalsIgnoreCase(getString(R.string.student))) {
            tvSeg1.setTextColor(Color.WHITE);
            tvSeg1.setBackground(getResources().getDrawable(R.drawable.bg_seg1));
        } else if (s.equalsIgnoreCase(getString(R.string.parent))) {
            tvSeg2.setTextColor(Color.WHITE);
            tvSeg2.setBackgroundColor(getResources().getColor(R.color._003c82));
        } else if (s.equalsIgnoreCase(getString(R.string.staff))) {
            tvSeg3.setTextColor(Color.WHITE);
            tvSeg3.setBackground(getResources().getDrawable(R.drawable.bg_seg3));
        }
    }

    /**
     * The middle tab gets a bordered drawable rather than a transparent background, while all
     * three share the same text colour.
     */
    private void unfocusAllSegments() {
        tvSeg1.setBackgroundColor(Color.TRANSPARENT);
        tvSeg1.setTextColor(getResources().getColor(R.color._003c82));
        tvSeg2.setBackground(getResources().getDrawable(R.drawable.bg_rightandleftboardes_003c82));
        tvSeg2.setTextColor(getResources().getColor(R.color._003c82));
        tvSeg3.setBackgroundColor(Color.TRANSPARENT);
        tvSeg3.setTextColor(getResources().getColor(R.color._003c82));
    }


    /**
     * loginSeg and deviceToken are read when doInBackground runs, not when the task is created.
     */
    private class LoginUser extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            loading = new ProgressDialog(LoginActivity.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {

            // Stays the literal text null if the call fails, which onPostExecute cannot parse as
            // an object, so nothing further happens.
            String responseBody = "null";
            final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject js = new JSONObject();

            String requestUrl = "";
            try {
                // The student tab posts userId to the student endpoint; the parent and staff tabs
                // both post loginId to the user endpoint and are told apart only by the roleId in
                // the reply.
                if (loginSeg.equalsIgnoreCase(LoginActivity.this.getResources().getString(R.string.student))) {
                    requestUrl = "https://portal.example/loginStudent";
                    try {
                        js.put("userId", strings[0]);
                    } catch (JSONException e) {
                    }
                } else {
                    requestUrl = "https://portal.example/loginUser";
                    js.put("loginId", strings[0]);
                }

                js.put("password", strings[1]);
                js.put("schemaName", "eka5398");
                js.put("deviceToken", deviceToken);

            } catch (JSONException e) {
                requestUrl = "";
            }
            Log.d(TAG, "URL - " + requestUrl);
            Request request = new Request.Builder().url(requestUrl).post(RequestBody.create(JSON, String.valueOf(js))).build();

            // try-with-resources closes the response; an IOException is swallowed and leaves
            // responseBody at its initial value.
            try (Response response = client.newCall(request).execute()) {
                responseBody = response.body().string();
                Log.d(TAG, "responseBody - " + responseBody);

            } catch (IOException e) {
            }
            return responseBody;
        }

        @Override
        public void onPostExecute(String responseBody) {
            // Dismissed before parsing, so both navigation and the error dialog start with the
            // spinner closed.
            if (loading.isShowing())
                loading.dismiss();

            super.onPostExecute(responseBody);
            Log.d(TAG, "responseBody - " + "result - " + responseBody);
            if (responseBody != null) {
                try {
                    JSONObject jsonResObj = new JSONObject(responseBody);
                    // getString throws JSONException when StatusCode is missing, and the catch
                    // below absorbs it; it also coerces a numeric 200 to the text "200".
                    String statusCode = jsonResObj.getString("StatusCode");
                    Gson gson;
                    if (statusCode.equalsIgnoreCase("200")) {
                        //a login replaces the earlier one on this device: only its own role's flag stays set
                        toEdit.remove("studentloggedin").remove("admin_loggedin").remove("parent_loggedin").remove("teacher_loggedin");
                        // Only the student tab takes this branch; any other tab is routed by
                        // roleId, which must then be present in the reply.
                        if (loginSeg.equalsIgnoreCase(LoginActivity.this.getResources().
                                getString(R.string.student))) {
                            // Only the nested StudentObj object is parsed, whereas the other roles
                            // map the whole reply onto their model class.
                            studentObj = new GsonBuilder().create().fromJson(jsonResObj.getJSONObject("StudentObj").toString(), StudentObj.class);

                            s_studentId = studentObj.getStudentId();
                            s_brancId = studentObj.getBranchId();
                            s_sectionId = studentObj.getClassCourseSectionId();

                            SharedPreferences pref = getSharedPreferences("MyPreference",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("s_studentId", s_studentId);
                            editor.putString("s_brancId", s_brancId);
                            editor.putString("s_sectionId", s_sectionId);

                            editor.commit();

                            SharedPreferences studentPref = getSharedPreferences("StudentPref",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor studentPrefEditor = studentPref.edit();
                            // studentResult 1 marks a student session.
                            studentPrefEditor.putString("studentResult", "1");
                            studentPrefEditor.commit();

                            Log.d(TAG, "Student name- " + studentObj.getStudentName());
                            Log.d(TAG, "Course name- " + studentObj.getCourseName());
                            gson = new Gson();
                            toEdit.putString("studentObj", gson.toJson(studentObj));
                            toEdit.putBoolean("studentloggedin", true);
                            toEdit.putString("studentuser", ((TextView) findViewById(R.id.userid)).getText().toString().trim());
                            toEdit.commit();
                            // finishAffinity closes this activity and those below it in the task
                            // before StudentHome starts, so back does not return to earlier
                            // screens.
                            finishAffinity();
                            startActivity(new Intent(LoginActivity.this, StudentHome.class));
                            finish();
                        } else if (jsonResObj.getString("roleId").equalsIgnoreCase("1") ||
                                jsonResObj.getString("roleId").equalsIgnoreCase("2")) {
                            // roleId 1 or 2 both open AdminHome; a reply with roleId "2" after
                            // tapping the parent tab still lands here, because the tab only chose
                            // the endpoint.
                            SharedPreferences studentPref = getSharedPreferences("StudentPref",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor studentPrefEditor = studentPref.edit();
                            studentPrefEditor.putString("studentResult", "3");
                            studentPrefEditor.commit(); //1-student, 2-teacher ,3-above two i.e.,admin
                            AdminObj adminObj = new AdminObj();
                            gson = new Gson();
                            // The AdminObj created above is replaced by the parsed one before it
                            // is re-serialized for storage.
                            adminObj = gson.fromJson(jsonResObj.toString(), AdminObj.class);
                            toEdit.putString("adminObj", gson.toJson(adminObj));
                            toEdit.putBoolean("admin_loggedin", true);
                            toEdit.commit();
                            startActivity(new Intent(LoginActivity.this, AdminHome.class));
                            finish();
                        } else if (jsonResObj.getString("roleId").equalsIgnoreCase("4")) {
                            ParentObj parentObj = new ParentObj();
                            gson = new Gson();
                            parentObj = gson.fromJson(jsonResObj.toString(), ParentObj.class);
                            Log.d(TAG, "Parent StudentListSize - " + parentObj.getStudentDetails().size());
                            toEdit.putString("parentObj", gson.toJson(parentObj));
                            toEdit.putBoolean("parent_loggedin", true);
                            // With 3 linked students, ParentStudentList opens; with 1, that
                            // student's details are saved under the same studentObj key the
                            // student branch uses and ParentHome opens.
                            toEdit.putInt("parent_StudentsCount", parentObj.getStudentDetails().size());
                            if (parentObj.getStudentDetails().size() > 1) {
                                startActivity(new Intent(LoginActivity.this, ParentStudentList.class));
                                finish();
                            } else {
                                toEdit.putString("studentObj", gson.toJson(parentObj.getStudentDetails().get(0)));
                                startActivity(new Intent(LoginActivity.this, ParentHome.class));
                                finish();
                            }
                            // finish only schedules the close, so this commit still runs after
                            // either startActivity call.
                            toEdit.commit();
                        } else {
                            // Any other roleId, for example 3, is treated as a teacher and gets
                            // studentResult 2.
                            SharedPreferences studentPref = getSharedPreferences("StudentPref",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor studentPrefEditor = studentPref.edit();
                            studentPrefEditor.putString("studentResult", "2");
                            studentPrefEditor.commit(); //1-student, 2-teacher ,3-above two i.e.,admin
                            TeacherObj teacherObj = new TeacherObj();
                            gson = new Gson();
                            teacherObj = gson.fromJson(jsonResObj.toString(), TeacherObj.class);
                            toEdit.putString("teacherObj", gson.toJson(teacherObj));
                            toEdit.putBoolean("teacher_loggedin", true);
                            toEdit.commit();
                            startActivity(new Intent(LoginActivity.this, TeacherHome.class));
                            finish();
                        }
                    } else {
                        // A non-200 status shows a non-cancelable dialog whose OK button only
                        // closes it, leaving the filled-in form on screen for another try.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
                        alertDialogBuilder.setMessage("Incorrect UserId or Password.Please check your credentials").setTitle(getResources().getString(R.string.app_name)).
                                setCancelable(false).
                                setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        alertDialogBuilder.create().show();
                    }

                } catch (JSONException e) {
                    // Reached when the body is not a JSON object or a key is missing; the task
                    // ends with no navigation or message.
                    if (loading.isShowing())
                        loading.dismiss();
                }
            }
        }
    }


    /**
     * Fetches the college schema name and stores it in the preferences.
     */
    public class GetCollegeCode extends AsyncTask<String, Void, String> {

        /**
         * A plain GET with the same 30-second timeouts as the login request; execute passes no
         * parameters.
         */
        @Override
        public String doInBackground(String... strings) {

            String responseBody = "null";
            final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            Log.d(TAG, "GetCollegeCode request - " + AppUrls.GetCollegeCode);
            Request request = new Request.Builder().url(AppUrls.GetCollegeCode).build();
            try (Response response = client.newCall(request).execute()) {
                responseBody = response.body().string();
                Log.d(TAG, "GetCollegeCode response - " + responseBody);

            } catch (IOException e) {
            }
            return responseBody;
        }

        @Override
        public void onPostExecute(String responseBody) {
            super.onPostExecute(responseBody);
            // A failed call leaves the literal text null, which does not parse as an object and is
            // absorbed below, so nothing is written.
            if (responseBody != null) {
                try {
                    JSONObject jsonResObj = new JSONObject(responseBody);
                    String statusCode = jsonResObj.getString("StatusCode");
                    // Only a 200 reply overwrites schema, and commit writes synchronously on the
                    // UI thread.
                    if (statusCode.equalsIgnoreCase("200")) {
                        toEdit.putString("schema", jsonResObj.getString("schemaName"));
                        toEdit.commit();
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
}
