/*
 * Connects both arrow images in a StudentCourseQAFrag's layout to the fragment's single
 * onViewClicked(View) and disconnects them in unbind. The clicked view is passed along, so the
 * fragment tells left from right itself, and unbind may be called only once.
 */
package quaretia.io.quaretia.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class StudentCourseQAFrag_ViewBinding implements Unbinder {
  private StudentCourseQAFrag target;

  private View imgLeftView;

  private View imgRightView;

  @UiThread
  public StudentCourseQAFrag_ViewBinding(final StudentCourseQAFrag target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_left, "method 'onViewClicked'");
    imgLeftView = view;
    // DebouncingOnClickListener ignores a tap that comes right after another, so a quick double
    // tap on either image reaches the fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right, "method 'onViewClicked'");
    imgRightView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its reference is dropped, so the views stop holding the
    // fragment captured by the anonymous listeners.
    imgLeftView.setOnClickListener(null);
    imgLeftView = null;
    imgRightView.setOnClickListener(null);
    imgRightView = null;
  }
}
