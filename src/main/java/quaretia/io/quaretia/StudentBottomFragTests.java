/*
 * Hosts the student's tests tab: a ViewPager with two pages, the assigned online exams and the
 * mock tests, tied to a TabLayout that takes its labels from the pager. A reports link opens the
 * report card for the stored student. Views are bound by ButterKnife in onCreateView and unbound
 * in onDestroyView.
 */
package quaretia.io.quaretia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StudentObj;

/**
 * The Tests tab of the student's home: the online exams assigned to the student's section and the mock tests.
 */
public class StudentBottomFragTests extends Fragment {

    @BindView(R.id.tablayout)
    TabLayout tabLayout;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_bottom_frag_tests, container, false);
        // Binds tabLayout from this view; this must run before setupWithViewPager uses it.
        unbinder = ButterKnife.bind(this, view);
        ViewPager viewPager = view.findViewById(R.id.vp_tests);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the online exams page and any other position the mock tests;
                // getCount limits positions to 0 and 1.
                return position == 0 ? new StudentTestAssignedFrag() : new StudentTestMockFrag();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Online Exams" : "Mock Tests";
            }
        });
        // Creates one tab per page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /** The student's report card. */
    @OnClick(R.id.tv_reports)
    public void onViewClicked() {
        // Reads the student saved in shared preferences, whose ids become the report card's
        // extras.
        StudentObj sObj = new Gson().fromJson(getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE)
                .getString("studentObj", ""), StudentObj.class);
        Intent i = new Intent(getActivity(), StudentReportCard.class);
        i.putExtra("studentId", sObj.getStudentId());
        i.putExtra("courseId", sObj.getCourseId());
        i.putExtra("classId", sObj.getClassId());
        i.putExtra("sectionId", sObj.getClassCourseSectionId());
        startActivity(i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings so this fragment does not keep the destroyed view.
        unbinder.unbind();
    }
}
