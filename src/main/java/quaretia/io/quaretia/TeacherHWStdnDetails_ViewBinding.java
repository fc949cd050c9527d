/*
 * Binds TeacherHWStdnDetails to its layout with Butter Knife. The constructor finds the student
 * list, the search box and the submit button in the given view, and sends the button's clicks to
 * onViewClicked. unbind clears those fields and the listener, and it may run only once.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TeacherHWStdnDetails_ViewBinding implements Unbinder {
  private TeacherHWStdnDetails target;

  private View viewBtnSubmitHWDetails;

  /**
   * Binds against the whole window's decor view, so the activity must have set its content view
   * before this runs.
   */
  public TeacherHWStdnDetails_ViewBinding(TeacherHWStdnDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeacherHWStdnDetails_ViewBinding(final TeacherHWStdnDetails target, View source) {
    this.target = target;

    View view;
    target.rvStudents = Utils.findRequiredViewAsType(source, R.id.rv_students, "field 'rvStudents'", RecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", SearchView.class);
    // findRequiredView throws when the layout has no view with this id, and the message names the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_submitHWDetails, "method 'onViewClicked'");
    viewBtnSubmitHWDetails = view;
    // The debouncing listener ignores further clicks until the main thread has run again after
    // one, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TeacherHWStdnDetails target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvStudents = null;
    target.search = null;

    viewBtnSubmitHWDetails.setOnClickListener(null);
    viewBtnSubmitHWDetails = null;
  }
}
