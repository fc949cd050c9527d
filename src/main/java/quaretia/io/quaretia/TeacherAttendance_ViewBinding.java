/*
 * Connects clicks on the leave-request view to the screen's onViewClicked and removes that
 * listener on unbind. The view is looked up when the binding is constructed, so the screen's
 * layout must already be set.
 */
package quaretia.io.quaretia;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TeacherAttendance_ViewBinding implements Unbinder {
  private TeacherAttendance target;
  /**
   * Kept so unbind can detach the listener.
   */
  private View view2131362926;

  @UiThread
  public TeacherAttendance_ViewBinding(TeacherAttendance target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherAttendance_ViewBinding(final TeacherAttendance target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_leaveRequest, "method 'onViewClicked'");
    view2131362926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362926.setOnClickListener(null);
    view2131362926 = null;
  }
}
