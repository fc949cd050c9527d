/*
 * Wires a TeachNewHWStudentsFrag to views under a source view: two RecyclerViews and a SearchView
 * go into its fields, and taps on the add button call its onViewClicked. unbind undoes this once,
 * nulling the fields and detaching the listener.
 */
package quaretia.io.quaretia.Fragments;

import android.view.View;
import android.widget.SearchView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class TeachNewHWStudentsFrag_ViewBinding implements Unbinder {
  private TeachNewHWStudentsFrag target;

  /**
   * Kept so unbind can later remove the click listener from the button.
   */
  private View view2131361872;

  @UiThread
  public TeachNewHWStudentsFrag_ViewBinding(final TeachNewHWStudentsFrag teachNewHWStudentsFrag, View source) {
    this.target = teachNewHWStudentsFrag;

    View view;
    // Throws if the id is absent or has another type; the quoted text names the field in that
    // error.
    teachNewHWStudentsFrag.rvStudTopList = Utils.findRequiredViewAsType(source, R.id.rv_studTopList, "field 'rvStudTopList'", RecyclerView.class);
    teachNewHWStudentsFrag.searchStudlist = Utils.findRequiredViewAsType(source, R.id.search_studlist, "field 'searchStudlist'", SearchView.class);
    teachNewHWStudentsFrag.rvStudList = Utils.findRequiredViewAsType(source, R.id.rv_studList, "field 'rvStudList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_addHW, "method 'onViewClicked'");
    view2131361872 = view;
    // The debouncing listener keeps rapid repeat taps from each calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        teachNewHWStudentsFrag.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeachNewHWStudentsFrag target = this.target;
    // A null target marks bindings already cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvStudTopList = null;
    target.searchStudlist = null;
    target.rvStudList = null;

    // Removing the listener drops the anonymous class's hold on the fragment.
    view2131361872.setOnClickListener(null);
    view2131361872 = null;
  }
}
