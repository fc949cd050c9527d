/*
 * Binds FillInTheBlanksActivity's toolbar and progress bar fields to views looked up by id, and
 * clears them again on unbind. ButterKnife's Utils does the lookup and the type check.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class FillInTheBlanksActivity_ViewBinding implements Unbinder {
  private FillInTheBlanksActivity target;

  @UiThread
  public FillInTheBlanksActivity_ViewBinding(FillInTheBlanksActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FillInTheBlanksActivity_ViewBinding(final FillInTheBlanksActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'timer'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FillInTheBlanksActivity target = this.target;
    // A second unbind throws instead of passing silently, because target was nulled the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.timer = null;
  }
}
