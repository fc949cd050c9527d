/*
 * Loads the chapters of one subject for the signed-in student and sends a tapped chapter either to
 * a topic list or straight to a single topic view. onCreate binds the views, reads the stored
 * student object and the intent extras, and starts GetChapterTopicsBySubId when a connection is
 * present. That task keeps only the active chapters in chaptertopicList, attaches
 * ChapterListAdapter and then starts GetContent, which sets contentSchema. The adapter's click
 * handler reads classId, subId, contentType, contentSchema and sObj from the activity when a row
 * is tapped, not when the adapter is built.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import quaretia.io.quaretia.Model.AdminCourseContentOwner;
import quaretia.io.quaretia.Model.Chaptertopic;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Utils.NetworkConnectivity;
import quaretia.io.quaretia.Utils.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCourseSubChapListing extends AppCompatActivity {
    public static final String TAG = "DevUser -" + StudentCourseSubChapListing.class.getName();

    @BindView(R.id.rell_toolbar)
    LinearLayout rellToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Copied from the intent extras in init; subId and contentType also go into the chapter
     * request URL, and all three are forwarded unchanged on a row tap.
     */
    String classId, subId, contentType;
    @BindView(R.id.rv_chaplist)
    RecyclerView rvChaplist;
    @BindView(R.id.tv_subTitle)
    TextView tvSubTitle;
    @BindView(R.id.img_sub)
    CircleImageView imgSub;
    @BindView(R.id.tv_notavailable)
    TextView tvNotavailable;

    /**
     * Holds only chapters whose active flag is 1; the adapter is given this same list instance.
     */
    List<Chaptertopic> chaptertopicList = new ArrayList<>();
    /**
     * Parsed from the JSON stored under "studentObj"; supplies the branch and course ids used in
     * the request and in the forwarded extras.
     */
    StudentObj sObj;
    SharedPreferences sh_Pref;
    List<AdminCourseContentOwner> adminCourseContentOwnerList = new ArrayList<>();
    /**
     * Filled from the first content owner returned by GetContent and passed on as the "schemaName"
     * extra; it keeps its initial value until that task succeeds.
     */
    private String contentSchema = "";
    @BindView(R.id.tv_chapCount)
    TextView tvChapCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_course_sub_chap_listing);
        // Binding must come before setSupportActionBar and init, both of which use the bound
        // views.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // init runs before the request because GetChapterTopicsBySubId reads subId, contentType
        // and sObj.
        init();
        // When offline, only the alert is shown, so neither task runs and the list stays empty.
        if (NetworkConnectivity.isConnected(StudentCourseSubChapListing.this)) {
            new GetChapterTopicsBySubId().execute();

        } else {
            new Utils().alertDialog(1, StudentCourseSubChapListing.this, getString(R.string.error_connect), getString(R.string.error_internet), getString(R.string.action_settings), getString(R.string.action_close));
        }
    }

    /**
     * Sets up the list and reads the student and subject data that the later request and clicks
     * depend on.
     */
    private void init() {
        rvChaplist.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvChaplist.setItemAnimator(new DefaultItemAnimator());
        // The preference file name is the same fixed string that the requests pass as schemaName.
        sh_Pref = getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        sObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        subId = intent.getStringExtra("subjectId");
        contentType = intent.getStringExtra("contentType");
        String subjectGroup = intent.getStringExtra("subjectGroup");
        // The subject group passed in is shown as the title and later forwarded from this
        // TextView's text.
        tvSubTitle.setText(subjectGroup);
        // Header image follows the subject group
        switch (subjectGroup) {
            case "Maths":
                imgSub.setImageResource(R.mipmap.ic_bg_maths);
                break;
            case "Science":
                imgSub.setImageResource(R.mipmap.ic_bg_science);
                break;
            case "Biology":
                imgSub.setImageResource(R.mipmap.ic_bg_biology);
                break;
            case "Chemistry":
                imgSub.setImageResource(R.mipmap.ic_bg_chemistry);
                break;
            case "Physics":
                imgSub.setImageResource(R.mipmap.ic_bg_physics);
                break;
            case "English":
                imgSub.setImageResource(R.mipmap.ic_bg_english);
                break;
            case "Hindi":
                imgSub.setImageResource(R.mipmap.ic_bg_hindi);
                break;
            case "Telugu":
                imgSub.setImageResource(R.mipmap.ic_bg_telugu);
                break;
            case "SocialScience":
                imgSub.setImageResource(R.mipmap.ic_bg_social);
                break;
            case "GeneralKnowledge":
                imgSub.setImageResource(R.mipmap.ic_bg_gk);
                break;
            // Any group not listed above, including a different spelling or casing, falls back to
            // the generic image.
            default:
                imgSub.setImageResource(R.mipmap.ic_bg_generic);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act the same as the back button.
        onBackPressed();
        return true;
    }

    /**
     * Shows one row per chapter in the list it is given and builds the next screen's intent from
     * that chapter and the activity's fields.
     */
    class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {
        List<Chaptertopic> chapList;
        Context context;

        public ChapterListAdapter(Context context, List<Chaptertopic> chapList) {
            this.chapList = chapList;
            this.context = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvChapNo, tvChapName;
            ImageView image_menu;

            ViewHolder(View view) {
                super(view);
                tvChapNo = view.findViewById(R.id.tv_chapNo);
                tvChapName = view.findViewById(R.id.tv_chapName);
                image_menu = view.findViewById(R.id.image_menu);

            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.cv_chapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvChapName.setText(chapList.get(position).getChapterName());
            // Numbers follow the row position in the filtered list, so position 0 shows "1"
            // whatever the chapter id is.
            holder.tvChapNo.setText((position + 1) + "");

            // Read on every bind from the "StudentPref" file, which is separate from sh_Pref; the
            // menu icon is visible only when the stored value is exactly "3".
            final String optionalResult = getSharedPreferences("StudentPref", Context.MODE_PRIVATE).getString("studentResult", "");
            if (optionalResult.equals("3")) {
                holder.image_menu.setVisibility(View.VISIBLE);
            } else {
                holder.image_menu.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three topics, for example, open the topic list with the first topic
                    // preselected; exactly one opens the topic view directly; zero falls into the
                    // else branch and is handled by its catch.
                    if (chapList.get(position).getTopics().size() > 1) {
                        Intent intent = new Intent(context, CourseChapTopicListing.class);
                        intent.putExtra("topicList", (Serializable) chapList.get(position).getTopics());
                        intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                        intent.putExtra("classId", classId);
                        intent.putExtra("subjectGroup", tvSubTitle.getText().toString());
                        intent.putExtra("subId", subId);
                        intent.putExtra("chapterName", chapList.get(position).getChapterName());
                        intent.putExtra("chapterId", chapList.get(position).getChapterId());
                        // Because size is above 1 here, index 0 always exists and needs no guard.
                        intent.putExtra("topicId", chapList.get(position).getTopics().get(0).getTopicId());
                        intent.putExtra("topicName", chapList.get(position).getTopics().get(0).getTopicName());
                        intent.putExtra("schemaName", contentSchema);
                        intent.putExtra("contentType", contentType);
                        intent.putExtra("branchId", sObj.getBranchId());
                        intent.putExtra("courseName", sObj.getCourseName());
                        context.startActivity(intent);
                    } else {
                        // An empty topics list makes get(0) throw IndexOutOfBoundsException, which
                        // is turned into a "No Topics" toast instead of opening the view.
                        try {
                            Intent intent = new Intent(context, StudentCourseTopicView.class);
                            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                            intent.putExtra("classId", classId);
                            intent.putExtra("subId", subId);
                            intent.putExtra("chapterId", chapList.get(position).getChapterId());
                            intent.putExtra("topicId", chapList.get(position).getTopics().get(0).getTopicId());
                            intent.putExtra("topicName", chapList.get(position).getTopics().get(0).getTopicName());
                            intent.putExtra("contentType", contentType);
                            intent.putExtra("branchId", sObj.getBranchId());
                            intent.putExtra("courseName", sObj.getCourseName());
                            intent.putExtra("schemaName", contentSchema);
                            context.startActivity(intent);
                        } catch (IndexOutOfBoundsException e) {
                            Toast.makeText(StudentCourseSubChapListing.this, "No Topics", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return chapList.size();
        }
    }

    /**
     * Fetches the content owner list without a progress dialog and keeps only the first owner's
     * schema.
     */
    private class GetContent extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType.parse("application/json; charset=utf-8");
            Request.Builder builder = new Request.Builder();
            builder.url(new AppUrls().SELECT_CONTENT_OWNER + "schemaName=" + "eka5398");
            Request request = builder.build();
            Response response;
            try {
                response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // The literal text "null" is returned, not a Java null, so the null check in
                // onPostExecute passes and the JSON parse throws instead.
                return "null";
            }
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject mainObj = new JSONObject(s);
                    if (mainObj.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray contentOwnerArr = mainObj.getJSONArray("ContentOwner");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<AdminCourseContentOwner>>() {
                        }.getType();
                        // Cleared before the refill so the list holds only the latest response.
                        adminCourseContentOwnerList.clear();
                        adminCourseContentOwnerList.addAll((Collection<? extends AdminCourseContentOwner>) gson.fromJson(contentOwnerArr.toString(), listType));

                        // Only the first owner is used; an empty array throws here, and the broad
                        // catch leaves contentSchema unchanged.
                        contentSchema = adminCourseContentOwnerList.get(0).getContentSchema();

                    }
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Requests the chapters and topics for the subject, filters them, shows the list or the
     * not-available text, and then chains GetContent.
     */
    private class GetChapterTopicsBySubId extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loading = new ProgressDialog(StudentCourseSubChapListing.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType.parse("application/json; charset=utf-8");
            Request.Builder builder = new Request.Builder();

            // The subject and content type come from the intent and the branch and course ids from
            // sObj; the content owner values are fixed in the query.
            String getChaptertopicURL = new AppUrls().GET_CHAPTERTOPICS_BY_SUB_ID + "schemaName=" + "eka5398" +
                    "&subjectId=" + subId +
                    "&contentOwner=COLLEGE,CEDZ&contentType=" + contentType +
                    "&branchId=" + sObj.getBranchId() +
                    "&courseId=" + sObj.getCourseId();

            builder.url(getChaptertopicURL);
            Request request = builder.build();
            // try-with-resources closes the response once the body has been read into a string.
            try (Response response = client.newCall(request).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject mainObj = new JSONObject(s);
                    // Any status other than "200" leaves the list and views as they were.
                    if (mainObj.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray chapterTopicsArr = mainObj.getJSONArray("Chaptertopics");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Chaptertopic>>() {
                        }.getType();

                        // Cleared first so that a repeat run does not stack a second copy of the
                        // chapters onto the shared list.
                        chaptertopicList.clear();
                        List<Chaptertopic> chaptertopics = new ArrayList<>();
                        chaptertopics.addAll((Collection<? extends Chaptertopic>) gson.fromJson(chapterTopicsArr.toString(), listType));

                        // If the server returns three chapters with active flags 1, 0 and 1, only
                        // the first and third are kept, and the count below reads "2 Chapters".
                        for (Chaptertopic chaptertopic : chaptertopics) {
                            if (chaptertopic.getIsChapterActive() == 1) {
                                chaptertopicList.add(chaptertopic);
                            }
                        }

                        if (chaptertopicList.size() > 0) {
                            rvChaplist.setVisibility(View.VISIBLE);
                            tvNotavailable.setVisibility(View.GONE);
                            tvChapCount.setText(chaptertopicList.size() + " Chapters");
                            // A new adapter is attached on each successful load, wrapping the
                            // activity's own list.
                            rvChaplist.setAdapter(new ChapterListAdapter(StudentCourseSubChapListing.this, chaptertopicList));
                        } else {
                            rvChaplist.setVisibility(View.GONE);
                            tvNotavailable.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after every outcome of the parse, since the JSON exception is caught above, so
            // the dialog never stays open.
            loading.dismiss();

            // Started only after the chapter load has finished, so contentSchema is set later than
            // the list appears; any row tapped before then forwards the initial value.
            new GetContent().execute();

        }
    }
}
