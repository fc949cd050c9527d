/*
 * Builds two tabs in code and replaces the fragment in fl_results whenever a tab is chosen,
 * showing tab 0 at start.
 */
package quaretia.io.quaretia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

/**
 * An exam's results, opened from AdminTests with "testId" and "testName": the analysis tab (AdminExamAnalysis: overall,
 * section-wise, topic-wise and ranks) and the question-by-question tab (QuestionAnalysisFrag); both ask for getTestId().
 */
public class AdminTestResults extends AppCompatActivity {

    TabLayout tabResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_test_results);
        setTitle(getIntent().getStringExtra("testName"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabResults = findViewById(R.id.tab_results);
        tabResults.addTab(tabResults.newTab().setText("Analysis"));
        tabResults.addTab(tabResults.newTab().setText("Questions"));
        tabResults.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // addTab selects the first tab before the listener is attached, so no callback fires for
        // it; the first fragment is therefore shown by hand here.
        show(0);
    }

    /**
     * Any position other than 0 yields QuestionAnalysisFrag. Each switch builds a new fragment, so
     * a tab's state is not kept between switches.
     */
    void show(int tab) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_results, tab == 0 ? new AdminExamAnalysis() : new QuestionAnalysisFrag()).commit();
    }

    public String getTestId() {
        return getIntent().getStringExtra("testId");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
