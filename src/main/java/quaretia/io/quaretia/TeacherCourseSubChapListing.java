/*
 * Shows the chapters of one subject in a course and lets the user open a chapter or lock and
 * unlock it. On creation the screen reads the branch id from stored profile JSON and the course,
 * class and subject ids from the launching intent. It then chains two background requests: the
 * first finds the content type for the course, and its completion starts the second, which loads
 * the chapter list into the RecyclerView. The adapter shares that list with the activity, so a
 * lock or unlock from a row's popup menu changes the item in place, redraws the rows and sends the
 * new state to the server through a third task. Tapping a row opens either a topic list or a
 * single topic view, depending on how many topics the chapter has.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import quaretia.io.quaretia.Model.AdminCourseContentOwner;
import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.Chaptertopic;
import quaretia.io.quaretia.Model.TeacherCCSSObj;
import quaretia.io.quaretia.Model.TeacherObj;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCourseSubChapListing extends AppCompatActivity {

    public static final String TAG = "Alex -" + TeacherCourseSubChapListing.class.getName();
    Toolbar toolbar;
    TextView subTitle;
    LinearLayout rellToolbar;
    RecyclerView rvChaplist;
    /**
     * Holds the content-owner records from the latest first request; it is cleared and refilled
     * each time, so only the newest response is searched.
     */
    List<AdminCourseContentOwner> adminCourseContentOwnerList = new ArrayList<>();
    TextView tvNotavailable;
    CircleImageView imgSub;
    /**
     * contentType is built in GetContentType as the matching owner's content type joined to
     * courseName with a comma, and stays null if no record matches.
     */
    String subId, classId, courseId, contentType, courseName;
    /**
     * The same list instance is handed to ChapterListAdapter, so refilling it here, or flipping a
     * chapter's active flag there, is seen by both.
     */
    List<Chaptertopic> chaptertopicList = new ArrayList<>();
    /**
     * Resolved once in init from the stored teacher profile, the stored admin profile, or a plain
     * preference, in that order; it is sent with the chapter request and passed on to the next
     * screens.
     */
    private String branchId;
    AdminObj adminObj;
    TeacherObj tObj;
    TeacherCCSSObj teacherCCSSOb;
    SharedPreferences sh_Pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_chap_listing);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // init must run before the task starts, because the task's callbacks read courseId,
        // classId, subId and courseName, which init copies from the intent.
        init();
        // Starts the request chain; GetContentType's completion launches GetChapterTopicsBySubId,
        // so chapters always load after the content-type lookup ends, whether it succeeded or not.
        new GetContentType().execute();
    }

    private void init() {

        // Both profile objects are stored in this preference file as Gson JSON strings.
        sh_Pref = getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sh_Pref.getString("teacherObj", "");
        // With no stored teacher JSON, the default empty string parses to null, which sends
        // control to the admin branch below.
        tObj = gson.fromJson(json, TeacherObj.class);
        if (branchId == null || branchId.isEmpty()) {
            try {
                // If the admin JSON is also missing, adminObj is null and getBranchId throws; the
                // catch then falls back to the branch id kept in a separate preference file, or an
                // empty string.
                if (tObj == null) {
                    Gson gson1 = new Gson();
                    String json1 = sh_Pref.getString("adminObj", "");
                    adminObj = gson1.fromJson(json1, AdminObj.class);
                    branchId = adminObj.getBranchId();
                } else {
                    branchId = tObj.getBranchId();
                }
            } catch (Exception e) {
                SharedPreferences sharedPref = getSharedPreferences("MyPreference", Context.MODE_PRIVATE);
                branchId = sharedPref.getString("s_brancId", "");
            }
        }
        rvChaplist.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvChaplist.setItemAnimator(new DefaultItemAnimator());
        courseId = getIntent().getStringExtra("courseId");
        classId = getIntent().getStringExtra("classId");
        subId = getIntent().getStringExtra("subId");
        // The subjectGroup extra both labels the header and picks the header image; a value
        // matching none of the listed names gets the generic image.
        subTitle.setText(getIntent().getStringExtra("subjectGroup"));
        String type = getIntent().getStringExtra("subjectGroup");
        courseName = getIntent().getStringExtra("courseName");
        switch (type) {
            case "Maths":
                imgSub.setImageResource(R.mipmap.ic_bg_maths);
                break;
            case "Science":
                imgSub.setImageResource(R.mipmap.ic_bg_science);
                break;
            case "English":
                imgSub.setImageResource(R.mipmap.ic_bg_english);
                break;
            case "GeneralKnowledge":
                imgSub.setImageResource(R.mipmap.ic_bg_gk);
                break;
            case "SocialScience":
                imgSub.setImageResource(R.mipmap.ic_bg_social);
                break;
            case "Hindi":
                imgSub.setImageResource(R.mipmap.ic_bg_hindi);
                break;
            case "Telugu":
                imgSub.setImageResource(R.mipmap.ic_bg_telugu);
                break;
            case "Physics":
                imgSub.setImageResource(R.mipmap.ic_bg_physics);
                break;
            case "Chemistry":
                imgSub.setImageResource(R.mipmap.ic_bg_chemistry);
                break;
            case "Biology":
                imgSub.setImageResource(R.mipmap.ic_bg_biology);
                break;
            default:
                imgSub.setImageResource(R.mipmap.ic_bg_generic);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * First request: fetches every content-owner record for the schema, and onPostExecute picks
     * the one for this course.
     */
    private class GetContentType extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        public String doInBackground(String... params) {
            // On a network failure the literal text "null" is returned, not a null reference, so
            // onPostExecute's null check passes and the JSON parse throws, which its catch
            // absorbs.
            String responseBody = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            Request.Builder request = new Request.Builder();
            StringBuilder url = new StringBuilder();
            url.append("https://api.example/selectContentOwner?");
            url.append("schemaName=");
            url.append("eka5398");
            String tag = "TAG";
            try {
                Log.v(tag, "GetContent request- " + url.toString());
                Response response = client.newCall(request.url(url.toString()).build()).execute();
                responseBody = response.body().string();
                Log.v(tag, "GetContent responce- " + responseBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseBody;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    TeacherCCSSObj tcSSOb = new TeacherCCSSObj();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ContentOwner");
                        Gson gsonPA = new Gson();
                        Type typePA = new TypeToken<List<AdminCourseContentOwner>>() {
                        }.getType();
                        // Clearing first keeps owners from an earlier response from being matched
                        // again.
                        adminCourseContentOwnerList.clear();
                        adminCourseContentOwnerList.addAll((gsonPA.fromJson(jsonArray.toString(), typePA)));
                        List<TeacherCCSSObj> filteredList = new ArrayList<>();
                        // Every record is scanned without a break, so when several share this
                        // courseId the last one wins; for example, content type "VIDEO" with
                        // course name "Physics" yields "VIDEO,Physics". Appending an empty string
                        // makes the comparison use the text "null" when the intent carried no
                        // courseId.
                        for (int i = 0; i < adminCourseContentOwnerList.size(); i++) {
                            if (adminCourseContentOwnerList.get(i).getCourseId().equalsIgnoreCase(courseId + "")) {
                                contentType = adminCourseContentOwnerList.get(i).getContentType() + "," + courseName;
                            }
                        }
                        Log.v(TAG, "filteredList -" + filteredList.size());
                    }

                } catch (Exception e) {


                }
            }
            // Runs after the try, so the chapter request is made even when parsing failed or no
            // owner matched; the URL then carries the text null for contentType.
            new GetChapterTopicsBySubId().execute(classId, subId, contentType, courseId);
        }


    }


    /**
     * Second request: loads the chapters and their topics for the subject and shows them, with a
     * blocking spinner while it runs.
     */
    private class GetChapterTopicsBySubId extends AsyncTask<String, Void, String> {
        ProgressDialog loading;
        java.lang.String getChapterTopicsBySubId = "getChapterTopicsBySubId";


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherCourseSubChapListing.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot leave the spinner until onPostExecute dismisses
            // it.
            loading.setCancelable(false);
            loading.show();
        }

        public String doInBackground(String... params) {
            String responseBody = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // Parameters arrive in the order classId, subId, contentType, courseId, as passed from
            // GetContentType; branchId is read straight from the activity field.
            String classID = params[0];
            String subID = params[1];
            String contentType = params[2];
            String branch_Id = branchId;
            String courseId = params[3];
            Request.Builder request = new Request.Builder();
            // The content owner is fixed to two values in the query, while subject, content type,
            // branch and course vary per screen.
            String url = "https://api.example/" + getChapterTopicsBySubId + ("?schemaName=eka5398" + "&subjectId=" + subID + "&contentOwner=COLLEGE,CEDZ&contentType=" + contentType + "&branchId=" + branch_Id + "&courseId=" +courseId);
            Log.v(TAG, "Teacher CCSS request - " + url);
            // try-with-resources closes the response once the body has been read.
            try (Response response = client.newCall(request.url(url).build()).execute()) {
                responseBody = response.body().string();
                Log.v(TAG, "Teacher CCSS responce - " + responseBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseBody;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than "200" leaves the list and both views as they were,
                    // though the spinner is still dismissed.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Chaptertopics");
                        Gson gsonPA = new Gson();
                        Type typePA = new TypeToken<List<Chaptertopic>>() {
                        }.getType();
                        // The activity list is cleared and refilled rather than replaced, keeping
                        // the reference that an existing adapter already holds.
                        chaptertopicList.clear();
                        List<Chaptertopic> chaptertopics = new ArrayList<>();
                        chaptertopics.addAll((gsonPA.fromJson(jsonArray.toString(), typePA)));
                        chaptertopicList.addAll(chaptertopics);
                        // An empty array hides the list and shows the not-available text instead.
                        if (chaptertopicList.size() > 0) {
                            rvChaplist.setVisibility(View.VISIBLE);
                            tvNotavailable.setVisibility(View.GONE);
                            Log.v(TAG, "alex - " + chaptertopicList.size());
                            // A new adapter is set on each successful non-empty load.
                            rvChaplist.setAdapter(new ChapterListAdapter(TeacherCourseSubChapListing.this, chaptertopicList));
                        } else {
                            rvChaplist.setVisibility(View.GONE);
                            tvNotavailable.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Placed after the parse so the spinner closes on every path, including a JSON error.
            loading.dismiss();

        }


    }

    /**
     * Adapter for the chapter rows; row numbering, the lock menu and row taps all index chapList
     * by the bound position.
     */
    class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {
        List<Chaptertopic> chapList;
        Context context;


        public ChapterListAdapter(Context context, List<Chaptertopic> chapList) {
            this.chapList = chapList;
            this.context = context;
        }

        @Override
        public ChapterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cv_chapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            holder.tvChapName.setText(chapList.get(position).getChapterName());
            // The shown number is the position plus one, so the first row reads 1 whatever the
            // chapter's own id is.
            holder.tvChapNo.setText((position + 1) + "");

            // The lock menu appears only when the stored studentResult preference equals "3"; with
            // no value stored, the default empty string hides it.
            if (getSharedPreferences("StudentPref", Context.MODE_PRIVATE)
                    .getString("studentResult", "").equals("3")) {
                holder.image_menu.setVisibility(View.VISIBLE);
            }
            else
                {
                holder.image_menu.setVisibility(View.GONE);
            }
            // The tv_menu view in the row copies the icon's visibility, so both show or hide
            // together.
            holder.itemView.findViewById(R.id.tv_menu).setVisibility(holder.image_menu.getVisibility());



            holder.image_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(getApplicationContext(), v);
                    // A chapter whose active flag is 0 gets the unlock menu; any other value gets
                    // the regular chapter menu.
                    if (chapList.get(position).getIsChapterActive() == 0)
                    {
                        popup.getMenuInflater().inflate(R.menu.chapter_unlock, popup.getMenu());
                    }
                    else     {
                        popup.getMenuInflater().inflate(R.menu.chapter_popup, popup.getMenu());

                    }popup.show();
                    // The clicked view is image_menu itself, so this case attaches the item
                    // listener; setting it after show still works because it is only called when
                    // an item is picked.
                    switch (v.getId()) {
                        case R.id.image_menu:
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId())
                                    {
                                        case R.id.lock:
                                            // The flag is changed locally before the request is
                                            // sent, so the row reflects the new state at once; it
                                            // is not reverted if the server call fails.
                                            chapList.get(position).setIsChapterActive(0);

                                            new LockChapters(chapList.get(position).getChapterId(),0).execute();

                                            break;
                                        case R.id.unlock:
                                            chapList.get(position).setIsChapterActive(1);

                                            new LockChapters(chapList.get(position).getChapterId(),1).execute();
                                                    break;
                                    }
                                    // Redraws all rows so the next tap on this row's icon picks
                                    // the menu matching the new flag.
                                    ChapterListAdapter.this.notifyDataSetChanged();

                                    return true;
                                }
                            });
                            break;

                        default:


                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // More than one topic opens the topic list with the first topic preselected;
                    // one or zero topics go straight to the topic view.
                    if (chapList.get(position).getTopics().size() > 1) {
                        Intent intent = new Intent(context, CourseChapTopicListing.class);
                        intent.putExtra("chap", chapList.get(position));
                        intent.putExtra("topicList", (Serializable) chapList.get(position).getTopics());
                        intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                        intent.putExtra("schemaName", getIntent().getStringExtra("schemaName"));
                        intent.putExtra("classId", classId);
                        intent.putExtra("subjectGroup", subTitle.getText().toString());
                        intent.putExtra("subId", subId);
                        intent.putExtra("chapterName", chapList.get(position).getChapterName());
                        intent.putExtra("chapterId", chapList.get(position).getChapterId());
                        intent.putExtra("topicId", chapList.get(position).getTopics().get(0).getTopicId());
                        intent.putExtra("topicName", chapList.get(position).getTopics().get(0).getTopicName());
                        intent.putExtra("topicName", chapList.get(position).getTopics().get(0).getTopicName());
                        intent.putExtra("contentType", contentType);
                        intent.putExtra("branchId", branchId);
                        intent.putExtra("courseName", courseName);
                        context.startActivity(intent);
                    } else {

                        // A chapter with no topics makes get(0) throw IndexOutOfBoundsException,
                        // which becomes a "No Topics" message instead of opening the view.
                        try {
                            Intent intent = new Intent(context, TeacherCourseTopicView.class);
                            intent.putExtra("topicId", chapList.get(position).getTopics().get(0).getTopicId());
                            intent.putExtra("topicName", chapList.get(position).getTopics().get(0).getTopicName());
                            intent.putExtra("chapterId", chapList.get(position).getChapterId());
                            intent.putExtra("schemaName", getIntent().getStringExtra("schemaName"));
                            intent.putExtra("branchId", branchId);
                            intent.putExtra("courseId", courseId);
                            intent.putExtra("courseName", courseName);
                            context.startActivity(intent);
                        } catch (IndexOutOfBoundsException e) {
                            Toast.makeText(TeacherCourseSubChapListing.this, "No Topics", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return chapList.size();
        }

        /**
         * Keeps the number, name and menu-icon views of one row so binding does not search the
         * layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvChapNo, tvChapName;
            ImageView image_menu;

            ViewHolder(View itemView) {
                super(itemView);
                tvChapNo = itemView.findViewById(R.id.tv_chapNo);
                tvChapName = itemView.findViewById(R.id.tv_chapName);
                image_menu = itemView.findViewById(R.id.image_menu);

            }

        }

    }


    /**
     * Third request: sends a chapter's new active flag, 0 for locked and 1 for unlocked, along
     * with the admin's branch and user ids and the course.
     */
    private class LockChapters extends AsyncTask<String, Void, String> {
        java.lang.String lockChapter = "lockChapter";
        String chapterId;
        int isActive;
        private LockChapters(String chapterId, int isActive) {
            this.chapterId=chapterId;
            this.isActive=isActive;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        public String doInBackground(String... params) {
            String responseBody = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            Request.Builder request = new Request.Builder();
            StringBuilder url = new StringBuilder();
            url.append("https://api.example/");
            url.append(lockChapter);
            url.append("?");
            url.append("schemaName=");
            url.append("eka5398");
            url.append("&chapterId=");
            url.append(chapterId);
            url.append("&branchId=");
            // This uses the admin profile's branch id, not the branchId field resolved in init.
            url.append(adminObj.getBranchId());
            url.append("&updatedBy=");
            url.append(adminObj.getUserId());
            url.append("&isActive=");
            url.append(isActive);
            url.append("&courseId=");
            url.append(courseId);
            String tag = "TAG";
            try {
                Log.v(tag, "GetContent request- " + url.toString());
                Response response = client.newCall(request.url(url.toString()).build()).execute();
                responseBody = response.body().string();
                Log.v("LockStatus",responseBody);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseBody;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null)
            {

                try {JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        // Success only shows a toast; the list was already updated by the menu
                        // handler, and a failed or unparsable response shows nothing.
                        Toast.makeText(TeacherCourseSubChapListing.this,isActive == 0 ? "Successfully Locked the Chapter" : "Successfully Unlocked the Chapter",Toast.LENGTH_SHORT).show();
                    }} catch (Exception e) {

                }
            }
        }
    }
}
