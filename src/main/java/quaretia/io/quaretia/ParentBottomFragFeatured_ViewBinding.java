/*
 * Binds a ParentBottomFragFeatured fragment to a username text view and a pager under a root view
 * the caller supplies. It also attaches a click listener to two more views. unbind reverses both
 * steps and is allowed only once.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ParentBottomFragFeatured_ViewBinding implements Unbinder {
  /**
   * Order matters here: clickViews[i] holds the view found for CLICK_IDS[i], and both arrays keep
   * the same length.
   */
  private static final int[] CLICK_IDS = {R.id.cv_analytics, R.id.tv_requestleave};

  private ParentBottomFragFeatured target;

  private View[] clickViews = new View[CLICK_IDS.length];

  public ParentBottomFragFeatured_ViewBinding(final ParentBottomFragFeatured target, View source) {
    this.target = target;

    target.usernameFeatured = Utils.findRequiredViewAsType(source, R.id.tv_usrname_parent, "field 'usernameFeatured'", TextView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    for (int i = 0; i < CLICK_IDS.length; i++) {
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
      clickViews[i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Both ids reach the same handler. The clicked view p0 is passed along, so the fragment
          // tells the two apart by its id.
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    ParentBottomFragFeatured target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameFeatured = null;
    target.pager = null;

    // Removing each listener drops the anonymous class that holds the fragment, so the views stop
    // referencing it.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
