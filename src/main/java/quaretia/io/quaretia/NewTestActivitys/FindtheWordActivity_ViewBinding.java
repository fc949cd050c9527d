/*
 * Wires FindtheWordActivity's single toolbar field to the R.id.toolbar view at construction.
 * unbind sets it back to null, so the activity keeps no view reference after unbinding.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class FindtheWordActivity_ViewBinding implements Unbinder {
  private FindtheWordActivity target;

  @UiThread
  public FindtheWordActivity_ViewBinding(FindtheWordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindtheWordActivity_ViewBinding(final FindtheWordActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a Toolbar; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindtheWordActivity target = this.target;
    // Guards against double unbinding: the first call nulls target, so any later call reaches this
    // check and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
