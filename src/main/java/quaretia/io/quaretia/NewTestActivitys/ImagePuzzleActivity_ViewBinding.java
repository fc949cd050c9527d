/*
 * Looks up eight views of ImagePuzzleActivity by id and stores each in the matching activity
 * field: the toolbar, the parent and question layouts, the question text and four text views tv1
 * to tv4. unbind nulls all eight, so the activity no longer holds them.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class ImagePuzzleActivity_ViewBinding implements Unbinder {
  private ImagePuzzleActivity target;

  @UiThread
  public ImagePuzzleActivity_ViewBinding(ImagePuzzleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePuzzleActivity_ViewBinding(final ImagePuzzleActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    target.tvQues = Utils.findRequiredViewAsType(source, R.id.tv_ques, "field 'tvQues'", TextView.class);
    target.llQues = Utils.findRequiredViewAsType(source, R.id.ll_ques, "field 'llQues'", LinearLayout.class);
    // All four text views are required. If any id is absent from the layout, construction stops
    // with an exception at that lookup and the fields after it stay unassigned.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePuzzleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail fast at the check above instead of
    // clearing the fields twice.
    this.target = null;

    target.toolbar = null;
    target.llParent = null;
    target.tvQues = null;
    target.llQues = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
  }
}
