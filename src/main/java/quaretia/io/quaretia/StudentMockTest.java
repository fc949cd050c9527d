package quaretia.io.quaretia;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A topic's mock test, started by StudentCourseTopicView.startTest(); the student-tests issue fills it in.
 */
public class StudentMockTest extends AppCompatActivity {
}
