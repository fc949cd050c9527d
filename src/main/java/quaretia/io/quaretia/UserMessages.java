/*
 * Loads the logged-in teacher's messages from the server and lists each as two lines: the sender
 * name with the sent time, then the message text. onCreate reads the teacher from a Gson-encoded
 * TeacherObj in shared preferences before the background request starts, because the request URL
 * needs its user id. A network error, an unparsable body, or a StatusCode other than 200 each
 * shows the no-messages text instead of a list.
 */
package quaretia.io.quaretia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.TeacherObj;

import java.io.IOException;
import java.util.ArrayList;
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
 * The messages sent to the logged-in teacher, newest first.
 */
public class UserMessages extends AppCompatActivity {

    public static final String TAG = UserMessages.class.getName();
    ListView lvMessages;
    TeacherObj teacherObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_messages);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lvMessages = findViewById(R.id.lv_messages);
        // Must be set before GetMessages runs, since doInBackground reads its user id.
        teacherObj = new Gson().fromJson(getSharedPreferences("eka5398", MODE_PRIVATE).getString("teacherObj", ""), TeacherObj.class);
        new GetMessages().execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private class GetMessages extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Stays the text null if the request fails; onPostExecute cannot parse that as an
            // object and treats it as no messages.
            String result = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            String url = "https://school-api.example/getUserMessages?schemaName=eka5398&userId=" + teacherObj.getUserId();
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
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray messages = jsonObject.getJSONArray("messages");
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (int i = 0; i < messages.length(); i++) {
                        Map<String, String> row = new HashMap<>();
                        // Sender and sent time are joined by three spaces into the first line; for
                        // example, fromName "A" and sentOn "B" give "A   B".
                        row.put("from", messages.getJSONObject(i).getString("fromName") + "   " + messages.getJSONObject(i).getString("sentOn"));
                        row.put("message", messages.getJSONObject(i).getString("message"));
                        rows.add(row);
                    }
                    // SimpleAdapter maps key from to text1 and key message to text2 of the
                    // platform two-line list item.
                    lvMessages.setAdapter(new SimpleAdapter(UserMessages.this, rows, android.R.layout.simple_list_item_2,
                            new String[]{"from", "message"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    // Returning skips the empty-state text; a 200 with an empty array also takes
                    // this path, leaving an empty list with the text hidden.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on a non-200 status or after a parse error.
            findViewById(R.id.tv_no_messages).setVisibility(View.VISIBLE);
        }
    }
}
