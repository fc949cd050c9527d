/*
 * Loads the class-section-subject courses of the logged-in user and shows one ViewPager page per
 * course, with tabs titled by course name. onCreateView takes the user id from the admin object
 * when "admin_loggedin" is set, and from the teacher object otherwise, then passes it to
 * GetCourses. GetCourses fetches the list off the UI thread. Its onPostExecute refills the shared
 * courses list, installs a pager adapter that reads that list on every call, and then links the
 * tabs to the pager.
 */
package quaretia.io.quaretia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Adapter.TeacherCourseDynamicFragment;
import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.TeacherCCSSObj;
import quaretia.io.quaretia.Model.TeacherObj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Courses tab of the teacher's home, also the admin's course content: a page per course of the user's
 * classes and subjects, each a TeacherCourseDynamicFragment whose subject cards open the chapters.
 */
public class TeacherBottomFragCourses extends Fragment {

    public static final String TAG = "Dev -" + TeacherBottomFragCourses.class.getName();
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * The pager adapter reads this list live. It is cleared and refilled only in
     * GetCourses.onPostExecute, right before a new adapter is set.
     */
    List<TeacherCCSSObj> courses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_bottom_frag_courses, container, false);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewPager);
        SharedPreferences sh_Pref = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The admin flag decides which stored object supplies the user id; both objects are read
        // from the same preferences file as Gson JSON.
        String userId = sh_Pref.getBoolean("admin_loggedin", false)
                ? gson.fromJson(sh_Pref.getString("adminObj", ""), AdminObj.class).getUserId()
                : gson.fromJson(sh_Pref.getString("teacherObj", ""), TeacherObj.class).getUserId();
        new GetCourses().execute(userId);
        return view;
    }

    private class GetCourses extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // The value stays "null" on IOException, which new JSONObject rejects in
            // onPostExecute, leaving the pager without an adapter.
            String result = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            String url = "https://school-api.example/getTeacherClassSectionSubjects?schemaName=eka5398&userId=" + params[0];
            Log.v(TAG, "URL - " + url);
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // The task can finish after the fragment has left its activity.
            // getChildFragmentManager on a detached fragment throws IllegalStateException, so the
            // method returns early.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The status text is matched case-insensitively; any other status leaves the pager
                // unchanged.
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    courses.clear();
                    // The TypeToken carries the element type TeacherCCSSObj to Gson, because the
                    // List's type argument is erased at runtime.
                    courses.addAll((List<TeacherCCSSObj>) new Gson().fromJson(jsonObject.getJSONArray("userClassSubjects").toString(),
                            new TypeToken<List<TeacherCCSSObj>>() {
                            }.getType()));
                    // FragmentStatePagerAdapter creates pages through getItem as they are needed
                    // and keeps only the saved state of pages it drops. Each page gets its
                    // position and its course object.
                    viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                        @Override
                        public Fragment getItem(int position) {
                            return TeacherCourseDynamicFragment.newInstance(position, courses.get(position));
                        }

                        @Override
                        public int getCount() {
                            return courses.size();
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return courses.get(position).getCourseName();
                        }
                    });
                    // setupWithViewPager builds one tab per page, using getPageTitle for the
                    // labels.
                    tabLayout.setupWithViewPager(viewPager);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
