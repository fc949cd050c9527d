/*
 * Connects TeacherBottomFragFeatured's view fields and its click handler to the views under a
 * given root view, and undoes that on unbind. The constructor looks up six required views into the
 * target's fields and gives each id in CLICK_IDS a debouncing listener that forwards to
 * onViewClicked. clickViews keeps those views in the same order as the ids, so unbind can remove
 * every listener and clear the target's fields.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TeacherBottomFragFeatured_ViewBinding implements Unbinder {
  /**
   * Every id here must exist under source. Index i of clickViews holds the view for CLICK_IDS[i],
   * and all of them report to the same onViewClicked.
   */
  private static final int[] CLICK_IDS = {R.id.cv_msg, R.id.cv_gallery, R.id.img_addCheckList_teacher, R.id.cv_circulars,
      R.id.tv_viewallTests, R.id.tv_calEvents, R.id.tv_todo_view_more_teacher, R.id.tv_timeTable, R.id.tv_myattendance};

  /**
   * Non-null from construction until unbind; null marks the binding as released.
   */
  private TeacherBottomFragFeatured target;

  private View[] clickViews = new View[CLICK_IDS.length];

  public TeacherBottomFragFeatured_ViewBinding(final TeacherBottomFragFeatured target, View source) {
    this.target = target;

    target.usernameFeatured = Utils.findRequiredViewAsType(source, R.id.tv_usrname_teacher_bottomdashb, "field 'usernameFeatured'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime_teacherhome, "field 'tvDatetime'", TextView.class);
    target.etAddChecklist = Utils.findRequiredViewAsType(source, R.id.et_add_checklist_teacher, "field 'etAddChecklist'", EditText.class);
    target.rvCourseGrid = Utils.findRequiredViewAsType(source, R.id.rv_course_grid_view_teacher, "field 'rvCourseGrid'", RecyclerView.class);
    target.tvNoUpcomingTests = Utils.findRequiredViewAsType(source, R.id.tv_notavailable, "field 'tvNoUpcomingTests'", TextView.class);
    target.tvNoLiveClasses = Utils.findRequiredViewAsType(source, R.id.tv_not_available, "field 'tvNoLiveClasses'", TextView.class);
    for (int i = 0; i < CLICK_IDS.length; i++) {
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
      clickViews[i] = view;
      // The debouncing listener drops repeat clicks that arrive before the main thread has moved
      // on, so a double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    TeacherBottomFragFeatured target = this.target;
    // A second unbind throws, because the first one set target to null before clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameFeatured = null;
    target.tvDatetime = null;
    target.etAddChecklist = null;
    target.rvCourseGrid = null;
    target.tvNoUpcomingTests = null;
    target.tvNoLiveClasses = null;

    // Removing each listener also releases the listener's reference to target, not just the array
    // slot.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
