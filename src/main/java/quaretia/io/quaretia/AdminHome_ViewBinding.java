/*
 * Binds the AdminHome activity's drawer, navigation views and fragment container from a root view,
 * and makes navImg both a field and a debounced click source. unbind clears all of these and
 * detaches the single listener, and it may run only once.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdminHome_ViewBinding implements Unbinder {
  private AdminHome target;

  private View viewNavImg;

  public AdminHome_ViewBinding(AdminHome target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdminHome_ViewBinding(final AdminHome target, View source) {
    this.target = target;

    View view;
    target.adminNavView = Utils.findRequiredViewAsType(source, R.id.admin_nav_view, "field 'adminNavView'", NavigationView.class);
    // A single lookup serves both purposes; castView then checks that the view is a
    // CircleImageView before it is assigned to the field.
    view = Utils.findRequiredView(source, R.id.nav_img, "field 'navImg' and method 'onViewClicked'");
    target.navImg = Utils.castView(view, R.id.nav_img, "field 'navImg'", CircleImageView.class);
    viewNavImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Here onViewClicked takes no argument: this is the only click binding in the class, so no
        // view id is needed to tell sources apart.
        target.onViewClicked();
      }
    });
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.navBview = Utils.findRequiredViewAsType(source, R.id.nav_bview, "field 'navBview'", BottomNavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    AdminHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adminNavView = null;
    target.navImg = null;
    target.fragmentContainer = null;
    target.navBview = null;
    target.drawerLayout = null;

    // Clearing the listener drops the anonymous class's captured reference to target.
    viewNavImg.setOnClickListener(null);
    viewNavImg = null;
  }
}
