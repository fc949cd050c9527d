/*
 * Builds a full-screen ListView, reads the teacher record from shared preferences and fetches that
 * branch's gallery events in a background task. The reply's galleryEvents array becomes both a
 * list of event names and, through Gson, a list of GalleryEvents objects. Both lists go to
 * GalleryCustomAdapter with this activity as context.
 */
package quaretia.io.quaretia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Adapter.GalleryCustomAdapter;
import quaretia.io.quaretia.Model.GalleryEvents;
import quaretia.io.quaretia.Model.TeacherObj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's photo gallery: one row per event; a row opens the event's pictures.
 */
public class GalleryView extends AppCompatActivity {

    public static final String TAG = GalleryView.class.getName();
    ListView lvGallery;
    TeacherObj teacherObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lvGallery = new ListView(this);
        setContentView(lvGallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The teacher record supplies the branch id for the request, so it must already be stored
        // when this screen opens.
        teacherObj = new Gson().fromJson(getSharedPreferences("eka5398", MODE_PRIVATE).getString("teacherObj", ""), TeacherObj.class);
        new GetGalleryEvents().execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private class GetGalleryEvents extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Stays "null" if the call throws, and that text then fails JSON parsing in
            // onPostExecute, so the list stays empty.
            String result = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            String url = "https://school-api.example/getGalleryEvents?schemaName=eka5398&branchId=" + teacherObj.getBranchId();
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
                // Any status other than 200, compared ignoring case, leaves the list without an
                // adapter.
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray events = jsonObject.getJSONArray("galleryEvents");
                    List<String> names = new ArrayList<>();
                    // getString throws if an event lacks eventName, and the JSONException then
                    // drops the whole list, not just that row.
                    for (int i = 0; i < events.length(); i++) {
                        names.add(events.getJSONObject(i).getString("eventName"));
                    }
                    // The names list and eventList come from the same array in the same order, so
                    // index i refers to one event in both.
                    List<GalleryEvents> eventList = new Gson().fromJson(events.toString(), new TypeToken<List<GalleryEvents>>() {
                    }.getType());
                    lvGallery.setAdapter(new GalleryCustomAdapter(GalleryView.this, names, eventList));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
