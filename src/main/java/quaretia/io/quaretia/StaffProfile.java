/*
 * Loads and shows a member's profile. onCreate passes the intent's user and role ids to
 * GetProfile, which fetches the profile on a background thread. On a 200 status it maps the user
 * object onto AdminStaffObj and fills the name, role, email, contact and, where present, the
 * subjects and the picture.
 */
package quaretia.io.quaretia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import quaretia.io.quaretia.Model.AdminStaffObj;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's profile (picture, name, role, contacts, subjects), opened from ManageMembers with "userId" and "roleId".
 */
public class StaffProfile extends AppCompatActivity {

    public static final String TAG = "DevLog -" + StaffProfile.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_profile);
        new GetProfile().execute(getIntent().getStringExtra("userId"), getIntent().getStringExtra("roleId"));
    }

    public class GetProfile extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            // Allows up to 30 seconds each to connect and to read.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // params[0] is the user id and params[1] the role id, in the order onCreate passes
            // them.
            Request request = new Request.Builder().url("https://members.example/getUserProfile?" + "schemaName=" + "eka5398" +
                    "&userId=" + params[0] + "&roleId=" + params[1]).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // On a network failure the text "null" is returned; it is not a JSON object, so
                // the parse in onPostExecute throws and only logs, leaving the layout unfilled.
                return "null";
            }
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    AdminStaffObj member = new Gson().fromJson(jsonObject.getJSONObject("UserObject").toString(), AdminStaffObj.class);
                    ((TextView) findViewById(R.id.tv_name)).setText(member.getUserName());
                    ((TextView) findViewById(R.id.tv_role)).setText(member.getRoleName());
                    ((TextView) findViewById(R.id.tv_email)).setText(member.getEmailId());
                    ((TextView) findViewById(R.id.tv_contact)).setText(member.getContactNo());
                    // NA marks a missing value; the text view then keeps what the layout gives it.
                    if (!member.getSubjects().equalsIgnoreCase("NA")) {
                        ((TextView) findViewById(R.id.tv_sub)).setText(member.getSubjects());
                    }
                    if (!member.getProfilePic().equalsIgnoreCase("NA")) {
                        // The default student image is shown while the picture loads.
                        Picasso.with(StaffProfile.this).load("https://members.example/userProfileDownload?filePath=" + member.getProfilePic())
                                .placeholder(R.drawable.default_student).into((ImageView) findViewById(R.id.dp));
                    }
                }
            } catch (JSONException e) {
                Log.v(TAG, "error " + e.getMessage());
            }
        }
    }
}
