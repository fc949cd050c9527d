/*
 * Renders one section's timetable, passed in the fragment arguments, as a vertical stack of rows.
 * Each period becomes either a numbered class row listing its subjects and teachers, or a break
 * row showing the break description.
 */
package quaretia.io.quaretia.Adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import quaretia.io.quaretia.Model.SectionTimeTableObj;
import quaretia.io.quaretia.R;

public class TimeTableDynamicFragment extends Fragment {

  private static final String TAG =
    TimeTableDynamicFragment.class.getCanonicalName();
  int val;
  View view;
  LinearLayout ll_periods;

  /**
   * Stores the index and timetable in the arguments so onCreateView can rebuild the rows after
   * re-creation.
   */
  public static TimeTableDynamicFragment newInstance(
    int someInt,
    SectionTimeTableObj sectionTimeTableObj
  ) {
    TimeTableDynamicFragment myFragment = new TimeTableDynamicFragment();

    Log.v(TAG, "val 1- " + someInt);

    Bundle args = new Bundle();
    args.putInt("someInt", someInt);
    args.putSerializable("ttable", sectionTimeTableObj);
    myFragment.setArguments(args);
    return myFragment;
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState
  ) {
    // Requires creation through newInstance, since a missing "ttable" argument leaves this null
    // and getPeriods() then fails.
    SectionTimeTableObj timeTable =
      (SectionTimeTableObj) getArguments()
        .getSerializable("ttable");

    view =
      inflater.inflate(
        R.layout.fragment_timetable,
        container,
        false
      );
    val = getArguments().getInt("someInt", 0);
    ll_periods = view.findViewById(R.id.ll_periods);

    Log.v(TAG, timeTable.getPeriods().size() + "");
    for (int i = 0; i < timeTable.getPeriods().size(); i++) {
      View period =
        inflater.inflate(
          R.layout.item_tt_period,
          container,
          false
        );
      // An isBreak value of "0" marks a teaching period; any other value is drawn as a break.
      if (
        timeTable
          .getPeriods()
          .get(i)
          .getIsBreak()
          .equalsIgnoreCase("0")
      ) {
        TextView tvNo = period.findViewById(R.id.tv_no);
        // The number is the position in the whole list plus one, so breaks use up numbers too: a
        // period after one break at index 2 shows "3".
        tvNo.setText((i+1) + "");

        // Several subject-teacher pairs are appended into the same two views, each after a space,
        // giving for example " Maths Physics" and " A B" for two pairs.
        if (timeTable.getPeriods().get(i).getSubjectTeacher().size() > 0) {
          for (
            int j = 0;
            j <
            timeTable.getPeriods().get(i).getSubjectTeacher().size();
            j++
          ) {
            TextView tvSubName = period.findViewById(R.id.tv_subname);
            tvSubName.setText(
              tvSubName.getText() +
                " " +
                timeTable
                  .getPeriods()
                  .get(i)
                  .getSubjectTeacher()
                  .get(j)
                  .getSubjectName()
            );

            TextView tvTeacherName =
              period.findViewById(R.id.tv_teachername);
            tvTeacherName.setText(
              tvTeacherName.getText() +
                " " +
                timeTable
                  .getPeriods()
                  .get(i)
                  .getSubjectTeacher()
                  .get(j)
                  .getTeacherName()
            );
          }
        } else {
          // A teaching period with no subject-teacher entries shows "NA" as its subject.
          TextView tvSubName = period.findViewById(R.id.tv_subname);
          tvSubName.setText("NA");
        }
      } else {
        // The period row inflated above is discarded and replaced by the break layout.
        period =
          inflater.inflate(
            R.layout.item_tt_break,
            container,
            false
          );
        TextView tvBreakName = period.findViewById(R.id.tv_break);
        tvBreakName.setText(
          timeTable.getPeriods().get(i).getBreakDesc()
        );
      }
      ll_periods.addView(period);
    }

    return view;
  }
}
