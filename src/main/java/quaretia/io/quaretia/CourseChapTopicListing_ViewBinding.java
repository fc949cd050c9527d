/*
 * Finds the views of a CourseChapTopicListing screen under a root view and stores them in the
 * activity's fields, then clears them again in unbind. No listeners are set, so unbind only has to
 * null the fields.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourseChapTopicListing_ViewBinding implements Unbinder {
  private CourseChapTopicListing target;

  public CourseChapTopicListing_ViewBinding(CourseChapTopicListing target) {
    // Searches the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: an absent id or a view of the wrong class throws here, naming the
   * field.
   */
  public CourseChapTopicListing_ViewBinding(CourseChapTopicListing target, View source) {
    this.target = target;

    target.imgSub = Utils.findRequiredViewAsType(source, R.id.img_sub, "field 'imgSub'", CircleImageView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_subTitle, "field 'tvSubTitle'", TextView.class);
    target.tvTopicCount = Utils.findRequiredViewAsType(source, R.id.tv_topicCount, "field 'tvTopicCount'", TextView.class);
    target.rellToolbar = Utils.findRequiredViewAsType(source, R.id.rell_toolbar, "field 'rellToolbar'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvTopiclist = Utils.findRequiredViewAsType(source, R.id.rv_topiclist, "field 'rvTopiclist'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CourseChapTopicListing target = this.target;
    // unbind may run only once; target is nulled before the fields are cleared, so a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSub = null;
    target.tvSubTitle = null;
    target.tvTopicCount = null;
    target.rellToolbar = null;
    target.toolbar = null;
    target.rvTopiclist = null;
  }
}
