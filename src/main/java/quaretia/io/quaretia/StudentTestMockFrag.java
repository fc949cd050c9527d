/*
 * Shows a student's courses, each with a horizontal strip of test categories that open a test
 * screen when tapped. The student record saved in shared preferences supplies the ids for a
 * request that lists the student's courses. That response fills stdnTestCoursesList, and one row
 * per course is inflated into llParent and stored in views at the same index. One category request
 * then runs per course, and each successful response is added to stdnTestCategoryLists. When that
 * list holds as many entries as there are courses, each row's RecyclerView is given an adapter
 * built from the matching course and category list.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.StdnTestCategories;
import quaretia.io.quaretia.Model.StdnTestDefClsCourseSub;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.Utils.NetworkConnectivity;
import quaretia.io.quaretia.Utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentTestMockFrag extends Fragment {

    private static final String TAG = StudentTestMockFrag.class.getName();

    @BindView(R.id.tv_notavailable)
    TextView tvNotavailable;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;

    /**
     * Course rows in the same order as stdnTestCoursesList, so row i is where setTestTypeLayout
     * puts the categories for course i.
     */
    View[] views;
    /**
     * Category lists in the order their responses arrive; entry i is drawn in row i alongside
     * course i.
     */
    private List<List<StdnTestCategories>> stdnTestCategoryLists = new ArrayList<>();
    /**
     * Its size is the number of category responses needed before any row gets its cards.
     */
    private List<StdnTestDefClsCourseSub> stdnTestCoursesList = new ArrayList<>();

    Unbinder unbinder;
    SharedPreferences sh_Pref;
    View view;

    /**
     * Its branch, class, course and student ids form the course request query, so it must be
     * loaded before that request starts.
     */
    StudentObj sObj;

    public StudentTestMockFrag() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_student_test_mock, container, false);
        unbinder = ButterKnife.bind(this, view);

        Log.v(TAG, "Lifecycle - onCreateView called");

        // init has to run before the task below, because doInBackground reads sObj.
        init();

        if(NetworkConnectivity.isConnected(getActivity())) {
            new GetAllStudentClassCourseSubjects().execute();
        } else {
            // Without a connection no request is sent, so no course rows or category strips are
            // built.
            new Utils().alertDialog(1,getActivity(), getString(R.string.error_connect), getString(R.string.error_internet),
                    getString(R.string.action_settings), getString(R.string.action_close));
        }

        return view;
    }

    private void init() {

        sh_Pref = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        // Reads the JSON that was saved under "studentObj"; the empty string is the fallback when
        // nothing is stored.
        String studentJson = sh_Pref.getString("studentObj","");
        sObj = new Gson().fromJson(studentJson,StudentObj.class);
    }

    public void setCoursesLayout() {

        // One slot per course, indexed like stdnTestCoursesList.
        views = new View[stdnTestCoursesList.size()];

        // The "not available" text is hidden only when at least one course came back. With zero
        // courses no category request runs, so setTestTypeLayout is never reached.
        if(stdnTestCoursesList.size() > 0) {
            tvNotavailable.setVisibility(View.GONE);
        }

        View v;
        for(int i=0; i < stdnTestCoursesList.size(); i++) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_courses, null, false);

            // The class spinner in the shared course layout is not used on this screen.
            View sp = v.findViewById(R.id.sp_classes);
            sp.setVisibility(View.GONE);

            TextView tvCourseName = v.findViewById(R.id.tv_courseName);
            tvCourseName.setText(stdnTestCoursesList.get(i).getCourseName());


            // A course named CBSE, in any letter case, is shown with another label. The model
            // keeps its name, and the model is what the tap passes on.
            if(stdnTestCoursesList.get(i).getCourseName().equalsIgnoreCase("CBSE") ) {
                tvCourseName.setText("School Syllabus");
            }
            llParent.addView(v);

            views[i]=v;

            Log.v(TAG, "Course Id " + stdnTestCoursesList.get(i).getCourseId());
            // One category request per course, with "1" as instId and the course id second. For
            // example, three courses start three requests, and the strips are drawn when the third
            // successful list is added.
            new GetTestCategories().execute("1",stdnTestCoursesList.get(i).getCourseId());
        }


    }

    /**
     * Pairs list i with row views[i] and course i. This relies on both lists and views being in
     * the same order.
     */
    private void setTestTypeLayout(List<List<StdnTestCategories>> stdnTestCategoryLists) {

        for(int i=0;i<stdnTestCategoryLists.size();i++) {
            RecyclerView rv_TestType = views[i].findViewById(R.id.rv_coursesList);
            rv_TestType.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            TestTypeAdapterClass testTypeAdapterClass = new TestTypeAdapterClass(stdnTestCoursesList.get(i),stdnTestCategoryLists.get(i));
            rv_TestType.setAdapter(testTypeAdapterClass);
        }
    }

    @Override
    public  void onPause() {
        super.onPause();
        Log.v(TAG, "Lifecycle - OnPause called");
    }

    @Override
    public  void onResume() {
        super.onResume();
        Log.v(TAG, "Lifecycle - OnResume called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(TAG, "Lifecycle - onDestroyView called");
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Adapter for one course's categories. It keeps the course so a tap can pass it to the next
     * screen along with the category.
     */
    class TestTypeAdapterClass extends RecyclerView.Adapter<TestTypeAdapterClass.ViewHolder> {

        List<StdnTestCategories> categoryList;
        StdnTestDefClsCourseSub clsCourseSubObj;

        TestTypeAdapterClass(StdnTestDefClsCourseSub clsCourseSubObj,List<StdnTestCategories> categoryList) {
            this.categoryList = categoryList;
            this.clsCourseSubObj = clsCourseSubObj;

            // Reverses the passed list in place, so the entry inside stdnTestCategoryLists is
            // reversed too. Categories [A, B, C] from the server appear as C, B, A.
            Collections.reverse(this.categoryList);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.cv_test_type, viewGroup, false));

        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            Log.v(TAG,"Category name " + categoryList.get(i).getCategoryName());
            viewHolder.tvTestType.setText(categoryList.get(i).getCategoryName());

            // The listener captures the position bound here and reads the category at that index
            // when tapped.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Log.v(TAG, "onClick - TestType - " + categoryList.get(i).getCategoryName());
                    Log.v(TAG, "onClick - clsCourseObj - "+ clsCourseSubObj.getCourseId());
                    Log.v(TAG, "onClick - clsCourseObj - "+ clsCourseSubObj.getCourseName());

                    // Category ids "1", "2" or "3", or the name CLASS-WISE, open
                    // StudentTestMockSelection; any other category opens StudentTestMockInfo. For
                    // example, id "4" named "FULL" goes to the info screen.
                    if(categoryList.get(i).getCategoryId().equalsIgnoreCase("1")
                            || categoryList.get(i).getCategoryId().equalsIgnoreCase("2") || categoryList.get(i).getCategoryId().equalsIgnoreCase("3")
                            ||  categoryList.get(i).getCategoryName().equalsIgnoreCase("CLASS-WISE")) {
                        Intent testIntent = new Intent(getActivity(), StudentTestMockSelection.class);
                        // Both branches send the same two extras under the same keys, so the
                        // target screens read "courseObj" and "testCategoryObj" either way.
                        testIntent.putExtra("courseObj",clsCourseSubObj);
                        testIntent.putExtra("testCategoryObj",categoryList.get(i));
                        startActivity(testIntent);
                    } else {
                        Intent testIntent = new Intent(getActivity(), StudentTestMockInfo.class);
                        testIntent.putExtra("courseObj",clsCourseSubObj);
                        testIntent.putExtra("testCategoryObj",categoryList.get(i));
                        startActivity(testIntent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTestType;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTestType = itemView.findViewById(R.id.tv_testType);
            }
        }
    }

    /**
     * Loads the test categories for one course. param[0] is the instId and param[1] is the course
     * id.
     */
    private class GetTestCategories extends AsyncTask<String,Void,String> {

        ProgressDialog loading;

        //Telling the user to wait till the process is completed
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Each running task shows its own non-cancelable spinner, so several courses mean
            // several dialogs at once.
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... param) {

            // On an IOException this text is returned unchanged. It is not a JSON object, so
            // onPostExecute logs a JSONException and adds no list.
            String result_response = "null";

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            okhttp3.Request request = builder.url("https://testportal.example/getTestCategories?" + "schemaName=" + "eka5398"
                    + "&instId=" + param[0] + "&courseId=" + param[1] ).build();
            Response response;
            try {
                response = client.newCall(request).execute();

                try {
                    result_response = response.body().string();
                    Log.v(TAG, "Default Test Categories - " + result_response);
                } finally {

                    // Closing the response releases its connection after the body has been read.
                    if (response != null) {
                        response.close();
                    }
                }
            } catch (IOException e) {

                Log.e(TAG, "Error", e);
            }

            return result_response;
        }

        @Override
        public void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // Skips all view work if the fragment has left its activity while the request was
            // running.
            if((getActivity() == null) || (!isAdded())) {
                return;
            }

            if(result != null) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "200" status adds a list. Any other status, like a failed parse,
                    // leaves the count short, so the equality check below never passes and no row
                    // gets cards.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {

                        JSONArray testCategories = jsonObject.getJSONArray("TestCategories");

                        Gson gson = new Gson();
                        List<StdnTestCategories> categoriesList = gson.fromJson(testCategories.toString(),
                                new TypeToken<List<StdnTestCategories>>(){}.getType());
                        stdnTestCategoryLists.add(categoriesList);

                        // Drawing waits until every course has a category list, because
                        // setTestTypeLayout walks all rows at once.
                        if(stdnTestCategoryLists.size() == stdnTestCoursesList.size()){
                            setTestTypeLayout(stdnTestCategoryLists);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Error", e);
                }
            }

            // The dialog is dismissed whether or not the parse succeeded.
            loading.dismiss();
        }
    }

    /**
     * Loads the logged-in student's default courses, then hands off to setCoursesLayout, which
     * starts the per-course category requests.
     */
    private class GetAllStudentClassCourseSubjects extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        //Telling the user to wait till the process is completed
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // creating progress dialog
            loading = new ProgressDialog(getActivity());
            // showing progress message on progress dialog
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result_response = "null";

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            // Same address as the request below, built separately only for the log line.
            String url = "https://testportal.example/getAllStudentClassCourseSubjects?"
                    + "schemaName=" + "eka5398" + "&branchId=" + sObj.getBranchId() +
                    "&classId=" + sObj.getClassId() + "&courseId=" + sObj.getCourseId() + "&studentId=" + sObj.getStudentId();
            Log.v(TAG, url);
            okhttp3.Request request = builder.url("https://testportal.example/getAllStudentClassCourseSubjects?"
                    + "schemaName=" + "eka5398" + "&branchId=" + sObj.getBranchId() +
                    "&classId=" + sObj.getClassId() + "&courseId=" + sObj.getCourseId() + "&studentId=" + sObj.getStudentId()).build();
            Response response;
            try {
                response = client.newCall(request).execute();

                try {

                    result_response = response.body().string();

                    Log.v(TAG, "HW Students responce - " + result_response);
                } finally {
                    // Closing the response releases its connection after the body has been read.
                    if (response != null)
                        response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result_response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            if((getActivity() == null) || (!isAdded())) {
                return;
            }

            if (result != null) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String statusCode = jsonObj.getString("StatusCode");
                    // Only "200" builds the screen; "300" and other statuses leave it empty apart
                    // from dismissing the dialog.
                    if (statusCode.equalsIgnoreCase("200")) {
                        JSONArray jArray = jsonObj.getJSONArray("defaultCourseClasses");
                        Gson gson = new Gson();

                        // Both lists are cleared together so the category count compared in
                        // GetTestCategories starts at zero for this set of courses.
                        stdnTestCoursesList.clear();
                        stdnTestCategoryLists.clear();
                        stdnTestCoursesList.addAll(gson.fromJson(jArray.toString(), new TypeToken<List<StdnTestDefClsCourseSub>>() {
                        }.getType()));

                        Log.v(TAG, "CoursesList - " + stdnTestCoursesList.size());

                        // Inflates one row per course and starts one category request for each.
                        setCoursesLayout();
                    } else if (statusCode.equalsIgnoreCase("300")) {
                    } else {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached after success, a non-200 status or a parse error; only the early return for
            // a detached fragment skips it.
            loading.dismiss();
        }
    }
}
