/*
 * Sets up the admin's home screen. It reads the saved AdminObj from preferences, shows its branch
 * name, stores its branch id for the other admin screens, and maps navigation-drawer items to
 * activities or to the courses fragment. Drawer items that take parameters get them from the same
 * AdminObj. onViewClicked opens the drawer from the start edge.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import quaretia.io.quaretia.Model.AdminObj;

public class AdminHome extends AppCompatActivity {

    NavigationView adminNavView;
    CircleImageView navImg;
    FrameLayout fragmentContainer;
    BottomNavigationView navBview;
    DrawerLayout drawerLayout;

    AdminObj adminObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);
        ButterKnife.bind(this);

        SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        // An empty stored value makes Gson return null and the next line then fails, so an admin
        // profile must be saved under "adminObj" before this screen starts.
        adminObj = new Gson().fromJson(sh_Pref.getString("adminObj", ""), AdminObj.class);
        ((TextView) findViewById(R.id.tv_userName)).setText(adminObj.getBranchName());
        // the admin's screens read the branch under this key
        sh_Pref.edit().putString("admin_branchId", adminObj.getBranchId()).commit();

        adminNavView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The drawer is closed first so it is not left open over the new screen or
                // fragment.
                drawerLayout.closeDrawers();
                Intent intent;
                switch (item.getItemId()) {
                    case R.id.nav_circulars:
                        startActivity(new Intent(AdminHome.this, Circulars.class));
                        break;
                    case R.id.nav_members:
                        intent = new Intent(AdminHome.this, ManageMembers.class);
                        intent.putExtra("branchId", adminObj.getBranchId());
                        intent.putExtra("roleId", adminObj.getRoleId());
                        startActivity(intent);
                        break;
                    case R.id.nav_staff_attendance:
                        intent = new Intent(AdminHome.this, StaffAttendanceAnalysis.class);
                        intent.putExtra("userId", adminObj.getUserId());
                        intent.putExtra("roleId", adminObj.getRoleId());
                        intent.putExtra("branchId", adminObj.getBranchId());
                        startActivity(intent);
                        break;
                    case R.id.nav_courses:
                        // Courses replace the content of fragment_container instead of opening an
                        // activity. The transaction is not added to the back stack, so Back leaves
                        // AdminHome.
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TeacherBottomFragCourses()).commit();
                        break;
                    case R.id.nav_exams:
                        // Exams, like circulars and classes, opens with no extras, unlike the
                        // member and staff-attendance screens.
                        startActivity(new Intent(AdminHome.this, AdminTests.class));
                        break;
                    case R.id.nav_classes:
                        startActivity(new Intent(AdminHome.this, AdminClassSections.class));
                        break;
                }
                // Returning false leaves the tapped item unhighlighted in the drawer; ids not
                // listed only close the drawer.
                return false;
            }
        });
    }

    public void onViewClicked() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
