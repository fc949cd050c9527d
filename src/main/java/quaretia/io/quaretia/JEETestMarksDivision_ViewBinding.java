/*
 * Ties a JEETestMarksDivision screen to its views. The constructor stores the RecyclerView found
 * at rv_section in target.rvSection and makes btn_start clicks call target.onViewClicked. Calling
 * unbind clears both references and the click listener, so this binding no longer holds the
 * screen.
 */
package quaretia.io.quaretia;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class JEETestMarksDivision_ViewBinding implements Unbinder {
  private JEETestMarksDivision target;

  private View btnStart;

  @UiThread
  public JEETestMarksDivision_ViewBinding(JEETestMarksDivision target) {
    // Searches the window's decor view, so the target's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JEETestMarksDivision_ViewBinding(final JEETestMarksDivision target, View source) {
    this.target = target;

    View view;
    target.rvSection = Utils.findRequiredViewAsType(source, R.id.rv_section, "field 'rvSection'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'onViewClicked'");
    btnStart = view;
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
    JEETestMarksDivision target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSection = null;

    btnStart.setOnClickListener(null);
    btnStart = null;
  }
}
