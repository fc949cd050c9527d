/*
 * Binds a TeacherActiveTestDetails activity to its toolbar and eleven text views. These show a
 * test's name, edit and schedule info, status, assignee, duration, question count, marks and type.
 * No click listeners are attached, so unbind only nulls the fields. The one-argument constructor
 * searches from the window decor view.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TeacherActiveTestDetails_ViewBinding implements Unbinder {
  private TeacherActiveTestDetails target;

  public TeacherActiveTestDetails_ViewBinding(TeacherActiveTestDetails target) {
    // Defers to the two-argument constructor with the decor view as root, the same path a caller
    // with its own root view would take.
    this(target, target.getWindow().getDecorView());
  }

  public TeacherActiveTestDetails_ViewBinding(TeacherActiveTestDetails target, View source) {
    this.target = target;

    // Every field is required. If an id is absent from source or has another view type, the lookup
    // throws and no later field is assigned.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTestNameDetails = Utils.findRequiredViewAsType(source, R.id.tv_testNameDetails, "field 'tvTestNameDetails'", TextView.class);
    target.tvLastEditedDetails = Utils.findRequiredViewAsType(source, R.id.tv_lastEditedDetails, "field 'tvLastEditedDetails'", TextView.class);
    target.tvScheduledOn = Utils.findRequiredViewAsType(source, R.id.tv_scheduledOn, "field 'tvScheduledOn'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvAssignedTo = Utils.findRequiredViewAsType(source, R.id.tv_assignedTo, "field 'tvAssignedTo'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvTotalQues = Utils.findRequiredViewAsType(source, R.id.tv_totalQues, "field 'tvTotalQues'", TextView.class);
    target.tvCorrectMarks = Utils.findRequiredViewAsType(source, R.id.tv_correctMarks, "field 'tvCorrectMarks'", TextView.class);
    target.tvWrongMarks = Utils.findRequiredViewAsType(source, R.id.tv_wrongMarks, "field 'tvWrongMarks'", TextView.class);
    target.tvTotalMarks = Utils.findRequiredViewAsType(source, R.id.tv_totalMarks, "field 'tvTotalMarks'", TextView.class);
    target.tvTestType = Utils.findRequiredViewAsType(source, R.id.tv_testType, "field 'tvTestType'", TextView.class);
  }

  @Override
  public void unbind() {
    TeacherActiveTestDetails target = this.target;
    // Guards against a second call. The stored target is cleared before the fields, so the check
    // fails on a repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTestNameDetails = null;
    target.tvLastEditedDetails = null;
    target.tvScheduledOn = null;
    target.tvStatus = null;
    target.tvAssignedTo = null;
    target.tvDuration = null;
    target.tvTotalQues = null;
    target.tvCorrectMarks = null;
    target.tvWrongMarks = null;
    target.tvTotalMarks = null;
    target.tvTestType = null;
  }
}
