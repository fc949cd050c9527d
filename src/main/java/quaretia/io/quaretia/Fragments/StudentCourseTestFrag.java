/*
 * Shows the Mock Test tab's layout and, when the start-test view is tapped, hands control to the
 * hosting activity's startTest().
 */
package quaretia.io.quaretia.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import quaretia.io.quaretia.R;
import quaretia.io.quaretia.StudentCourseTopicView;

/**
 * The Mock Test tab of a student's topic: starts a test on the topic's questions (StudentCourseTopicView.startTest()).
 */
public class StudentCourseTestFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_course_test, container, false);
        // The host activity must be StudentCourseTopicView, because getActivity() is cast to it
        // each time the tap arrives.
        view.findViewById(R.id.tv_startTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudentCourseTopicView) getActivity()).startTest();
            }
        });
        return view;
    }
}
