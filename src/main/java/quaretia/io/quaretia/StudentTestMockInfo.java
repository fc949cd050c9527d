/*
 * Shows a mock test's details before the student starts it, then launches StudentMockTest.
 * onCreate reads the course and category passed as serializable extras and fills the views bound
 * by ButterKnife. The start button adds the class id from the stored studentObj and forwards the
 * category's name, question count and duration.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StdnTestCategories;
import quaretia.io.quaretia.Model.StdnTestDefClsCourseSub;
import quaretia.io.quaretia.Model.StudentObj;

/**
 * What a mock test of the whole class holds (its questions, time and marks) before the student starts it.
 */
public class StudentTestMockInfo extends AppCompatActivity {

    @BindView(R.id.tv_testinfo_title)
    TextView tvTestinfoTitle;
    @BindView(R.id.tvh2)
    TextView tvh2;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.tvh3)
    TextView tvh3;
    @BindView(R.id.lv1)
    LinearLayout lv1;
    @BindView(R.id.tv_testinfo_totque)
    TextView tvTestinfoTotque;
    @BindView(R.id.tv_testinfo_tottime)
    TextView tvTestinfoTottime;
    @BindView(R.id.tv_cansmark)
    TextView tvCansmark;
    @BindView(R.id.tv_wansmark)
    TextView tvWansmark;

    StdnTestDefClsCourseSub courseObj;
    StdnTestCategories categoryObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_test_mock_info);
        // This call must run after setContentView, because bind looks the annotated views up in
        // the layout just set.
        ButterKnife.bind(this);
        courseObj = (StdnTestDefClsCourseSub) getIntent().getSerializableExtra("courseObj");
        categoryObj = (StdnTestCategories) getIntent().getSerializableExtra("testCategoryObj");
        tvTestinfoTitle.setText(categoryObj.getCategoryName());
        // A course named CBSE, in any letter case, is shown as School Syllabus; any other course
        // name appears as it is.
        tvh2.setText(courseObj.getCourseName().equalsIgnoreCase("CBSE") ? "School Syllabus" : courseObj.getCourseName());
        tvTestinfoTotque.setText(categoryObj.getNumQuestions());
        tvTestinfoTottime.setText(categoryObj.getDuration() + " Mins");
        // The two mark fields are set to the fixed texts 1 and 0 rather than taken from the
        // category.
        tvCansmark.setText("1");
        tvWansmark.setText("0");
    }

    @OnClick(R.id.btn_testinfo_start)
    public void onViewClicked() {
        StudentObj sObj = new Gson().fromJson(getSharedPreferences("eka5398", MODE_PRIVATE).getString("studentObj", ""), StudentObj.class);
        Intent test = new Intent(this, StudentMockTest.class);
        test.putExtra("courseId", courseObj.getCourseId());
        test.putExtra("classId", sObj.getClassId());
        // The category name is sent as both testType and testName.
        test.putExtra("testType", categoryObj.getCategoryName());
        test.putExtra("testName", categoryObj.getCategoryName());
        test.putExtra("numQuestions", categoryObj.getNumQuestions());
        test.putExtra("testTime", categoryObj.getDuration());
        startActivity(test);
        // finish removes this screen, so backing out of the test skips past it.
        finish();
    }
}
