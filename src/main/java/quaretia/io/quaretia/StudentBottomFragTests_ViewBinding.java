/*
 * Binds a StudentBottomFragTests to its views: the constructor stores the found tab layout in the
 * target and sends clicks on the reports view to onViewClicked, and unbind undoes both, once.
 */
package quaretia.io.quaretia;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class StudentBottomFragTests_ViewBinding implements Unbinder {
  private StudentBottomFragTests target;

  private View view7f0a04e3;

  public StudentBottomFragTests_ViewBinding(final StudentBottomFragTests target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a TabLayout, so the field is never left null after
    // construction.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_reports, "method 'onViewClicked'");
    view7f0a04e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StudentBottomFragTests target = this.target;
    // The next line nulls target, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;

    // Removing the listener stops the view from calling back into the released target.
    view7f0a04e3.setOnClickListener(null);
    view7f0a04e3 = null;
  }
}
