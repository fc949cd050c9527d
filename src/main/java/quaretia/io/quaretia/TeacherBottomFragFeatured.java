/*
 * Builds the teacher's home dashboard: a greeting and clock line, a local checklist of notes, a
 * grid of the teacher's classes, a short list of upcoming tests and a strip of live classes that
 * have not yet ended. onCreateView binds the views, runs init to load the stored teacher and the
 * notes, shows a shimmer placeholder and starts a chain of three background requests. The
 * class-section-subjects request starts the tests request only on status 200, and the tests
 * request then starts the meetings request. Test and live-class results are drawn after a 2 second
 * delay, which keeps the placeholder on screen until then.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.LiveClass;
import quaretia.io.quaretia.Model.Note;
import quaretia.io.quaretia.Model.TeacherCCSSObj;
import quaretia.io.quaretia.Model.TeacherObj;
import quaretia.io.quaretia.Model.TeacherTestsObj;
import quaretia.io.quaretia.Utils.AutofitGridLayoutManager;
import quaretia.io.quaretia.Utils.DatabaseHelper;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a TeacherHome activity, because test rows and the view-all link cast
 * getActivity() to TeacherHome to switch tabs.
 */
public class TeacherBottomFragFeatured extends Fragment {

    public static final String TAG = "Dev -" + TeacherBottomFragFeatured.class.getName();
    @BindView(R.id.tv_usrname_teacher_bottomdashb)
    TextView usernameFeatured;
    @BindView(R.id.tv_datetime_teacherhome)
    TextView tvDatetime;
    @BindView(R.id.et_add_checklist_teacher)
    EditText etAddChecklist;
    /**
     * Rebuilt around notesList each time notes are reloaded, so this field always points at the
     * adapter created most recently.
     */
    CheckAdapter checkAdapter;
    @BindView(R.id.rv_course_grid_view_teacher)
    RecyclerView rvCourseGrid;
    @BindView(R.id.tv_notavailable)
    TextView tvNoUpcomingTests;
    @BindView(R.id.tv_not_available)
    TextView tvNoLiveClasses;
    RecyclerView rvTestList, rvLiveClassesList,rvCheckBoxList;
    ShimmerLayout shimmerTests;
    LinearLayout skeletonTests;
    ShimmerLayout shimmerLiveClasses;
    LinearLayout skeletonLiveClasses;
    Unbinder unbinder;
    View teachFeaturedView;
    TeacherObj teacherObj;
    /**
     * Filled only by GetTeacherTests with addAll and never cleared in this class; setUpcomingTests
     * shows at most its first three entries.
     */
    List<TeacherTestsObj> allUpcomingTests = new ArrayList<>();
    /**
     * Replaced as a whole by the meetings response; setUpcomingLiveClasses filters it by end time
     * before anything is shown.
     */
    private List<LiveClass> allUpcomingLiveClasses = new ArrayList<>();
    /**
     * The same list object is handed to each CheckAdapter, so clearing and refilling it here also
     * changes what the attached adapter reads.
     */
    private List<Note> notesList = new ArrayList<>();
    SharedPreferences sh_Pref;
    DatabaseHelper databaseHelper;
    TeacherHome teacherHome = (TeacherHome) getActivity();
    /**
     * Shared by reference with AdapterClass and the TeacherClassSections intent; cleared and
     * refilled on each successful class-subjects response.
     */
    List<TeacherCCSSObj> teacherList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        teachFeaturedView = inflater.inflate(R.layout.fragment_teacher_bottom_frag_featured, container, false);
        // Binding has to happen before init, because init writes to the bound greeting and date
        // views straight away.
        unbinder = ButterKnife.bind(this, teachFeaturedView);
        init();
        showSkeleton();
        // The user id goes in as a string parameter; the handler of this request then starts the
        // tests request, which in turn starts the meetings request.
        new GetTeacherCCSSDetails().execute(teacherObj.getUserId() + "");

