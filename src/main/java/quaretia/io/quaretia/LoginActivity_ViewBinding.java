/*
 * Wires four views in a LoginActivity's layout, the login button and three segment text views, so
 * that a click on any of them calls the activity's one onViewClicked handler with the clicked
 * view. The constructor finds each view under the source view, stores it in a field and installs a
 * listener. Unbind later removes those listeners and drops the references, and it can run only
 * once per binding.
 */
package quaretia.io.quaretia;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view7f0a0087;

  private View view7f0a04f7;

  private View view7f0a04f8;

  private View view7f0a04f9;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so a layout missing any of the four views
    // fails here, not at click time.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    view7f0a0087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seg1, "method 'onViewClicked'");
    view7f0a04f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seg2, "method 'onViewClicked'");
    view7f0a04f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seg3, "method 'onViewClicked'");
    view7f0a04f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Because target is nulled right after this check, a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener drops the anonymous class that captured target, so the views no
    // longer hold the activity.
    view7f0a0087.setOnClickListener(null);
    view7f0a0087 = null;
    view7f0a04f7.setOnClickListener(null);
    view7f0a04f7 = null;
    view7f0a04f8.setOnClickListener(null);
    view7f0a04f8 = null;
    view7f0a04f9.setOnClickListener(null);
    view7f0a04f9 = null;
  }
}
