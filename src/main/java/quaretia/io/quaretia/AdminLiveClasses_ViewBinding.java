/*
 * Attaches debounced click listeners to two views of an AdminLiveClasses activity and removes them
 * again on unbind. The activity gets no view fields here, so the binding only stores the clicked
 * views it must later detach.
 */
package quaretia.io.quaretia;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdminLiveClasses_ViewBinding implements Unbinder {
  private AdminLiveClasses target;

  private View viewImgAdd;

  private View viewTvMonyear;

  public AdminLiveClasses_ViewBinding(AdminLiveClasses target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdminLiveClasses_ViewBinding(final AdminLiveClasses target, View source) {
    this.target = target;

    View view;
    // Both views call the same onViewClicked(View), which receives the clicked view and can tell
    // img_add from tv_monyear by its id.
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onViewClicked'");
    viewImgAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_monyear, "method 'onViewClicked'");
    viewTvMonyear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Since no activity fields are bound, unbind only clears target and the two stored views; a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    viewImgAdd.setOnClickListener(null);
    viewImgAdd = null;
    viewTvMonyear.setOnClickListener(null);
    viewTvMonyear = null;
  }
}
