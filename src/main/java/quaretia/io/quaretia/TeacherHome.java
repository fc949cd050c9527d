/*
 * Runs the teacher's home screen. On creation it reads the logged-in teacher, stored as JSON in
 * shared preferences, greets them by name and shows the featured tab. The bottom navigation moves
 * between the featured, tests and courses fragments through loadFragment. loadFragment hides every
 * added fragment and then adds or re-shows the one for the chosen tab, keyed by its class name.
 * selectTestTab lets callers jump to the tests tab, and onViewClicked opens the side drawer.
 */
package quaretia.io.quaretia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import quaretia.io.quaretia.Model.TeacherObj;

public class TeacherHome extends AppCompatActivity {

    CircleImageView navImg;
    NavigationView teacherNavView;
    DrawerLayout drawerLayout;
    BottomNavigationView navBview;

    TeacherObj teacherObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);
        ButterKnife.bind(this);

        // This preferences name must match the one under which teacherObj was saved, or the lookup
        // below finds nothing.
        SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        // When no teacher is saved, the default empty string makes Gson return null, so this
        // screen needs a teacher stored beforehand.
        teacherObj = new Gson().fromJson(sh_Pref.getString("teacherObj", ""), TeacherObj.class);
        ((TextView) findViewById(R.id.tv_userName)).setText("Hi, " + teacherObj.getUserName());

        // Returning true marks the tapped item as selected; an unknown id returns false and leaves
        // the selection as it was.
        navBview.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        loadFragment(new TeacherBottomFragFeatured());
                        return true;
                    case R.id.nav_tests:
                        loadFragment(new TeacherBottomFragTests());
                        return true;
                    case R.id.nav_courses:
                        loadFragment(new TeacherBottomFragCourses());
                        return true;
                }
                return false;
            }
        });
        // If the activity is recreated with its fragments restored, loadFragment finds the
        // restored featured fragment by its tag and shows it instead of adding a second one.
        loadFragment(new TeacherBottomFragFeatured());
    }

    /** Shows a tab's fragment, keeping the others (hidden, not destroyed: the dashboard posts work to its views). */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // Tags are class names, so each tab class is added at most once; a new instance passed for
        // a tab that already exists is discarded, and the kept one is shown with its state.
        Fragment shown = fm.findFragmentByTag(fragment.getClass().getName());
        FragmentTransaction ft = fm.beginTransaction();
        // This hides every fragment, including the one about to be shown; the show below, in the
        // same transaction, makes that one visible again.
        for (Fragment f : fm.getFragments()) {
            ft.hide(f);
        }
        if (shown == null) {
            ft.add(R.id.fragment_container, fragment, fragment.getClass().getName());
        } else {
            ft.show(shown);
        }
        ft.commit();
    }

    public void onViewClicked() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Setting the selected id fires the listener above, which loads the tests fragment, so callers
     * need not call loadFragment themselves.
     */
    public void selectTestTab() {
        navBview.setSelectedItemId(R.id.nav_tests);
    }
}
