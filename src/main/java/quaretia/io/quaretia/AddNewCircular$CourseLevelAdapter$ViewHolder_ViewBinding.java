/*
 * Looks up the views of one course-level row by id and puts them into
 * AddNewCircular.CourseLevelAdapter.ViewHolder: the group name text, the nested course list and
 * the group checkbox. unbind clears them again.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddNewCircular$CourseLevelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddNewCircular.CourseLevelAdapter.ViewHolder target;

  public AddNewCircular$CourseLevelAdapter$ViewHolder_ViewBinding(AddNewCircular.CourseLevelAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so the row
    // layout must contain all three views.
    target.tvBname = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvBname'", TextView.class);
    target.rvCourses = Utils.findRequiredViewAsType(source, R.id.rv_courses, "field 'rvCourses'", RecyclerView.class);
    target.cbOptions = Utils.findRequiredViewAsType(source, R.id.cb_group, "field 'cbOptions'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AddNewCircular.CourseLevelAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBname = null;
    target.rvCourses = null;
    target.cbOptions = null;
  }
}
