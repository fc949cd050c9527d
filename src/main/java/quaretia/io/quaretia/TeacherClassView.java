/*
 * Sets up a class section's dashboard. The toolbar shows the course name, the header shows the
 * class and section from the extras, and five entries share one click handler. onClick picks the
 * target screen by view id and forwards every extra this activity received. It also adds the
 * teacher's branch and user ids from the stored teacherObj.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.TeacherObj;

/**
 * A class section's dashboard, opened from TeacherClassSections (extras courseId, courseName, classId, className,
 * sectionId, sectionName, subjects): homeworks, a new homework, taking attendance, live classes and the timetable.
 */
public class TeacherClassView extends AppCompatActivity implements View.OnClickListener {
    TeacherObj teacherObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_class_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("courseName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        // teacherObj must be loaded here because onClick reads it on every tap.
        teacherObj = new Gson().fromJson(sh_Pref.getString("teacherObj", ""), TeacherObj.class);
        ((TextView) findViewById(R.id.tv_className)).setText(getIntent().getStringExtra("className"));
        ((TextView) findViewById(R.id.tv_secName)).setText(getIntent().getStringExtra("sectionName"));
        for (int id : new int[]{R.id.cv_homeworks, R.id.tv_addhw, R.id.tv_attendance, R.id.tv_liveclasses, R.id.cv_clsTimeetable}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.cv_homeworks:
                intent = new Intent(this, TeacherHomeWorks.class);
                break;
            case R.id.tv_addhw:
                intent = new Intent(this, TeacherNewHomework.class);
                break;
            case R.id.tv_attendance:
                intent = new Intent(this, TeacherStdnTakeAttendance.class);
                break;
            case R.id.tv_liveclasses:
                intent = new Intent(this, AdminLiveClasses.class);
                break;
            // Any id not matched above falls to this default and opens StudentTimeTable; of the
            // five wired ids, that leaves only cv_clsTimeetable.
            default:
                intent = new Intent(this, StudentTimeTable.class);
        }
        // Every extra this screen received is copied first, so the two puts below replace any
        // incoming extra of the same name.
        intent.putExtras(getIntent());
        intent.putExtra("branchId", teacherObj.getBranchId());
        intent.putExtra("userId", teacherObj.getUserId());
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves like Back and returns to whichever screen is below, rather
        // than a declared parent.
        onBackPressed();
        return true;
    }
}
