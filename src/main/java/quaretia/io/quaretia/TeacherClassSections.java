/*
 * Shows the classes and sections a teacher has for the course whose id arrives in the launching
 * intent, then opens TeacherClassView for the section the user taps. onCreate reads a serialized
 * list of TeacherCCSSObj from the intent and keeps the courses whose id matches, ignoring case.
 * For each class of those courses it adds a name label to llClass, followed by a horizontal
 * RecyclerView with its own AdapterClass. A tap reads the section and class names shown on the
 * item and looks up their ids in the activity's teacherList and classList, so those lists must
 * still hold what onCreate loaded.
 */
package quaretia.io.quaretia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import quaretia.io.quaretia.Model.TeacherCCSSClass;
import quaretia.io.quaretia.Model.TeacherCCSSObj;
import quaretia.io.quaretia.Model.TeacherCCSSSection;
import quaretia.io.quaretia.Model.TeacherCCSSSubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TeacherClassSections extends AppCompatActivity {
    public static final String TAG = "AppLog -" + TeacherClassSections.class.getName();
    /**
     * classes holds the name of the class being processed in the onCreate loop, and each adapter
     * receives it.
     */
    String courseID, classes;
    TextView tvClass;
    /**
     * Reassigned to the matched course's classes. The click handler searches this list, so with
     * several matching courses only the last one's classes are found.
     */
    List<TeacherCCSSClass> classList = new ArrayList<>();
    List<TeacherCCSSSection> sectionList = new ArrayList<>();
    List<TeacherCCSSObj> teacherList = new ArrayList<>();
    @BindView(R.id.ll_class)
    LinearLayout llClass;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Overwritten for every class, so it refers only to the last row that was built.
     */
    RecyclerView rvSections;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clears translucency and enables system bar backgrounds so the status bar colour set next
        // is actually drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        setContentView(R.layout.activity_teacher_class_sections);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("courseName"));
        courseID = getIntent().getStringExtra("courseId");
        setTitle("Teacher Class");
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The extra must be present and hold a Collection of TeacherCCSSObj, because addAll would
        // fail on null.
        teacherList.addAll((Collection<? extends TeacherCCSSObj>) getIntent().getSerializableExtra("teacherCCSSList"));
        Log.v(TAG, "TeacherList Size " + teacherList.size());
        // Every course whose id matches, ignoring case, contributes its classes, each as a label
        // followed by a row of sections.
        for (int i = 0; i < teacherList.size(); i++) {
            if (teacherList.get(i).getCourseId().equalsIgnoreCase(courseID)) {
                classList = teacherList.get(i).getClasses();
                for (int j = 0; j < classList.size(); j++) {
                    Log.v(TAG, "class name " + classList.get(j).getClassName());
                    View viewClass = LayoutInflater.from(this).inflate(R.layout.tv_textview, null, false);
                    tvClass = viewClass.findViewById(R.id.tv_class);
                    tvClass.setText(classList.get(j).getClassName());
                    llClass.addView(viewClass);
                    // For example, class "5" with sections A and B adds the label "5", then a
                    // horizontal row of two items that each also show "5".
                    sectionList = classList.get(j).getSections();
                    classes = classList.get(j).getClassName();
                    View view = LayoutInflater.from(this).inflate(R.layout.rv_recyclerview, null, false);
                    rvSections = view.findViewById(R.id.recycler);
                    rvSections.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                    rvSections.setAdapter(new AdapterClass(sectionList, classes));
                    llClass.addView(view);

                }
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // Unused overload for the framework Toolbar type; the AppCompat Toolbar goes to the inherited method.
    private void setSupportActionBar(android.widget.Toolbar toolbar) {}

    /**
     * Holds the sections of one class together with that class's name, which is shown in every
     * item and used on a tap to find the class id.
     */
    private class AdapterClass extends RecyclerView.Adapter<AdapterClass.ViewHolder> {
        List<TeacherCCSSSection> sec_list;
        String class_list;

        AdapterClass(List<TeacherCCSSSection> list, String classes) {
            this.sec_list = list;
            this.class_list = classes;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(TeacherClassSections.this).inflate(R.layout.item_secandsub, parent, false));

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Joins subject names with commas and drops the trailing one, so "Maths" and "Science"
            // give "Maths,Science,", then "Maths,Science". No subjects leave the text empty.
            holder.tvSec.setText(sec_list.get(position).getSectionName());
            List<TeacherCCSSSubject> subjects = sec_list.get(position).getSubjects();
            String sub = "";
            for (int j = 0; j < subjects.size(); j++) {
                sub = sub + subjects.get(j).getSubjectName() + ",";
            }
            StringBuffer sbuf = new StringBuffer(sub);
            if (sbuf.length() > 0) {
                sbuf.deleteCharAt(sbuf.length() - 1);
            }
            holder.tvSub.setText(sbuf);
            holder.tvTeacherClass.setText(class_list);
            // A listener is created on each bind and captures this holder, position and the joined
            // subject string.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, holder.tvSec.getText().toString());
                    Intent intent = new Intent(TeacherClassSections.this, TeacherClassView.class);
                    intent.putExtra("courseId", courseID);
                    // If several entries match the course id, the name of the last match is sent.
                    for (int p = 0; p < teacherList.size(); p++) {
                        if (teacherList.get(p).getCourseId().equalsIgnoreCase(courseID)) {
                            intent.putExtra("courseName", teacherList.get(p).getCourseName());
                        }
                    }
                    // The class is matched by the displayed name, ignoring case. When no class
                    // matches, classId and className are left out, and with duplicate names the
                    // last match wins.
                    for (int k = 0; k < classList.size(); k++) {
                        if (classList.get(k).getClassName().equalsIgnoreCase(holder.tvTeacherClass.getText().toString())) {
                            intent.putExtra("classId", classList.get(k).getClassId());
                            intent.putExtra("className", classList.get(k).getClassName());
                        }
                    }
                    // Matches the tapped section by name within this class only. With duplicate
                    // names, the last match supplies the ids.
                    for (int j = 0; j < sec_list.size(); j++) {
                        if (sec_list.get(j).getSectionName().equalsIgnoreCase(holder.tvSec.getText().toString())) {
                            intent.putExtra("sectionId", sec_list.get(j).getSectionId());
                            intent.putExtra("sectionName", sec_list.get(j).getSectionName());
                        }
                    }
                    // Passes the subject list of the bound position, so the list object must be
                    // Serializable.
                    intent.putExtra("subjects", (Serializable) sec_list.get(position).getSubjects());
                    intent.putExtra("teachsubjects", sbuf.toString());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return sec_list.size();
        }

        /**
         * Caches the three text views of an item_secandsub row so binding does not search the
         * layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvSec, tvSub, tvTeacherClass;

            public ViewHolder(View itemView) {
                super(itemView);
                tvSec = itemView.findViewById(R.id.tv_sec);
                tvSub = itemView.findViewById(R.id.tv_sub);
                tvTeacherClass = itemView.findViewById(R.id.tv_teacher_class);
            }
        }
    }
}
