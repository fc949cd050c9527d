/*
 * Looks up the name text and checkbox of one staff row by their child-row ids, puts them into
 * AddNewCircular.StaffAdapter.ViewHolder, and nulls them again on unbind.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddNewCircular$StaffAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddNewCircular.StaffAdapter.ViewHolder target;

  public AddNewCircular$StaffAdapter$ViewHolder_ViewBinding(AddNewCircular.StaffAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvBname = Utils.findRequiredViewAsType(source, R.id.tv_child, "field 'tvBname'", TextView.class);
    target.cbOptions = Utils.findRequiredViewAsType(source, R.id.cb_child, "field 'cbOptions'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AddNewCircular.StaffAdapter.ViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBname = null;
    target.cbOptions = null;
  }
}
