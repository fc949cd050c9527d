/*
 * Connects the fragment's add-image view to its click handler and later removes that link; the
 * constructor sets up the listener, and unbind may run only once afterward.
 */
package quaretia.io.quaretia.Fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class StudentCourseResources_ViewBinding implements Unbinder {
  private StudentCourseResources target;

  private View viewImgAdd;

  public StudentCourseResources_ViewBinding(final StudentCourseResources target, View source) {
    this.target = target;

    View view;
    // Throws if the source has no img_add view; the text names the handler in that error.
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onViewClicked'");
    viewImgAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    StudentCourseResources target = this.target;
    // A cleared target marks an earlier unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the listener stops the view from keeping the fragment reachable.
    viewImgAdd.setOnClickListener(null);
    viewImgAdd = null;
  }
}
