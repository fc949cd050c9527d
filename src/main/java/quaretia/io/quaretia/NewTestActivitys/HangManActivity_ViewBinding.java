/*
 * Binds HangManActivity's toolbar, image container, question text, keyboard row, next label and
 * next button to views by id, and routes next-button clicks to the activity's onViewClicked.
 * Construction looks everything up once. unbind clears each field and detaches the click listener,
 * and a second unbind throws.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class HangManActivity_ViewBinding implements Unbinder {
  private HangManActivity target;

  /**
   * Keeps the raw button view so unbind can remove its listener even after target.nextButton has
   * been nulled.
   */
  private View viewNextButton;

  @UiThread
  public HangManActivity_ViewBinding(HangManActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HangManActivity_ViewBinding(final HangManActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.relImage = Utils.findRequiredViewAsType(source, R.id.relImage, "field 'relImage'", RelativeLayout.class);
    target.tvQue = Utils.findRequiredViewAsType(source, R.id.tvQue, "field 'tvQue'", TextView.class);
    target.llKeyboard = Utils.findRequiredViewAsType(source, R.id.ll_keyboard, "field 'llKeyboard'", LinearLayout.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    // One lookup serves both the field and the click binding, so the description names both for
    // the not-found error; castView then checks that the view is a Button.
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'onViewClicked'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
    viewNextButton = view;
    // DebouncingOnClickListener ignores a second click that arrives before its re-enable runs on
    // the main thread, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HangManActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.relImage = null;
    target.tvQue = null;
    target.llKeyboard = null;
    target.nextButton = null;
    target.tvNext = null;

    // The listener is removed through the saved view because the anonymous listener captures
    // target. Leaving it attached would keep the activity reachable from the button.
    viewNextButton.setOnClickListener(null);
    viewNextButton = null;
  }
}
