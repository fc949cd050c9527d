/*
 * Binds a TeacherHWDetails activity to nine views showing a homework's subject, type, description,
 * submission date, not-submitted and submitted views, file area, file list and creator. A click on
 * ll_status calls the activity's onViewClicked. unbind nulls the fields and removes that listener,
 * and is allowed only once.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TeacherHWDetails_ViewBinding implements Unbinder {
  private TeacherHWDetails target;

  /**
   * ll_status is only a click source and no activity field is assigned for it, so this is the only
   * reference unbind has for detaching the listener.
   */
  private View viewLlStatus;

  public TeacherHWDetails_ViewBinding(TeacherHWDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeacherHWDetails_ViewBinding(final TeacherHWDetails target, View source) {
    this.target = target;

    View view;
    target.tvSubName = Utils.findRequiredViewAsType(source, R.id.tv_sub_name, "field 'tvSubName'", TextView.class);
    target.tvHwType = Utils.findRequiredViewAsType(source, R.id.tv_hw_type, "field 'tvHwType'", TextView.class);
    target.tvDescp = Utils.findRequiredViewAsType(source, R.id.tv_descp, "field 'tvDescp'", TextView.class);
    target.tvSubmDate = Utils.findRequiredViewAsType(source, R.id.tv_submitt_date, "field 'tvSubmDate'", TextView.class);
    target.tvPending = Utils.findRequiredViewAsType(source, R.id.tv_not_submit, "field 'tvPending'", TextView.class);
    target.tvComp = Utils.findRequiredViewAsType(source, R.id.tv_submitt, "field 'tvComp'", TextView.class);
    // The rl_files layout goes into the field rlStaffmenu, so search by the id, not the field
    // name, to find it in the layout.
    target.rlStaffmenu = Utils.findRequiredViewAsType(source, R.id.rl_files, "field 'rlStaffmenu'", RelativeLayout.class);
    target.rvFile = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'rvFile'", RecyclerView.class);
    target.hwCreatedBy = Utils.findRequiredViewAsType(source, R.id.tv_hw_created_by, "field 'hwCreatedBy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_status, "method 'onViewClicked'");
    viewLlStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the handler takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TeacherHWDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubName = null;
    target.tvHwType = null;
    target.tvDescp = null;
    target.tvSubmDate = null;
    target.tvPending = null;
    target.tvComp = null;
    target.rlStaffmenu = null;
    target.rvFile = null;
    target.hwCreatedBy = null;

    // Removing the listener drops the anonymous class that holds the activity.
    viewLlStatus.setOnClickListener(null);
    viewLlStatus = null;
  }
}
