/*
 * Shows the details of one test, read from string extras on the Intent that started this activity.
 * onCreate inflates the layout, binds the annotated views, and installs the toolbar as the action
 * bar with an up arrow. It then copies each extra into its view and computes the total marks. The
 * up arrow closes the screen the same way Back does.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

public class TeacherActiveTestDetails extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_testNameDetails)
    TextView tvTestNameDetails;
    @BindView(R.id.tv_lastEditedDetails)
    TextView tvLastEditedDetails;
    @BindView(R.id.tv_scheduledOn)
    TextView tvScheduledOn;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_assignedTo)
    TextView tvAssignedTo;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_totalQues)
    TextView tvTotalQues;
    @BindView(R.id.tv_correctMarks)
    TextView tvCorrectMarks;
    @BindView(R.id.tv_wrongMarks)
    TextView tvWrongMarks;
    @BindView(R.id.tv_totalMarks)
    TextView tvTotalMarks;
    @BindView(R.id.tv_testType)
    TextView tvTestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_active_test_details);
        // Binding must follow setContentView, since the annotated views are found in the inflated
        // layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar refers to the toolbar that was just installed, so this must come
        // after setSupportActionBar.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //get details of selected tests
        Intent intent = getIntent();
        String testName = intent.getStringExtra("testName");
        String createdDate = intent.getStringExtra("testCreatedDate");
        String testStartDate = intent.getStringExtra("testStartDate");
        String status = intent.getStringExtra("testStatus");
        String section = intent.getStringExtra("sectionName");
        String duration = intent.getStringExtra("duration");
        String numQues = intent.getStringExtra("numQuestions");
        String correct = intent.getStringExtra("correctMarks");
        String wrong = intent.getStringExtra("wrongMarks");

        //set values
        tvLastEditedDetails.setText(createdDate);
        tvTestNameDetails.setText(testName);
        tvScheduledOn.setText(testStartDate);
        tvStatus.setText(status);
        // Puts a bullet and spaces in front of the section name.
        tvAssignedTo.setText("\u2022     "+section);
        // A missing duration extra concatenates as "null Mins".
        tvDuration.setText(duration+" Mins");
        tvTotalQues.setText(numQues);
        tvCorrectMarks.setText(correct);
        tvWrongMarks.setText(wrong);
        // The total is the question count times the marks for each correct answer; for example,
        // "20" and "4" show "80". Integer.parseInt throws NumberFormatException if either extra is
        // absent or is not an integer.
        tvTotalMarks.setText(Integer.parseInt(numQues)*Integer.parseInt(correct) + "");

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back and finishes this activity. Returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }
}
