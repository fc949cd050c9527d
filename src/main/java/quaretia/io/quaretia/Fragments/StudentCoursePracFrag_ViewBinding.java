/*
 * Connects the practice-start view in a StudentCoursePracFrag's layout to that fragment's
 * onViewClicked and disconnects it in unbind. The constructor sets up the listener, and unbind may
 * run only once because it clears the target.
 */
package quaretia.io.quaretia.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class StudentCoursePracFrag_ViewBinding implements Unbinder {
  private StudentCoursePracFrag target;

  private View tvStartPracticeView;

  @UiThread
  public StudentCoursePracFrag_ViewBinding(final StudentCoursePracFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_startPractice is missing from the layout, and the quoted text
    // names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.tv_startPractice, "method 'onViewClicked'");
    tvStartPracticeView = view;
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
    // A second call fails here because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvStartPracticeView.setOnClickListener(null);
    tvStartPracticeView = null;
  }
}