        return teachFeaturedView;
    }

    /**
     * Loads the signed-in teacher, fills the header, builds the checklist from the local database
     * and looks up the list and placeholder views that the later steps use.
     */
    private void init() {
        sh_Pref = getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        Gson teacherGsonobj = new Gson();
        String teacherString = sh_Pref.getString("teacherObj", "");
        // Depends on a TeacherObj JSON stored under the key teacherObj; every request in this
        // class reads the user id or branch id from the result.
        teacherObj = teacherGsonobj.fromJson(teacherString, TeacherObj.class);
        String username = teacherObj.getUserName();
        usernameFeatured.setText(Html.fromHtml("<b>Good Morning</b>" + "<br/>" + username));
        // Twelve-hour time with an AM/PM marker, then the full weekday name, then day, abbreviated
        // month and four-digit year run together.
        String pattern = "hh:mm a - EEEE, ddMMMyyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Calendar c = Calendar.getInstance();
        tvDatetime.setText(simpleDateFormat.format(c.getTime()) + "");

        rvCheckBoxList = teachFeaturedView.findViewById(R.id.rv_check_box_list_teacher);

        rvCheckBoxList.setLayoutManager(new LinearLayoutManager(getActivity()));
        databaseHelper = new DatabaseHelper(getActivity());
        // Only notes saved under the TEACHER role are loaded; the same role string is used when
        // new notes are inserted.
        notesList.addAll(databaseHelper.getAllNotes("TEACHER"));
        checkAdapter = new CheckAdapter(notesList);
        rvCheckBoxList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCheckBoxList.setAdapter(checkAdapter);
        tvNoUpcomingTests = teachFeaturedView.findViewById(R.id.tv_notavailable);
        tvNoLiveClasses = teachFeaturedView.findViewById(R.id.tv_not_available);
        rvTestList = teachFeaturedView.findViewById(R.id.rv_test_list_teacher);
        rvLiveClassesList = teachFeaturedView.findViewById(R.id.rv_liveclass_list);
        shimmerTests = teachFeaturedView.findViewById(R.id.shimmerTests);
        skeletonTests = teachFeaturedView.findViewById(R.id.skeletonTests);
        shimmerLiveClasses = teachFeaturedView.findViewById(R.id.shimmerTests);
        skeletonLiveClasses = teachFeaturedView.findViewById(R.id.skeletonTests);

    }

    /**
     * Hides the test list and shows a shimmering placeholder in its place; setUpcomingTests later
     * stops the shimmer, and GetTeacherTests makes the list visible again.
     */
    public void showSkeleton() {
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.skeleton_upcoming_tests, null, false);
        rvTestList.setVisibility(View.GONE);
        shimmerTests.setVisibility(View.VISIBLE);
        // Clearing first means that a repeated call replaces the placeholder rather than stacking
        // a second copy.
        skeletonTests.removeAllViews();
        skeletonTests.addView(loadingView);
        shimmerTests.startShimmerAnimation();
        skeletonTests.setVisibility(View.VISIBLE);
        skeletonTests.bringToFront();
    }

    /**
     * Stops the placeholder and shows no more than three tests: with 5 tests the first 3 are
     * shown, with 2 tests both are shown, and with none the "not available" text appears instead.
     */
    public void setUpcomingTests() {

        shimmerTests.stopShimmerAnimation();
        shimmerTests.setVisibility(View.GONE);
        if (allUpcomingTests.size() >= 3) {
            List<TeacherTestsObj> firstTests = new ArrayList<>();
            // Copies into a new list, so the adapter never reads past index 2 even if more tests
            // are appended later.
            for (int i = 0; i < 3; i++) {
                firstTests.add(allUpcomingTests.get(i));
            }
            rvTestList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvTestList.setAdapter(new TeacherUpcomingTests(firstTests));

        } else {
            if (allUpcomingTests.size() == 0) {
                tvNoUpcomingTests.setVisibility(View.VISIBLE);
            } else {
                rvTestList.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvTestList.setAdapter(new TeacherUpcomingTests(allUpcomingTests));
            }
        }

    }

    /**
     * Shows the live classes whose end time is still in the future, in a horizontal list, or the
     * "not available" text when none are left.
     */
    public void setUpcomingLiveClasses() {

        shimmerLiveClasses.stopShimmerAnimation();
        shimmerLiveClasses.setVisibility(View.GONE);
        if (allUpcomingLiveClasses.size() > 0) {
            rvLiveClassesList.setVisibility(View.VISIBLE);
            List<LiveClass> upcomingLiveClasses = new ArrayList<>();
            upcomingLiveClasses.clear();
            for (int i = 0; i < allUpcomingLiveClasses.size(); i++) {

                // Both times must match yyyy-MM-dd HH:mm; an entry that fails to parse is logged
                // and left out.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date currentTime = new Date();
                try {
                    Date startTime = dateFormat.parse(allUpcomingLiveClasses.get(i).getStartTime());
                    Date endTime = dateFormat.parse(allUpcomingLiveClasses.get(i).getEndTime());

                    // Only the end time decides: a class ending at 10:30 today is kept at 10:15,
                    // even before it has started, and dropped at 10:31.
                    if (currentTime.before(endTime)) {
                        upcomingLiveClasses.add(allUpcomingLiveClasses.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The list can be non-empty yet have every entry already ended, so this second check
            // can still show the "not available" text.
            if (upcomingLiveClasses.size()>0){
                rvLiveClassesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                rvLiveClassesList.setAdapter(new LCAdapter(upcomingLiveClasses));
            }else{
                tvNoLiveClasses.setVisibility(View.VISIBLE);
            }

        } else {
            tvNoLiveClasses.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound by ButterKnife in onCreateView.
        unbinder.unbind();
    }

    /**
     * One handler for every clickable card and link on the dashboard; most of them open a separate
     * screen.
     */
    @OnClick({R.id.cv_msg, R.id.cv_gallery,R.id.img_addCheckList_teacher, R.id.cv_circulars, R.id.tv_viewallTests, R.id.tv_calEvents, R.id.tv_todo_view_more_teacher, R.id.tv_timeTable, R.id.tv_myattendance})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cv_msg:
                startActivity(new Intent(getActivity(), UserMessages.class));
                break;
            case R.id.cv_gallery:
                startActivity(new Intent(getActivity(), GalleryView.class));
                break;
            case R.id.img_addCheckList_teacher:
                // Only an empty field is rejected; text made of spaces alone is still saved as a
                // note.
                if (! etAddChecklist.getText().toString().equalsIgnoreCase("")) {
                    // A new note starts as not completed (0) and is stored with the TEACHER role
                    // and the teacher's user id.
                    databaseHelper.insertNote(etAddChecklist.getText().toString(), 0, "TEACHER", teacherObj.getUserId() + "");
                    notesList.clear();
                    // Reloads from the database instead of appending locally, so the list shows
                    // the stored rows, including ones written elsewhere.
                    notesList.addAll(databaseHelper.getAllNotes("TEACHER"));
                    checkAdapter = new CheckAdapter(notesList);
                    rvCheckBoxList.setAdapter(checkAdapter);
                    etAddChecklist.setText("");
                    // Hiding the keyboard needs a focused view; any exception here, such as one
                    // caused by having no focus, is ignored so that the note is still added.
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(getActivity(), "Enter Some value", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.cv_circulars:
                startActivity(new Intent(getActivity(), TeacherCirculars.class));
                break;
            case R.id.tv_viewallTests:
                ((TeacherHome) getActivity()).selectTestTab();
                break;
            case R.id.tv_calEvents:
                startActivity(new Intent(getActivity(), CalendarAndEvents.class));
                break;
            case R.id.tv_todo_view_more_teacher:
                startActivity(new Intent(getActivity(), ToDoActivity.class));
                break;
            case R.id.tv_timeTable:
                startActivity(new Intent(getActivity(), TeacherTimeTable.class));
                break;
            case R.id.tv_myattendance:
                startActivity(new Intent(getActivity(), TeacherAttendance.class));
                break;
        }
    }


    /**
     * Adapter for the short upcoming-tests list; tapping any row switches the host to its test
     * tab.
     */
    class TeacherUpcomingTests extends RecyclerView.Adapter<TeacherUpcomingTests.ViewHolder> {
        List<TeacherTestsObj> listExams;

        TeacherUpcomingTests(List<TeacherTestsObj> listExams) {
            this.listExams = listExams;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_upcoming_tests, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The start date is shown exactly as the server sent it, with no parsing.
            holder.tvTestDate.setText(listExams.get(position).getTestStartDate());
            holder.tvTestName.setText(listExams.get(position).getTestName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TeacherHome) getActivity()).selectTestTab();
                }
            });
        }

        @Override
        public int getItemCount() {
            return listExams.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTestName, tvTestDate;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTestDate = itemView.findViewById(R.id.tv_test_date);
                tvTestName = itemView.findViewById(R.id.tv_test_name);
            }
        }
    }

    /**
     * Fetches the teacher's tests for the branch, adds them to allUpcomingTests and then starts
     * the meetings request.
     */
    private class GetTeacherTests extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            // If the call throws, the text "null" is returned; JSONObject cannot read it as an
            // object, so the handler's catch takes over and no tests are added.
            String result = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Log.v(TAG, "URL - " + "https://school-api.example/getTestsForTeacherDashBoard" + "?schemaName=" + "eka5398" + "&userId=" + teacherObj.getUserId() + "&branchId=" + teacherObj.getBranchId());
            Request.Builder builder = new Request.Builder();
            // The query carries the schema name, the teacher's user id and the branch id from
            // teacherObj.
            StringBuilder urlBuilder = new StringBuilder("https://school-api.example/getTestsForTeacherDashBoard" + "?");
            urlBuilder.append("schemaName=" + "eka5398");
            urlBuilder.append("&userId=").append(teacherObj.getUserId());
            urlBuilder.append("&branchId=").append(teacherObj.getBranchId());
            try {
                Response response = client.newCall(builder
                        .url(urlBuilder.toString())
                        .build()).execute();
                // The body is read whatever the HTTP status is; success is decided by the
                // StatusCode field inside the JSON.
                result = response.body().string();
                Log.v(TAG, "Online Test List Responce- " + result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Skips all view work once the fragment has left its activity, since the lists and
            // adapters need a live context.
            if (getActivity()!=null && isAdded() ){
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String statusCode = jsonObject.getString("StatusCode");
                        // StatusCode is a string compared without regard to case; any other value
                        // leaves allUpcomingTests unchanged.
                        if (statusCode.equalsIgnoreCase("200")) {
                            JSONArray tests = jsonObject.getJSONArray("TestCategories");
                            Gson gson = new Gson();
                            Type listExamType = new TypeToken<List<TeacherTestsObj>>() {
                            }.getType();
                            List<TeacherTestsObj> listExams = gson.fromJson(tests.toString(), listExamType);
                            allUpcomingTests.addAll(listExams);
                        }
                    } catch (Exception e) {
                    }
                    // The 2000 ms delay runs whether parsing worked or not, so the placeholder is
                    // always replaced by the list or by the "not available" text.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rvTestList.setVisibility(View.VISIBLE);
                            setUpcomingTests();
                        }
                    }, 2000);

                }
            }
            // Sits outside the attachment check, so the meetings request is started however the
            // tests request ended.
            new GetTeacherMeetings().execute();
        }
    }

    /**
     * Adapter for the live-class strip; each card shows the meeting details and a join button that
     * opens the meeting link.
     */
    class LCAdapter extends RecyclerView.Adapter<LCAdapter.ViewHolder> {
        List<LiveClass> liveClasses;

        public LCAdapter(List<LiveClass> liveClasses) {
            this.liveClasses = liveClasses;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_liveclassdetails_teacher, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int i) {
            holder.tvSubName.setText(liveClasses.get(i).getSubjectName());
            holder.tMeetName.setText(liveClasses.get(i).getMeetName());
            holder.tMeetNumber.setText(liveClasses.get(i).getMeetNumber());
            holder.tMeetPassword.setText(liveClasses.get(i).getMeetPassword());
            holder.tvStartTime.setText(liveClasses.get(i).getStartTime());
            holder.tvEndTime.setText(liveClasses.get(i).getEndTime());
            holder.btnJoinmeet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date currentTime = new Date();
                    try {
                        Date startTime = dateFormat.parse(liveClasses.get(i).getStartTime());
                        Date endTime = dateFormat.parse(liveClasses.get(i).getEndTime());
                        // The link opens only strictly between start and end: for a 10:00 to 11:00
                        // class, a tap at 09:55 says not started, at 10:20 opens the link, and at
                        // 11:05 says ended.
                        if (startTime.before(currentTime)) {
                            if (currentTime.before(endTime)) {
                                // The link is handed to whichever installed app handles
                                // ACTION_VIEW for that URI.
                                String url = liveClasses.get(i).getMeetLink();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "Meeting has ended", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Meeting not yet started", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return liveClasses.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tMeetName, tMeetNumber, tMeetPassword, tvStartTime, tvEndTime, tvSubName;
            Button btnJoinmeet;


            public ViewHolder(View itemView) {
                super(itemView);
                tMeetName = itemView.findViewById(R.id.tv_meetingName);
                tMeetNumber = itemView.findViewById(R.id.tv_meetingNumber);
                tMeetPassword = itemView.findViewById(R.id.tv_meetingPassword);
                btnJoinmeet = itemView.findViewById(R.id.btn_joinmeet);
                tvStartTime = itemView.findViewById(R.id.tv_start_time);
                tvEndTime = itemView.findViewById(R.id.tv_end_time);
                tvSubName = itemView.findViewById(R.id.tv_subname);

            }
        }
    }

    /**
     * Fetches the teacher's meetings for the current month and year, stores them in
     * allUpcomingLiveClasses and, after a delay, draws the live-class strip.
     */
    public class GetTeacherMeetings extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        private GetTeacherMeetings() {
        }

        @Override
        public String doInBackground(String... params) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months count from 0, so March comes back as 2 and is sent as monthId 3.
            int month = calendar.get(Calendar.MONTH);
            String result = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Log.v(TeacherHomeWorks.TAG, "https://school-api.example/getTeacherMeetingDetailsForHome" + "?schemaName=" + "eka5398" + "&branchId=" + teacherObj.getBranchId() + "&monthId="
                    + (month + 1) + "&yearId=" + "&userId=" + year);
            Request.Builder builder = new Request.Builder();
            StringBuilder urlBuilder = new StringBuilder("https://school-api.example/getTeacherMeetingDetailsForHome" + "?");
            urlBuilder.append("schemaName=" + "eka5398");
            // The query carries the schema name, branch id, month, year and user id.
            urlBuilder.append("&branchId=").append(teacherObj.getBranchId());
            urlBuilder.append("&monthId=").append((month + 1));
            urlBuilder.append("&yearId=").append((year));
            urlBuilder.append("&userId=").append(teacherObj.getUserId());
            try {
                Response response = client.newCall(builder
                        .url(urlBuilder.toString())
                        .build()).execute();
                result = response.body().string();
                Log.v(TeacherHomeWorks.TAG, "HW Sub responce - " + result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statusCode = jsonObject.getString("StatusCode");
                    if (statusCode.equalsIgnoreCase("200")) {
                        allUpcomingLiveClasses.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("meetingdetails");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<LiveClass>>() {
                        }.getType();
                        allUpcomingLiveClasses.clear();
                        // The parsed list replaces the old one instead of being merged, so each
                        // successful response sets the whole strip.
                        allUpcomingLiveClasses = gson.fromJson(jsonArray.toString(), type);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            // Scheduled whatever the outcome, so the placeholder always stops after 2 seconds and
            // the filtered list or the "not available" text is shown.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUpcomingLiveClasses();
                }
            }, 2000);


        }
    }

    @Override
    public void onResume() {
        // Reloads the TEACHER notes each time the fragment resumes, so the checklist matches the
        // database after returning from another screen.
        notesList.clear();
        notesList.addAll(databaseHelper.getAllNotes("TEACHER"));
        checkAdapter = new CheckAdapter(notesList);
        rvCheckBoxList.setAdapter(new CheckAdapter(notesList));
        super.onResume();
    }

    /**
     * Adapter for the checklist; each row is a checkbox whose checked state and strike-through
     * mirror the note's completed flag, and toggling it writes back to the database.
     */
    class CheckAdapter extends RecyclerView.Adapter<CheckAdapter.ViewHolder> {
        List<Note> notes;

        CheckAdapter(List<Note> notes) {
            this.notes = notes;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_checkbox, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int i) {
            holder.cbOp.setText(notes.get(i).getNote());
            holder.cbOp.setId(i);
            // The old listener is removed before setChecked, so a recycled row does not fire the
            // previous listener and write another note's state to the database.
            holder.cbOp.setOnCheckedChangeListener(null);
            if (notes.get(i).isCompleted() == 1) {
                holder.cbOp.setChecked(true);
                // Completed notes are struck through; the flag is OR-ed in or masked out so that
                // the other paint flags stay as they were.
                holder.cbOp.setPaintFlags(holder.cbOp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.cbOp.setChecked(false);
                holder.cbOp.setPaintFlags(holder.cbOp.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            holder.cbOp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updates the in-memory note first, then the stored row by its id, with 1 for
                    // done and 0 for not done, so a later rebind shows the new state.
                    notes.get(i).setCompleted(isChecked ? 1 : 0);
                    if (isChecked) {
                        //when checkbox is selected
                        buttonView.setPaintFlags(buttonView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        databaseHelper.onTableUpdate(notes.get(i).getId(), 1);

                    } else {
                        buttonView.setPaintFlags(buttonView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        databaseHelper.onTableUpdate(notes.get(i).getId(), 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbOp;

            public ViewHolder(View itemView) {
                super(itemView);
                cbOp = itemView.findViewById(R.id.cb_option);
            }
        }
    }

    /**
     * Fetches the classes, sections and subjects taught by the user id given as the first
     * parameter, fills the course grid and, on success, starts the tests request.
     */
    private class GetTeacherCCSSDetails extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A spinner dialog that cannot be cancelled stays on screen until this request has
            // been handled.
            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            String result = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Log.v(TAG, "Teacher CCSS responce - " + "https://school-api.example/getTeacherClassSectionSubjects" + "?schemaName=" + "eka5398" + "&userId=" + params[0]);
            Request.Builder builder = new Request.Builder();
            StringBuilder urlBuilder = new StringBuilder("https://school-api.example/getTeacherClassSectionSubjects" + "?");
            urlBuilder.append("schemaName=" + "eka5398");
            urlBuilder.append("&userId=").append(params[0]);
            try {
                Response response = client.newCall(builder
                        .url(urlBuilder.toString())
                        .build()).execute();
                result = response.body().string();
                Log.v(TAG, "Teacher CCSS responce - " + result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() != null && isAdded()) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String statusCode = jsonObject.getString("StatusCode");
                        if (statusCode.equalsIgnoreCase("200")) {
                            // Started before the array is parsed, and only on status 200, so no
                            // tests or live classes are requested when this call fails.
                            new GetTeacherTests().execute();
                            JSONArray jsonArray = jsonObject.getJSONArray("userClassSubjects");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<TeacherCCSSObj>>() {
                            }.getType();
                            teacherList.clear();
                            // The Gson call is generic over the TypeToken, so the cast tells the
                            // compiler that the result is a collection of TeacherCCSSObj.
                            teacherList.addAll((Collection<? extends TeacherCCSSObj>) gson.fromJson(jsonArray.toString(), type));
                            Log.v(TAG, "TeacherList Size " + teacherList.size());
                            rvCourseGrid.setLayoutManager(new AutofitGridLayoutManager(getActivity(), 273));
                            rvCourseGrid.setAdapter(new AdapterClass(getActivity(), teacherList));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed only inside the attachment check, after parsing has succeeded or
                // failed.
                loading.dismiss();
            }


        }
    }

    /**
     * Adapter for the course grid; each cell shows a course name and opens TeacherClassSections
     * for that course.
     */
    class AdapterClass extends RecyclerView.Adapter<AdapterClass.ViewHolder> {
        Context context;
        List<TeacherCCSSObj> teacherCCSSObjs;

        public AdapterClass(Context context, List<TeacherCCSSObj> teacherCCSSObjs) {
            this.teacherCCSSObjs = teacherCCSSObjs;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_classname, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int i) {
            holder.tvClassname.setText(teacherCCSSObjs.get(i).getCourseName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), TeacherClassSections.class);
                    // Passes the name and id of the tapped course together with the full
                    // class-subject list, so the next screen has every section without another
                    // request.
                    intent.putExtra("courseName", teacherCCSSObjs.get(i).getCourseName());
                    intent.putExtra("courseId", teacherCCSSObjs.get(i).getCourseId());
                    // The cast works because the list given here is teacherList, an ArrayList.
                    intent.putExtra("teacherCCSSList", (Serializable) teacherCCSSObjs);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return teacherCCSSObjs.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvClassname, tvCount;

            ViewHolder(View itemView) {
                super(itemView);
                tvClassname = itemView.findViewById(R.id.tv_class);
                tvCount = itemView.findViewById(R.id.tv_count);
            }
        }
    }
}
