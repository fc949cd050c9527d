/*
 * Loads one server payload for the section and turns it into tabs. The list of test types gives
 * the pages and their titles, and the full student analysis list is handed to every page, which
 * picks out its own data. Both lists are kept in fields because the pager adapter reads them
 * whenever a page is built. Any failure to load or parse shows a no-reports message instead of
 * tabs.
 */
package quaretia.io.quaretia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Adapter.InstTestTypeDynamicFragment;
import quaretia.io.quaretia.Model.InstTestType;
import quaretia.io.quaretia.Model.SectionStudentAnalysis;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A section's exam reports (from AdminClassView, "sectionId"): a page per exam type, each an InstTestTypeDynamicFragment
 * with a card per exam of that type, listing the section's students with their percentage and grade.
 */
public class AdminExamReports extends AppCompatActivity {

    ViewPager pagerTypes;
    List<InstTestType> types;
    List<SectionStudentAnalysis> students;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_exam_reports);
        setTitle("Exam Reports");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pagerTypes = findViewById(R.id.pager_types);
        new GetReports().execute();
    }

    private class GetReports extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // The section id comes straight from the launching Intent; a missing extra goes into
            // the URL as the text null.
            return AdminStaffDayLeaveRequests.callUrl("https://school-portal.example/getSectionStudentAnalysis?schemaName=eka5398&sectionId="
                    + getIntent().getStringExtra("sectionId"));
        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    Gson gson = new Gson();
                    // Gson reads the two arrays into typed lists through TypeToken, since a plain
                    // List class would lose the element type.
                    types = gson.fromJson(jsonObject.getJSONArray("instTestTypes").toString(), new TypeToken<List<InstTestType>>() {
                    }.getType());
                    students = gson.fromJson(jsonObject.getJSONArray("sectionStudentAnalysis").toString(), new TypeToken<List<SectionStudentAnalysis>>() {
                    }.getType());
                    // A state pager adapter keeps only saved state for pages off screen, so a long
                    // list of test types does not keep every fragment alive.
                    pagerTypes.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int position) {
                            // Each page gets its index, its own test type and the shared student
                            // list; for example, with three types, pages 0 to 2 map to types 0 to
                            // 2.
                            return InstTestTypeDynamicFragment.newInstance(position, types.get(position), students);
                        }

                        @Override
                        public int getCount() {
                            return types.size();
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return types.get(position).getTestCategory();
                        }
                    });
                    ((TabLayout) findViewById(R.id.tab_types)).setupWithViewPager(pagerTypes);
                    // Returning here is what keeps the no-reports message hidden after a
                    // successful load.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            findViewById(R.id.tv_no_reports).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
