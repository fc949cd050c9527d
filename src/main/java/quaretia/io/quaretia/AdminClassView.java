/*
 * Saves the section to shared preferences when created, and sends every dashboard tap through one
 * click handler to the matching screen. The admin profile is read back as JSON into AdminObj from
 * the preferences file that holds "adminObj". Each launch carries a copy of all the incoming
 * extras plus the admin's branchId and userId.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.AdminObj;

/**
 * A class section's dashboard for the admin, opened from AdminClassSections (extras courseId, courseName, classId,
 * className, sectionId, sectionName, subjects): each button opens its screen with those extras and the admin's
 * branchId and userId. Present class opens the section's live room, whose name LiveclassWebview reads from the
 * "MyPreference" ClassName and SecName.
 */
public class AdminClassView extends AppCompatActivity {

    Toolbar toolbar;
    TextView tvClassName;
    TextView tvSecName;
    AdminObj adminObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_class_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("courseName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With the empty default, Gson yields a null AdminObj. onViewClicked dereferences it, so
        // an admin must have been saved under "adminObj" beforehand.
        adminObj = new Gson().fromJson(getSharedPreferences("eka5398", MODE_PRIVATE).getString("adminObj", ""), AdminObj.class);
        tvClassName.setText(getIntent().getStringExtra("className"));
        tvSecName.setText(getIntent().getStringExtra("sectionName"));
        // These keys are written each time the screen opens, so the live room follows whichever
        // section was opened last.
        SharedPreferences.Editor live = getSharedPreferences("MyPreference", MODE_PRIVATE).edit();
        live.putString("ClassName", getIntent().getStringExtra("className"));
        // apply writes to disk in the background, but later reads in the same process see the new
        // values at once.
        live.putString("SecName", getIntent().getStringExtra("sectionName")).apply();
    }

    /**
     * Any id not listed falls to default and opens AdminClassStudents.
     */
    public void onViewClicked(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.tv_attendance:
                screen = TeacherStdnTakeAttendance.class;
                break;
            case R.id.tv_online:
                screen = AdminTests.class;
                break;
            case R.id.tv_liveclasses:
                screen = AdminLiveClasses.class;
                break;
            case R.id.tv_addhw:
                screen = TeacherNewHomework.class;
                break;
            case R.id.tv_hwSubmits:
                screen = AdminHWSubmissions.class;
                break;
            case R.id.tv_presentClass:
                screen = LiveclassImage.class;
                break;
            case R.id.cv_homeworks:
                screen = TeacherHomeWorks.class;
                break;
            case R.id.cv_attendReg:
                screen = ClassAttendanceRegister.class;
                break;
            case R.id.cv_clsTimeetable:
                screen = StudentTimeTable.class;
                break;
            case R.id.cv_examsReports:
                screen = AdminExamReports.class;
                break;
            default:
                screen = AdminClassStudents.class;
        }
        Intent intent = new Intent(this, screen);
        // putExtras(Intent) copies every extra of the incoming intent, so courseId, classId,
        // sectionId and the rest reach the target. The two puts after it overwrite any branchId or
        // userId already present.
        intent.putExtras(getIntent());
        intent.putExtra("branchId", adminObj.getBranchId());
        intent.putExtra("userId", adminObj.getUserId());
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
