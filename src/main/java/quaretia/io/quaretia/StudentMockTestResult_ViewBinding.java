/*
 * Looks up the result screen's views by id, stores them in the fields of a StudentMockTestResult,
 * and routes clicks on the review button to its onViewClicked. Each lookup throws if its id is
 * missing or the view has the wrong type, so a layout that lacks any of these views fails during
 * construction. unbind reverses the work: it nulls the fields and removes the listener. The
 * btnReview field exists only so unbind can reach the button.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;

public class StudentMockTestResult_ViewBinding implements Unbinder {
  private StudentMockTestResult target;

  private View btnReview;

  /**
   * Searches from the target's window decor view, so the target's layout must already be attached
   * to its window before this runs.
   */
  public StudentMockTestResult_ViewBinding(StudentMockTestResult target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudentMockTestResult_ViewBinding(StudentMockTestResult target, View source) {
    this.target = target;

    target.tvTotalmarks = Utils.findRequiredViewAsType(source, R.id.tv_totalmarks, "field 'tvTotalmarks'", TextView.class);
    target.tvTotalpercent = Utils.findRequiredViewAsType(source, R.id.tv_totalpercent, "field 'tvTotalpercent'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.piechart = Utils.findRequiredViewAsType(source, R.id.idPieChart, "field 'piechart'", PieChart.class);
    target.tvCorrectMarks = Utils.findRequiredViewAsType(source, R.id.tv_correct_marks, "field 'tvCorrectMarks'", TextView.class);
    target.tvWrongMarks = Utils.findRequiredViewAsType(source, R.id.tv_wrong_marks, "field 'tvWrongMarks'", TextView.class);
    target.tvUnansweredMarks = Utils.findRequiredViewAsType(source, R.id.tv_unanswered_marks, "field 'tvUnansweredMarks'", TextView.class);
    target.llNotclassresults = Utils.findRequiredViewAsType(source, R.id.ll_notclassresults, "field 'llNotclassresults'", LinearLayout.class);
    // The button is kept as a plain View because only its click is used.
    View view = Utils.findRequiredView(source, R.id.btn_review, "method 'onViewClicked'");
    btnReview = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StudentMockTestResult target = this.target;
    // A null target means unbind has already run, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotalmarks = null;
    target.tvTotalpercent = null;
    target.tvRank = null;
    target.piechart = null;
    target.tvCorrectMarks = null;
    target.tvWrongMarks = null;
    target.tvUnansweredMarks = null;
    target.llNotclassresults = null;

    // Removing the listener drops the button's reference to the target, which the anonymous class
    // captured.
    btnReview.setOnClickListener(null);
    btnReview = null;
  }
}
