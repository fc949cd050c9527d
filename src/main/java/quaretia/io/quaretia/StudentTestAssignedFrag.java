/*
 * Hosts a two-tab pager: a "New Exams" tab showing StudentTestNewOnlineFrag and a "History" tab
 * showing StudentTestHisFrag. Tapping a tab moves the ViewPager through onTabSelected, and the
 * pager's page-change listener moves the tab indicator when the user swipes, keeping both in step.
 */
package quaretia.io.quaretia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import quaretia.io.quaretia.Fragments.StudentTestHisFrag;
import quaretia.io.quaretia.Fragments.StudentTestNewOnlineFrag;

public class StudentTestAssignedFrag extends Fragment implements TabLayout.OnTabSelectedListener{

    private static final String TAG = "quaretia.io.quaretia.StudentTestAssignedFrag";
    View view;
    Unbinder unbinder;

    TabLayout tabOnline;
    ViewPager vpOnline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_student_test_assigned, container, false);
        unbinder = ButterKnife.bind(this, view);

        tabOnline = view.findViewById(R.id.tab_online);
        vpOnline = view.findViewById(R.id.vp_online);

        tabOnline.addTab(tabOnline.newTab().setText("New Exams"));
        tabOnline.addTab(tabOnline.newTab().setText("History"));
        tabOnline.setTabGravity(TabLayout.GRAVITY_FILL);

        // The tab count is read after both tabs are added, so the pager has two pages whose
        // positions 0 and 1 match the cases in getItem; the child fragment manager makes this
        // fragment the owner of the pages.
        final TestAssignedPageAdapter adapter = new TestAssignedPageAdapter(getChildFragmentManager(), tabOnline.getTabCount());
        vpOnline.setAdapter(adapter);
        // Swiping the pager updates the selected tab.
        vpOnline.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabOnline));

        // Tab taps reach onTabSelected, which switches the pager page.
        tabOnline.addOnTabSelectedListener(this);


        return view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        vpOnline.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * FragmentStatePagerAdapter creates each page through getItem and may destroy off-screen
     * pages, keeping only their saved state; the default branch is reached only if tabCount is
     * above 2.
     */
    public class TestAssignedPageAdapter extends FragmentStatePagerAdapter {
        int tabCount;
        public TestAssignedPageAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new StudentTestNewOnlineFrag();
                case 1:
                    return new StudentTestHisFrag();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView once the view is gone.
        unbinder.unbind();
    }
}
