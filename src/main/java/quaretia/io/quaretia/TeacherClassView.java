package quaretia.io.quaretia;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A class section's dashboard, opened from TeacherClassSections. For now it names the section:
 * the section's screens are joined by the teacher's class-work issue.
 */
public class TeacherClassView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvTitle = new TextView(this);
        tvTitle.setText(getIntent().getStringExtra("className") + " " + getIntent().getStringExtra("sectionName"));
        setContentView(tvTitle);
    }
}
