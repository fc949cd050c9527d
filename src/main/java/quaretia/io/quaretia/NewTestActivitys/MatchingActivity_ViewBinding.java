/*
 * Binds MatchingActivity's toolbar and its two FlexboxLayout containers, flexA and flexB, from the
 * activity's view tree, and releases all three in unbind.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import com.google.android.flexbox.FlexboxLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class MatchingActivity_ViewBinding implements Unbinder {
  private MatchingActivity target;

  @UiThread
  public MatchingActivity_ViewBinding(MatchingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchingActivity_ViewBinding(final MatchingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each lookup also checks the type, so replacing either container in the layout with a view
    // that is not a FlexboxLayout makes this constructor throw.
    target.flexA = Utils.findRequiredViewAsType(source, R.id.flexbox_a, "field 'flexA'", FlexboxLayout.class);
    target.flexB = Utils.findRequiredViewAsType(source, R.id.flexbox_b, "field 'flexB'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchingActivity target = this.target;
    // The null check turns a repeated unbind into an IllegalStateException; @CallSuper requires
    // overriding subclasses to call this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.flexA = null;
    target.flexB = null;
  }
}
