/*
 * Looks up the views of AdminNewTestCreation2 by id into its fields, and sends taps on seven views
 * to its onViewClicked. The clickable views are kept in the clickViews array, filled from the ids
 * array in the same order. unbind walks that array to detach every listener.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

public class AdminNewTestCreation2_ViewBinding implements Unbinder {
  private AdminNewTestCreation2 target;

  /**
   * One entry per id in ids, in the same order, filled by the constructor.
   */
  private View[] clickViews;

  /**
   * Binds against the activity's decor view, so the content view must already be set when this
   * constructor runs.
   */
  public AdminNewTestCreation2_ViewBinding(AdminNewTestCreation2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdminNewTestCreation2_ViewBinding(final AdminNewTestCreation2 target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cvTD = Utils.findRequiredViewAsType(source, R.id.cv_TD, "field 'cvTD'", CardView.class);
    target.cvTestAssign = Utils.findRequiredViewAsType(source, R.id.cv_testAssign, "field 'cvTestAssign'", CardView.class);
    // viewTD and viewTestAssign are kept as plain View, so no type check is made on them.
    target.viewTD = Utils.findRequiredView(source, R.id.view_TD, "field 'viewTD'");
    target.layoutTDActive = Utils.findRequiredViewAsType(source, R.id.layout_TD_active, "field 'layoutTDActive'", LinearLayout.class);
    target.layoutTDInactive = Utils.findRequiredViewAsType(source, R.id.layout_TD_inactive, "field 'layoutTDInactive'", LinearLayout.class);
    target.etTDTestname = Utils.findRequiredViewAsType(source, R.id.et_TD_testname, "field 'etTDTestname'", EditText.class);
    target.tvTDTestname = Utils.findRequiredViewAsType(source, R.id.tv_TD_testname, "field 'tvTDTestname'", TextView.class);
    target.viewTestAssign = Utils.findRequiredView(source, R.id.view_test_assign, "field 'viewTestAssign'");
    target.layoutAssignActive = Utils.findRequiredViewAsType(source, R.id.layout_assign_active, "field 'layoutAssignActive'", LinearLayout.class);
    target.layoutAssignInactive = Utils.findRequiredViewAsType(source, R.id.layout_assign_inactive, "field 'layoutAssignInactive'", LinearLayout.class);
    target.spBranch = Utils.findRequiredViewAsType(source, R.id.sp_branch, "field 'spBranch'", Spinner.class);
    target.spCourse = Utils.findRequiredViewAsType(source, R.id.sp_course, "field 'spCourse'", Spinner.class);
    target.spClass = Utils.findRequiredViewAsType(source, R.id.sp_class, "field 'spClass'", Spinner.class);
    target.rvSecList = Utils.findRequiredViewAsType(source, R.id.rv_sec_list, "field 'rvSecList'", RecyclerView.class);
    // btn_assign_next, cv_TD, cv_testAssign and btn_genQuepaper are both fields and click sources.
    // Each is looked up twice: once here and once in the loop below.
    target.btnAssignNext = Utils.findRequiredViewAsType(source, R.id.btn_assign_next, "field 'btnAssignNext'", Button.class);
    target.tvSecSel = Utils.findRequiredViewAsType(source, R.id.tv_sec_sel, "field 'tvSecSel'", TextView.class);
    target.btnGenQuepaper = Utils.findRequiredViewAsType(source, R.id.btn_genQuepaper, "field 'btnGenQuepaper'", Button.class);
    target.branchedView = Utils.findRequiredViewAsType(source, R.id.rv_expanded_menu, "field 'branchedView'", RecyclerView.class);
    target.flexSections = Utils.findRequiredViewAsType(source, R.id.flex_sections, "field 'flexSections'", FlexboxLayout.class);
    // Each id gets its own lookup and listener. A new clickable view needs its id added here, and
    // its error message names only onViewClicked.
    int[] ids = {R.id.btn_TD_next, R.id.cv_TD, R.id.btn_assign_next, R.id.cv_testAssign, R.id.btn_gen_test, R.id.btn_gen_que_paper, R.id.btn_genQuepaper};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      // The debounce ignores a repeat tap until the first one is handled on the main thread. All
      // seven views report to the same method, which receives the tapped view as p0.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    AdminNewTestCreation2 target = this.target;
    // target is nulled just below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cvTD = null;
    target.cvTestAssign = null;
    target.viewTD = null;
    target.layoutTDActive = null;
    target.layoutTDInactive = null;
    target.etTDTestname = null;
    target.tvTDTestname = null;
    target.viewTestAssign = null;
    target.layoutAssignActive = null;
    target.layoutAssignInactive = null;
    target.spBranch = null;
    target.spCourse = null;
    target.spClass = null;
    target.rvSecList = null;
    target.btnAssignNext = null;
    target.tvSecSel = null;
    target.btnGenQuepaper = null;
    target.branchedView = null;
    target.flexSections = null;

    // The listeners capture target, so clearing them stops the views from holding the activity;
    // the array is dropped afterwards.
    for (View view : clickViews) view.setOnClickListener(null);
    clickViews = null;
  }
}
