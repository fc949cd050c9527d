/*
 * Wires two views of a TeacherHomeWorks screen to its click handler and later detaches them. The
 * constructor looks up the add image and the month-year text inside a root view and gives each a
 * debounced listener that forwards to target.onViewClicked. The two view references are kept only
 * so that unbind can remove those listeners again.
 */
package quaretia.io.quaretia;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TeacherHomeWorks_ViewBinding implements Unbinder {
  private TeacherHomeWorks target;

  private View imgAddView;

  private View tvMonyearView;

  /**
   * With no root given, the activity's window decor view is searched, so this must run after the
   * layout has been set.
   */
  public TeacherHomeWorks_ViewBinding(TeacherHomeWorks target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeacherHomeWorks_ViewBinding(final TeacherHomeWorks target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw; the quoted text only names the binding in that
    // error.
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onViewClicked'");
    imgAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both views share one handler and pass themselves in, so the handler must tell them apart
        // by view.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_monyear, "method 'onViewClicked'");
    tvMonyearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imgAddView.setOnClickListener(null);
    imgAddView = null;
    tvMonyearView.setOnClickListener(null);
    tvMonyearView = null;
  }
}
