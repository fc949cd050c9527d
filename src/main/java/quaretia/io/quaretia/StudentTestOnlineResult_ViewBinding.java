/*
 * Attaches seven views from a view tree to the matching fields of StudentTestOnlineResult, then
 * detaches them on request. Each view is looked up by layout id and must exist with the expected
 * type. unbind works once per binding object.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;

public class StudentTestOnlineResult_ViewBinding implements Unbinder {
  private StudentTestOnlineResult target;

  public StudentTestOnlineResult_ViewBinding(StudentTestOnlineResult target) {
    // The one-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public StudentTestOnlineResult_ViewBinding(StudentTestOnlineResult target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is absent or its view
    // has another type.
    target.tvTotalmarks = Utils.findRequiredViewAsType(source, R.id.tv_totalmarks, "field 'tvTotalmarks'", TextView.class);
    target.tvTotalpercent = Utils.findRequiredViewAsType(source, R.id.tv_totalpercent, "field 'tvTotalpercent'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    target.idPieChart = Utils.findRequiredViewAsType(source, R.id.idPieChart, "field 'idPieChart'", PieChart.class);
    target.tvCorrectMarks = Utils.findRequiredViewAsType(source, R.id.tv_correct_marks, "field 'tvCorrectMarks'", TextView.class);
    target.tvWrongMarks = Utils.findRequiredViewAsType(source, R.id.tv_wrong_marks, "field 'tvWrongMarks'", TextView.class);
    target.tvUnansweredMarks = Utils.findRequiredViewAsType(source, R.id.tv_unanswered_marks, "field 'tvUnansweredMarks'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentTestOnlineResult target = this.target;
    // Because target becomes null after the first unbind, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTotalmarks = null;
    target.tvTotalpercent = null;
    target.tvRank = null;
    target.idPieChart = null;
    target.tvCorrectMarks = null;
    target.tvWrongMarks = null;
    target.tvUnansweredMarks = null;
  }
}
