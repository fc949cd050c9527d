package quaretia.io.quaretia.Fragments;

import androidx.fragment.app.Fragment;

/**
 * The Mock Test tab of a student's topic; the student-tests issue fills it in (it starts
 * StudentCourseTopicView.startTest()).
 */
public class StudentCourseTestFrag extends Fragment {
}
