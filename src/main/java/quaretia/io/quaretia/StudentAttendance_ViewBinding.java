/*
 * Binds a StudentAttendance activity to its details list, view spinner, line chart, total and
 * monthly count text views, date selector and the llDetails layout. llDetails also forwards clicks
 * to the activity's onViewClicked. The activity-only constructor searches from the window decor
 * view. unbind nulls every field, detaches the click listener and refuses a second call.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lecho.lib.hellocharts.view.LineChartView;

public class StudentAttendance_ViewBinding implements Unbinder {
  private StudentAttendance target;

  /**
   * This reference is kept apart from target.llDetails because unbind clears that field first and
   * still needs the view to remove its listener.
   */
  private View viewLlDetails;

  @UiThread
  public StudentAttendance_ViewBinding(StudentAttendance target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentAttendance_ViewBinding(final StudentAttendance target, View source) {
    this.target = target;

    View view;
    target.rvDetails = Utils.findRequiredViewAsType(source, R.id.rv_details, "field 'rvDetails'", RecyclerView.class);
    target.spView = Utils.findRequiredViewAsType(source, R.id.sp_view, "field 'spView'", Spinner.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChartView.class);
    target.tvTotalPresentDays = Utils.findRequiredViewAsType(source, R.id.tv_total_present_days, "field 'tvTotalPresentDays'", TextView.class);
    target.tvTotalAbsentDays = Utils.findRequiredViewAsType(source, R.id.tv_total_absent_days, "field 'tvTotalAbsentDays'", TextView.class);
    target.tvTotalLateDays = Utils.findRequiredViewAsType(source, R.id.tv_total_late_days, "field 'tvTotalLateDays'", TextView.class);
    target.tvTotalWorkingDays = Utils.findRequiredViewAsType(source, R.id.tv_total_working_days, "field 'tvTotalWorkingDays'", TextView.class);
    target.tvTotalAttendancePercentage = Utils.findRequiredViewAsType(source, R.id.tv_total_attendance_percentage, "field 'tvTotalAttendancePercentage'", TextView.class);
    target.tvMonthlyPresent = Utils.findRequiredViewAsType(source, R.id.tv_monthly_present, "field 'tvMonthlyPresent'", TextView.class);
    target.tvMonthlyAbsent = Utils.findRequiredViewAsType(source, R.id.tv_monthly_absent, "field 'tvMonthlyAbsent'", TextView.class);
    target.tvMonthlyHolidays = Utils.findRequiredViewAsType(source, R.id.tv_monthly_holidays, "field 'tvMonthlyHolidays'", TextView.class);
    target.tvDateSelector = Utils.findRequiredViewAsType(source, R.id.tv_date_selector, "field 'tvDateSelector'", TextView.class);
    // The lookup is split in two steps. findRequiredView fetches the view once, then castView
    // checks that it is a LinearLayout for the field. The same instance then gets the click
    // listener, so the field and the listener refer to one view.
    view = Utils.findRequiredView(source, R.id.ll_details, "field 'llDetails' and method 'onViewClicked'");
    target.llDetails = Utils.castView(view, R.id.ll_details, "field 'llDetails'", LinearLayout.class);
    viewLlDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's handler takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentAttendance target = this.target;
    // Fails on a second call, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDetails = null;
    target.spView = null;
    target.chart = null;
    target.tvTotalPresentDays = null;
    target.tvTotalAbsentDays = null;
    target.tvTotalLateDays = null;
    target.tvTotalWorkingDays = null;
    target.tvTotalAttendancePercentage = null;
    target.tvMonthlyPresent = null;
    target.tvMonthlyAbsent = null;
    target.tvMonthlyHolidays = null;
    target.tvDateSelector = null;
    target.llDetails = null;

    // Detaching the listener drops the anonymous class that holds the activity, so the view stops
    // referencing it.
    viewLlDetails.setOnClickListener(null);
    viewLlDetails = null;
  }
}
