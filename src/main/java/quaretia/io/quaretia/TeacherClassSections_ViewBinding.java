/*
 * Looks up the toolbar and the llClass container of a TeacherClassSections screen under a root
 * view and stores them in the activity's fields. rvSections is not set here, because onCreate
 * assigns it itself. unbind nulls both fields and throws if it is called again.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TeacherClassSections_ViewBinding implements Unbinder {
  private TeacherClassSections target;

  @UiThread
  public TeacherClassSections_ViewBinding(TeacherClassSections target) {
    // The decor view is the root, so this requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherClassSections_ViewBinding(TeacherClassSections target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llClass = Utils.findRequiredViewAsType(source, R.id.ll_class, "field 'llClass'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherClassSections target = this.target;
    // A null target means unbind already ran, so a repeated call fails instead of silently
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.llClass = null;
  }
}
