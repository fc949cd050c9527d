/*
 * Builds one day's timetable for a teacher as a vertical stack of period rows. newInstance stores
 * an int and a TeacherTimeTableObj in the arguments. onCreateView reads them back and inflates one
 * row per period into ll_periods, showing the period number, the class and section, and the
 * subject.
 */
package quaretia.io.quaretia.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import quaretia.io.quaretia.R;
import quaretia.io.quaretia.TeacherTimeTableObj;

public class TeacherTimeTableDynamicFragment extends Fragment {
    private static final String TAG = TeacherTimeTableDynamicFragment.class.getName();
    View view;
    int val;
    LinearLayout ll_periods;

    /**
     * The timetable object is stored with putSerializable, so it must be Serializable;
     * onCreateView depends on these arguments being present.
     */
    public static TeacherTimeTableDynamicFragment newInstance(int someInt, TeacherTimeTableObj timeTableObj) {
        TeacherTimeTableDynamicFragment myFragment = new TeacherTimeTableDynamicFragment();
        Log.v(TAG, "val 1- "+someInt );
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putSerializable("ttable", timeTableObj);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TeacherTimeTableObj timeTableObj = (TeacherTimeTableObj) getArguments().getSerializable("ttable");
        view = inflater.inflate(R.layout.fragment_timetable,container,false);
        val = getArguments().getInt("someInt", 0);
        ll_periods = view.findViewById(R.id.ll_periods);
        Log.v(TAG,timeTableObj.getPeriodDetails().size()+"");

            // Rows are plain views, not recycled, so every period of the day is inflated at once.
            for (int i = 0; i < timeTableObj.getPeriodDetails().size(); i++) {
                // Passing container with attachToRoot false gives the row the right layout params
                // without attaching it; addView below places it in ll_periods.
                View child = inflater.inflate(R.layout.item_teacher_tt_period, container, false);
                TextView period = child.findViewById(R.id.tv_no);
                TextView clsSec = child.findViewById(R.id.tv_clsSec);
                TextView tvSbuName = child.findViewById(R.id.tv_subname);
                // Appending an empty string turns the period id into text, so setText never treats
                // a numeric id as a string resource id.
                period.setText(timeTableObj.getPeriodDetails().get(i).getPeriodId()+"");
                // Joins class and section with a spaced dot, so class 8 and section B show as 8 .
                // B.
                clsSec.setText(timeTableObj.getPeriodDetails().get(i).getClassName()+" . "+
                        timeTableObj.getPeriodDetails().get(i).getSectionName());
                tvSbuName.setText(timeTableObj.getPeriodDetails().get(i).getSubjectName());
                ll_periods.addView(child);
            }

        return view;
    }
}
