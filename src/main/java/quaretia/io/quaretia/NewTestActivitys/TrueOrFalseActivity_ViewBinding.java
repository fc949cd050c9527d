/*
 * Connects a TrueOrFalseActivity to seven views of its layout and later disconnects them. The
 * one-argument constructor uses the activity's window decor view as the search root and passes it
 * to the two-argument constructor. That constructor stores the activity and assigns each field.
 * unbind clears the stored activity, then nulls the same seven fields, and can run only once.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class TrueOrFalseActivity_ViewBinding implements Unbinder {
  private TrueOrFalseActivity target;

  @UiThread
  public TrueOrFalseActivity_ViewBinding(TrueOrFalseActivity target) {
    // Using the whole window's decor view as the root lets each id be found anywhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrueOrFalseActivity_ViewBinding(final TrueOrFalseActivity target, View source) {
    this.target = target;

    // Each lookup checks that the id exists under source and has the given class. The quoted text
    // names the field in the exception ButterKnife throws when either check fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_q, "field 'tvQuestion'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'timer'", ProgressBar.class);
    target.rvQues = Utils.findRequiredViewAsType(source, R.id.rv_ques_nums, "field 'rvQues'", RecyclerView.class);
    target.tvAns = Utils.findRequiredViewAsType(source, R.id.tv_ans, "field 'tvAns'", TextView.class);
    target.tvTrue = Utils.findRequiredViewAsType(source, R.id.tv_true, "field 'tvTrue'", TextView.class);
    target.tvFalse = Utils.findRequiredViewAsType(source, R.id.tv_false, "field 'tvFalse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrueOrFalseActivity target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvQuestion = null;
    target.timer = null;
    target.rvQues = null;
    target.tvAns = null;
    target.tvTrue = null;
    target.tvFalse = null;
  }
}
