/*
 * Connects a Circulars screen to its layout. The constructor finds each required view under a
 * source view and writes it into the target's fields. It also wires the add and filter buttons to
 * the target's onViewClicked through debouncing listeners. unbind reverses this once, nulling the
 * fields and detaching those listeners. The two button views are kept in fields only so their
 * listeners can be removed later.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Circulars_ViewBinding implements Unbinder {
  private Circulars target;

  private View btnAddCc;

  private View btnFilter;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public Circulars_ViewBinding(Circulars target) {
    this(target, target.getWindow().getDecorView());
  }

  public Circulars_ViewBinding(final Circulars target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or has another class, naming the field in
    // the message, so a bad layout fails here rather than on first use.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_circular, "field 'toolbar'", Toolbar.class);
    target.rvMonthlyCirculars = Utils.findRequiredViewAsType(source, R.id.rv_cc_months, "field 'rvMonthlyCirculars'", RecyclerView.class);
    target.svCircular = Utils.findRequiredViewAsType(source, R.id.sv_circulars, "field 'svCircular'", SearchView.class);
    target.tvStaff = Utils.findRequiredViewAsType(source, R.id.tv_Staff, "field 'tvStaff'", TextView.class);
    target.tvStdn = Utils.findRequiredViewAsType(source, R.id.tv_stdn, "field 'tvStdn'", TextView.class);
    target.tvParent = Utils.findRequiredViewAsType(source, R.id.tv_parent_cc, "field 'tvParent'", TextView.class);
    target.tvCommon = Utils.findRequiredViewAsType(source, R.id.tv_common, "field 'tvCommon'", TextView.class);
    target.tvNotAvailable =
        Utils.findRequiredViewAsType(source, R.id.tv_not_available, "field 'tvNotAvailable'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_cc, "method 'onViewClicked'");
    btnAddCc = view;
    // Both buttons go to the same onViewClicked, which must tell them apart by the view passed in;
    // the debouncing listener ignores further clicks until the current click's event cycle has
    // finished.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter, "method 'onViewClicked'");
    btnFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Circulars target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of clearing an
    // already cleared object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvMonthlyCirculars = null;
    target.svCircular = null;
    target.tvStaff = null;
    target.tvStdn = null;
    target.tvParent = null;
    target.tvCommon = null;
    target.tvNotAvailable = null;

    // Removing the listeners drops the anonymous classes' reference to target, so the button views
    // no longer keep the screen reachable.
    btnAddCc.setOnClickListener(null);
    btnAddCc = null;
    btnFilter.setOnClickListener(null);
    btnFilter = null;
  }
}
