/*
 * Shows the child saved under studentObj in the eka5398 preferences and lets the parent open that
 * child's screens. onCreate reads the JSON written by ParentStudentList and writes the name, class
 * and section into the header. It then wires four entries through open and places a
 * ParentBottomFragFeatured in fragment_container.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StudentObj;

/**
 * The parent's home for the chosen child (the stored studentObj): the child's dashboard, and the child's
 * attendance, diary, timetable and circulars.
 */
public class ParentHome extends AppCompatActivity {

    StudentObj studentObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_home);

        SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        // The stored JSON is the StudentObj that ParentStudentList serialized when a child was
        // tapped; fromJson rebuilds it.
        studentObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
        ((TextView) findViewById(R.id.tv_userName)).setText(studentObj.getStudentName() + ", "
                + studentObj.getClassName() + " " + studentObj.getSectionName());

        // Only attendance and diary receive studentId; timetable and circulars start with no
        // extras.
        open(R.id.tv_attendance, new Intent(this, StudentAttendance.class).putExtra("studentId", studentObj.getStudentId()));
        open(R.id.tv_diary, new Intent(this, StudentDiary.class).putExtra("studentId", studentObj.getStudentId()));
        open(R.id.tv_timetable, new Intent(this, StudentTimeTable.class));
        open(R.id.tv_circulars, new Intent(this, StudentCirculars.class));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ParentBottomFragFeatured()).commit();
    }

    /** An entry of the home that opens a screen. */
    private void open(int id, final Intent intent) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same Intent instance, built once in onCreate, is started on every tap.
                startActivity(intent);
            }
        });
    }
}
