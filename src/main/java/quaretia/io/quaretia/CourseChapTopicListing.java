/*
 * Shows the topics of one chapter in a list and opens a topic screen when a row is tapped.
 * onCreate binds the views and sets up the toolbar with an up button. init then reads the topic
 * list, chapter name, subject group and ids from the launching intent. The inner adapter shares
 * the activity's topicList and sh_Pref. On a tap it reads the login flags from sh_Pref to choose
 * between the teacher-side and student-side topic views, and it forwards the ids those views need
 * as intent extras.
 */
package quaretia.io.quaretia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import quaretia.io.quaretia.Model.Topic;

import java.util.ArrayList;
import java.util.List;

public class CourseChapTopicListing extends AppCompatActivity {

    public static final String TAG = "DevUser -" + CourseChapTopicListing.class.getName();
    /**
     * Filled in init from the intent and handed to the adapter by reference, so the adapter reads
     * this same list.
     */
    List<Topic> topicList = new ArrayList<>();
    @BindView(R.id.img_sub)
    CircleImageView imgSub;
    @BindView(R.id.tv_subTitle)
    TextView tvSubTitle;
    @BindView(R.id.tv_topicCount)
    TextView tvTopicCount;
    @BindView(R.id.rell_toolbar)
    LinearLayout rellToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_topiclist)
    RecyclerView rvTopiclist;
    /**
     * Opened in init before the adapter is attached; the row click handler reads the login flags
     * from it.
     */
    SharedPreferences sh_Pref;
    private String branchId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_chap_topic_listing);

        // Must follow setContentView, since binding looks the views up in the content just set;
        // toolbar is null until then.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // setSupportActionBar just ran, so getSupportActionBar returns the bound toolbar here.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();
    }

    private void init() {

        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);

        rvTopiclist.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvTopiclist.setItemAnimator(new DefaultItemAnimator());

        topicList.clear();
        // The extra must be a serialized list of Topic; the cast is unchecked, and addAll throws
        // if the extra is missing, because it rejects null.
        topicList.addAll((List<Topic>) getIntent().getSerializableExtra("topicList"));
        branchId = getIntent().getStringExtra("branchId");
        // Example: a list of 7 topics shows "7 Topics", and an empty list shows "0 Topics".
        tvTopicCount.setText(topicList.size() + " Topics");

        // The adapter gets this activity as its context and the very list filled above, not a
        // copy.
        rvTopiclist.setAdapter(new TopicListAdapter(CourseChapTopicListing.this, topicList));
        String subjectGrp = getIntent().getStringExtra("subjectGroup");

        tvSubTitle.setText(getIntent().getStringExtra("chapterName"));

        // A switch on a null string throws, so the intent must carry subjectGroup. Matching is
        // exact and case-sensitive: "maths" or any unlisted name falls to the generic image.
        switch (subjectGrp) {
            case "Maths":
                imgSub.setImageResource(R.mipmap.ic_bg_maths);
                break;
            case "Science":
                imgSub.setImageResource(R.mipmap.ic_bg_science);
                break;
            case "SocialScience":
                imgSub.setImageResource(R.mipmap.ic_bg_social);
                break;
            case "English":
                imgSub.setImageResource(R.mipmap.ic_bg_english);
                break;
            case "GeneralKnowledge":
                imgSub.setImageResource(R.mipmap.ic_bg_gk);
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
     * Non-static inner class, so its click handler can read the activity's sh_Pref, getIntent and
     * branchId directly.
     */
    class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.ViewHolder> {

        List<Topic> topicList;
        Context context;

        public TopicListAdapter(Context context, List<Topic> topicList) {
            this.topicList = topicList;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflates with attachToRoot false so that RecyclerView attaches the row itself.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.coursechapter_topic, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

            viewHolder.tvChapName.setText(topicList.get(i).getTopicName());
            // Numbers are 1-based by position: the first row shows 1 and the third shows 3.
            viewHolder.tvChapNo.setText((i + 1) + "");
            // A new listener is set on every bind, replacing the one from the row's earlier
            // position, so the captured i always matches the row shown.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // An admin or teacher flag wins over the student flag when both are set; with
                    // no flag set, the tap does nothing.
                    if (sh_Pref.getBoolean("admin_loggedin", false) || sh_Pref.getBoolean("teacher_loggedin", false)) {
                        Intent intent = new Intent(context, TeacherCourseTopicView.class);
                        intent.putExtra("topicId", topicList.get(i).getTopicId());
                        intent.putExtra("topicName", topicList.get(i).getTopicName());
                        // These values come unchanged from this activity's own launching intent,
                        // so any that are absent arrive as null.
                        intent.putExtra("schemaName", getIntent().getStringExtra("schemaName"));
                        intent.putExtra("chapterId", getIntent().getStringExtra("chapterId"));
                        intent.putExtra("branchId", branchId);
                        intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                        intent.putExtra("courseName", getIntent().getStringExtra("courseName"));

                        context.startActivity(intent);
                    } else if (sh_Pref.getBoolean("studentloggedin", false)) {

                        Intent intent = new Intent(context, StudentCourseTopicView.class);

                        Log.v(TAG, getIntent().getStringExtra("courseId") + "");

                        intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                        // The student view also gets classId, subId and contentType, which the
                        // teacher branch does not pass on.
                        intent.putExtra("classId", getIntent().getStringExtra("classId"));
                        intent.putExtra("subId", getIntent().getStringExtra("subId"));
                        intent.putExtra("chapterId", getIntent().getStringExtra("chapterId"));
                        intent.putExtra("topicId", topicList.get(i).getTopicId());
                        intent.putExtra("topicName", topicList.get(i).getTopicName());
                        intent.putExtra("contentType", getIntent().getStringExtra("contentType"));
                        intent.putExtra("schemaName", getIntent().getStringExtra("schemaName"));
                        intent.putExtra("branchId", branchId);
                        intent.putExtra("courseName", getIntent().getStringExtra("courseName"));

                        context.startActivity(intent);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return topicList.size();
        }

        /**
         * Keeps the row's number and name views so that binding does not search the row again each
         * time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvChapNo;
            TextView tvChapName;

            ViewHolder(View view) {
                super(view);

                tvChapNo = view.findViewById(R.id.tv_chapNo);
                tvChapName = view.findViewById(R.id.tv_chapName);
            }
        }
    }
}
