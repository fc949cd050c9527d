/*
 * Shows one list row for each section tied to the admin user id stored in shared preferences,
 * fetched from a server call and flattened from course, class and section levels. The same loop
 * builds two parallel lists: the row labels for the adapter and a ready Intent per row. A tapped
 * position therefore picks the matching Intent directly. The user id comes from a Gson-stored
 * admin object.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.TeacherCCSSClass;
import quaretia.io.quaretia.Model.TeacherCCSSObj;
import quaretia.io.quaretia.Model.TeacherCCSSSection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class sections of the admin's branch (from the drawer), with their subjects: one opens its dashboard,
 * AdminClassView, with courseId, courseName, classId, className, sectionId, sectionName and subjects.
 */
public class AdminClassSections extends AppCompatActivity {

    ListView lvSections;
    /**
     * Holds one Intent per displayed row, in row order, and must stay in step with the label list
     * given to the adapter.
     */
    List<Intent> sections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list view is built in code and is the whole content view, so no layout file is
        // needed.
        lvSections = new ListView(this);
        setContentView(lvSections);
        setTitle("Classes");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lvSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(sections.get(position));
            }
        });
        // The fetch starts at once, and until it finishes the list has no adapter and shows
        // nothing.
        new GetSections().execute(new Gson().fromJson(getSharedPreferences("eka5398", MODE_PRIVATE).getString("adminObj", ""), AdminObj.class).getUserId());
    }

    private class GetSections extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // Runs the blocking callUrl on the worker thread; params[0] is the admin's user id.
            return AdminStaffDayLeaveRequests.callUrl("https://school-api.example/getTeacherClassSectionSubjects?schemaName=eka5398&userId=" + params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            List<String> names = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    List<TeacherCCSSObj> courses = new Gson().fromJson(jsonObject.getJSONArray("userClassSubjects").toString(),
                            new TypeToken<List<TeacherCCSSObj>>() {
                            }.getType());
                    // Each section of each class of each course gives one row, labelled with the
                    // class name and then the section name; for example, class 5 and section A
                    // give "5 A".
                    for (TeacherCCSSObj course : courses) {
                        for (TeacherCCSSClass cls : course.getClasses()) {
                            for (TeacherCCSSSection section : cls.getSections()) {
                                names.add(cls.getClassName() + " " + section.getSectionName());
                                // Each Intent carries the course, class and section ids and names
                                // plus the section's subjects, which are cast to Serializable so
                                // they can travel as an extra.
                                sections.add(new Intent(AdminClassSections.this, AdminClassView.class)
                                        .putExtra("courseId", course.getCourseId()).putExtra("courseName", course.getCourseName())
                                        .putExtra("classId", cls.getClassId()).putExtra("className", cls.getClassName())
                                        .putExtra("sectionId", section.getSectionId()).putExtra("sectionName", section.getSectionName())
                                        .putExtra("subjects", (Serializable) section.getSubjects()));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is set even after a failed status or parse error, so the list then ends
            // up empty rather than unset.
            lvSections.setAdapter(new ArrayAdapter<>(AdminClassSections.this, android.R.layout.simple_list_item_1, names));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
