/*
 * Lists the children stored in parentObj and saves the tapped one as studentObj before opening
 * ParentHome. Each row shows the name on one line and the class plus section on the next.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.ParentObj;
import quaretia.io.quaretia.Model.StudentObj;

import java.util.ArrayList;
import java.util.List;

/**
 * A parent of several children picks the child whose screens the app then shows.
 */
public class ParentStudentList extends AppCompatActivity {

    ParentObj parentObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_student_list);

        final SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        parentObj = new Gson().fromJson(sh_Pref.getString("parentObj", ""), ParentObj.class);

        List<String> names = new ArrayList<>();
        // Rows are added in getStudentDetails order, so a list position indexes straight back into
        // that list. For example, tapping the third row saves getStudentDetails().get(2).
        for (StudentObj s : parentObj.getStudentDetails()) {
            names.add(s.getStudentName() + "\n" + s.getClassName() + " " + s.getSectionName());
        }
        ListView lvStudents = findViewById(R.id.lv_students);
        lvStudents.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lvStudents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously, so ParentHome sees the new child when it reads
                // studentObj from the same file in its onCreate.
                sh_Pref.edit().putString("studentObj", new Gson().toJson(parentObj.getStudentDetails().get(position))).commit();
                // This activity is not finished, so going back returns to the list to pick another
                // child.
                startActivity(new Intent(ParentStudentList.this, ParentHome.class));
            }
        });
    }
}
