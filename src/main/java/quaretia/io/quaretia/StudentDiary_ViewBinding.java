/*
 * Wires clicks on the tv_monyear view to the target's onViewClicked handler and detaches that
 * listener on unbind. The view is kept in a field so unbind can remove the listener, and a second
 * unbind throws.
 */
package quaretia.io.quaretia;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StudentDiary_ViewBinding implements Unbinder {
  private StudentDiary target;

  private View tvMonyearView;

  @UiThread
  public StudentDiary_ViewBinding(StudentDiary target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentDiary_ViewBinding(final StudentDiary target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_monyear, "method 'onViewClicked'");
    tvMonyearView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so rapid taps call
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentDiary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvMonyearView.setOnClickListener(null);
    tvMonyearView = null;
  }
}
