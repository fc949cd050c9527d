/*
 * Binds TeacherNewHomework's fragment container with Butter Knife. The constructor stores the
 * LinearLayout found in the given view on the activity. unbind clears it, and calling unbind twice
 * throws.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TeacherNewHomework_ViewBinding implements Unbinder {
  private TeacherNewHomework target;

  public TeacherNewHomework_ViewBinding(TeacherNewHomework target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeacherNewHomework_ViewBinding(TeacherNewHomework target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a LinearLayout.
    target.llFragcontainer = Utils.findRequiredViewAsType(source, R.id.ll_fragcontainer, "field 'llFragcontainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TeacherNewHomework target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llFragcontainer = null;
  }
}
