/*
 * Lets an administrator choose which branch, course, class and section groups a test is assigned
 * to, then opens the question-paper screen. One background request fills two separately parsed
 * copies of the same branch tree. The nested checkbox tree adapters tick listBranchDetails and
 * keep listSelectedSections in step. The spinner chain and its section list tick
 * testSectionsObjList, which the assign-next button gathers into testSelSectionList. init reads
 * the intent and stored admin data before the request starts, and the spinners, tree and chips are
 * filled only when the request returns. Each of the two question-paper buttons sends one of the
 * two selection lists.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.ModelTest.Course;
import quaretia.io.quaretia.ModelTest.Section;
import quaretia.io.quaretia.ModelTest.TestSectionsObj;
import quaretia.io.quaretia.ModelTest.TestSelectedSection;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminNewTestCreation2 extends AppCompatActivity {
    public static final String TAG = "Dev -" + AdminNewTestCreation2.class.getName();
    SharedPreferences sh_Pref;
    /**
     * String forms of the admin's institute, role and user ids from the stored admin object, the
     * branch id from preferences and the test id from the intent. instId, roleId, branchId and
     * testId form the request query, and userId is stamped as creator on every selection entry
     * built here.
     */
    String instId, branchId, roleId, userId, testId;
    AdminObj adminObj;
    RecyclerView branchedView;
    BranchLevelAdapter branchLevelAdapter;
    /**
     * Branch tree read by the nested checkbox adapters and by the reassign path. It is parsed
     * separately from testSectionsObjList, so ticking a box here changes none of the spinner
     * path's objects.
     */
    ArrayList<TestSectionsObj> listBranchDetails = new ArrayList<>();
    Toolbar toolbar;
    CardView cvTD, cvTestAssign;
    LinearLayout layoutTDActive, layoutTDInactive, layoutAssignInactive, layoutAssignActive, layoutAssignCourse, layoutAssignClass, layoutAssignSection, layoutAssign, layoutAssignBranch;
    Button btnAssignNext, btnGenQuepaper;
    View viewTestAssign, viewTD;
    RecyclerView rvSecList;
    Spinner spBranch, spCourse, spClass;
    /**
     * Second parse of the same response, used by the spinners and SecRecyclerAdapter. Its checked
     * flags are what the assign-next button collects. Spinner positions index straight into it
     * because SpBranchAdapter wraps this very list, and the course and class adapters wrap its
     * inner lists.
     */
    ArrayList<TestSectionsObj> testSectionsObjList = new ArrayList<>();
    /**
     * Rebuilt from nothing on each assign-next tap and handed to the question-paper screen by
     * btn_genQuepaper. It therefore reflects the ticks as they stood at the last assign-next tap,
     * not later ones.
     */
    ArrayList<TestSelectedSection> testSelSectionList = new ArrayList<>();
    TextView tvTDTestname, tvSecSel;
    EditText etTDTestname;
    /**
     * Section names from the "Sections" extra, set only when the intent carries "reAssign". Once
     * the tree arrives, they are matched against section names ignoring case.
     */
    String[] reasignedSections;
    /**
     * Intent flag that reads false when absent. False hides the test-details card in init and,
     * after loading, pre-ticks sections that already carry an assignment id in the spinner copy.
     */
    Boolean rePublish;
    /**
     * Selection kept by the tree adapters and the reassign path. Tree adapters consult isSelected
     * by section id before adding, and unticking removes every entry carrying the unticked
     * section's id.
     */
    List<TestSelectedSection> listSelectedSections = new ArrayList<>();
    /**
     * Holds one chip label per entry of listSelectedSections in the summary card; it is emptied
     * when the summary is dismissed.
     */
    FlexboxLayout flexSections;

    /**
     * Order matters: init must run before the request because the URL reads instId, roleId,
     * branchId and testId, and reasignedSections is set before the task starts because
     * onPostExecute reads it. onPostExecute runs on the main thread after onCreate returns, so the
     * spinner listeners below are already attached when the branch adapter is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_new_test_creation2);
        // Binds this activity so the @OnClick handler below receives clicks on the listed view ids
        // of this layout.
        ButterKnife.bind(this);

        setTitle("New Exam");
        setSupportActionBar(toolbar);
        // View elevation exists only from API 21, so the toolbar shadow is flattened only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        // The up arrow shown here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();

        // For a reassign the extra holds comma-joined section names. For example, "A,B" becomes
        // {"A","B"}, and "A" with no comma becomes the single-element array {"A"}.
        if (getIntent().hasExtra("reAssign")) {
            if (getIntent().getStringExtra("Sections").contains(",")) {
                reasignedSections = getIntent().getStringExtra("Sections").split(",");
            } else {
                reasignedSections = new String[1];
                reasignedSections[0] = getIntent().getStringExtra("Sections");
            }
            Log.v(TAG, "Sec " + reasignedSections);
        }

        // The section list gets its layout manager now; its adapter arrives only when a class is
        // picked in the class spinner.
        rvSecList.setLayoutManager(new LinearLayoutManager(this));

        // Loads the branch tree in the background. The spinners stay empty until onPostExecute
        // sets the branch adapter, and the spinner's first selection then flows down through the
        // listeners below.
        new GetAllBranchClassCourseSections().execute();

        // Picking a branch rebuilds the course spinner from that branch's courses. position
        // indexes testSectionsObjList directly because the branch spinner's adapter wraps that
        // same list.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spCourse.setAdapter(new SpCourseAdapter(AdminNewTestCreation2.this, android.R.layout.simple_spinner_item, testSectionsObjList.get(position).getCourses()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The course position is resolved under the branch spinner's current selection, so the
        // branch spinner must already hold a valid position when this fires.
        spCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                spClass.setAdapter(new SpClassAdapter(AdminNewTestCreation2.this, android.R.layout.simple_spinner_item, testSectionsObjList.get(spBranch.getSelectedItemPosition()).getCourses().get(position).getClasses()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows the chosen class's sections as checkboxes. Ticks made there are written into
        // testSectionsObjList by SecRecyclerAdapter, and assign-next later reads them from that
        // list.
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                rvSecList.setAdapter(new SecRecyclerAdapter(testSectionsObjList.get(spBranch.getSelectedItemPosition()).getCourses().get(spCourse.getSelectedItemPosition()).
                        getClasses().get(position).getSections()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Reads the stored admin object and the intent, then sets the opening step layout for the mode
     * given by rePublish.
     */
    private void init() {
        sh_Pref = getSharedPreferences("eka5398", Context.MODE_PRIVATE);

        // The admin object is kept as JSON under "adminObj" and rebuilt with Gson. The
        // concatenations below turn its ids into Strings for the request URL.
        adminObj = new Gson().fromJson(sh_Pref.getString("adminObj", ""), AdminObj.class);
        testId = getIntent().getStringExtra("testId");
        instId = "" + adminObj.getInstId();
        roleId = "" + adminObj.getRoleId();
        userId = "" + adminObj.getUserId();
        // The branch id falls back to "0" when no admin branch has been stored.
        branchId = sh_Pref.getString("admin_branchId", "0");
        Log.v(TAG, "testId - " + testId);
        Log.v(TAG, "instId - " + instId);
        Log.v(TAG, "roleId - " + roleId);
        Log.v(TAG, "branchId - " + branchId);

        rePublish = getIntent().getBooleanExtra("rePublish", false);
        // Outside republish mode the test-details card is hidden and the assignment step opens at
        // once, so the user starts on section selection.
        if (!rePublish) {
            cvTD.setVisibility(View.GONE);
            layoutAssignInactive.setVisibility(View.GONE);
            layoutAssignActive.setVisibility(View.VISIBLE);
            // Hides the soft keyboard because the test-name field is skipped in this mode.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(tvTDTestname.getWindowToken(), 0);
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // whether the section is among the selected sections already
    boolean isSelected(Section section) {
        // Linear scan that matches by section id, not by object identity, so an entry built from a
        // different Section object with the same id still counts. The cost grows with the
        // selection size on every tick.
        for (TestSelectedSection selected : listSelectedSections) {
            if (selected.getSectionId().equals(section.getSectionId())) return true;
        }
        return false;
    }

    /**
     * Single handler for the step buttons and step cards. Each case either toggles the step
     * layouts and their coloured bars or starts the question-paper screen with one of the two
     * selection lists.
     */
    @OnClick({R.id.btn_TD_next, R.id.cv_TD, R.id.btn_assign_next, R.id.cv_testAssign, R.id.btn_gen_test, R.id.btn_gen_que_paper, R.id.btn_genQuepaper})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            // Sends the spinner-path selection gathered by the last assign-next tap, together with
            // the test name shown in the details summary. testSelSectionList is an ArrayList, so
            // it goes through the Serializable extra overload.
            case R.id.btn_genQuepaper: {
                Intent intent = new Intent(this, AdminNewTestQuestionPaper.class);
                // Concatenating with "" turns a null test id into the text "null" rather than an
                // absent extra.
                intent.putExtra("testId", "" + testId);
                intent.putExtra("userId", userId);
                intent.putExtra("testName", tvTDTestname.getText().toString());
                intent.putExtra("testSelSectionList", testSelSectionList);
                startActivity(intent);
            }
            break;

            case R.id.btn_assign_next:
                // collect every checked section
                testSelSectionList.clear();

                // Walks branch, course, class and section in testSectionsObjList and copies each
                // ticked section with its ancestors' ids and names. The resulting list follows
                // tree order, not the order in which boxes were ticked.
                for (int b = 0; b < testSectionsObjList.size(); b++) {
                    for (int c = 0; c < testSectionsObjList.get(b).getCourses().size(); c++) {
                        for (int cl = 0; cl < testSectionsObjList.get(b).getCourses().get(c).getClasses().size(); cl++) {
                            for (int s = 0; s < testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getSections().size(); s++) {
                                if (testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s).getChecked()) {
                                    TestSelectedSection testSel = new TestSelectedSection();
                                    testSel.setBranchId(testSectionsObjList.get(b).getBranchId());
                                    testSel.setBranchName(testSectionsObjList.get(b).getBranchName());
                                    testSel.setCourseId(testSectionsObjList.get(b).getCourses().get(c).getCourseId());
                                    testSel.setCourseName(testSectionsObjList.get(b).getCourses().get(c).getCourseName());
                                    testSel.setClassId(testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getClassId());
                                    testSel.setClassName(testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getClassName());
                                    testSel.setSectionId(testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s).getSectionId());
                                    testSel.setSectionName(testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s).getSectionName());
                                    testSel.setCreatedBy(userId);
                                    testSelSectionList.add(testSel);
                                }
                            }
                        }
                    }
                }
                // With at least one section, the assignment step collapses into a summary and the
                // question-paper button appears. For example, two picks give "Selected Setions
                // :\nMaths -> X -> A\nMaths -> X -> B\n", with one line per section.
                if (testSelSectionList.size() > 0) {
                    String selectedText = "Selected Setions :" + "\n";
                    for (int i = 0; i < testSelSectionList.size(); i++) {
                        selectedText = selectedText + testSelSectionList.get(i).getCourseName() + " -> "
                                + testSelSectionList.get(i).getClassName() + " -> " + testSelSectionList.get(i).getSectionName() + "\n";
                    }
                    tvSecSel.setText(selectedText);
                    layoutAssignInactive.setVisibility(View.VISIBLE);
                    layoutAssignActive.setVisibility(View.GONE);
                    // Green marks a finished step and orange an open one; the details bar uses the
                    // same two colours.
                    viewTestAssign.setBackgroundColor(getResources().getColor(R.color._068f4d));
                    btnGenQuepaper.setVisibility(View.VISIBLE);
                } else {
                    // With nothing ticked, the step stays open, its bar turns orange, and the
                    // question-paper button is hidden.
                    layoutAssignInactive.setVisibility(View.GONE);
                    layoutAssignActive.setVisibility(View.VISIBLE);
                    viewTestAssign.setBackgroundColor(getResources().getColor(R.color.orange));
                    btnGenQuepaper.setVisibility(View.GONE);
                }
                break;

            case R.id.cv_testAssign:
                // Tapping the assignment card while it shows its summary reopens it for editing.
                // The question-paper button stays hidden until assign-next is tapped again and
                // collects a new list.
                if (layoutAssignInactive.getVisibility() == View.VISIBLE) {
                    layoutAssignInactive.setVisibility(View.GONE);
                    layoutAssignActive.setVisibility(View.VISIBLE);
                    viewTestAssign.setBackgroundColor(getResources().getColor(R.color.orange));
                    btnGenQuepaper.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_TD_next:
                // With no text entered, the step stops at a toast. Otherwise the name is copied to
                // the summary label that btn_genQuepaper later sends, the details bar turns green,
                // and the assignment step opens.
                if (etTDTestname.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, "Please Enter the TestName to Proceed", Toast.LENGTH_SHORT).show();
                } else {
                    tvTDTestname.setText(etTDTestname.getText().toString());
                    layoutTDInactive.setVisibility(View.VISIBLE);
                    layoutTDActive.setVisibility(View.GONE);
                    viewTD.setBackgroundColor(getResources().getColor(R.color._068f4d));
                    layoutAssignInactive.setVisibility(View.GONE);
                    layoutAssignActive.setVisibility(View.VISIBLE);
                    // The keyboard is hidden because focus leaves the name field once the details
                    // step collapses.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tvTDTestname.getWindowToken(), 0);
                }
                break;

            case R.id.cv_TD:
                // Reopens the test-details step for editing.
                if (layoutTDInactive.getVisibility() == View.VISIBLE) {
                    layoutTDInactive.setVisibility(View.GONE);
                    layoutTDActive.setVisibility(View.VISIBLE);
                    viewTD.setBackgroundColor(getResources().getColor(R.color.orange));
                }

                // Hides both assignment layouts, so the user must tap details-next again to reach
                // the assignment step.
                if (layoutAssignInactive.getVisibility() == View.VISIBLE || layoutAssignActive.getVisibility() == View.VISIBLE) {
                    layoutAssignInactive.setVisibility(View.GONE);
                    layoutAssignActive.setVisibility(View.GONE);
                    viewTestAssign.setBackgroundColor(getResources().getColor(R.color.orange));
                }
                break;

            case R.id.btn_gen_que_paper:
                // Sends the tree-path selection. listSelectedSections is declared as a List, so it
                // is cast to choose the Serializable extra overload; the cast holds because the
                // field is created as an ArrayList.
                Intent intent = new Intent(this, AdminNewTestQuestionPaper.class);
                intent.putExtra("testId", testId);
                intent.putExtra("userId", userId);
                intent.putExtra("testSelSectionList", (Serializable) listSelectedSections);
                startActivity(intent);
                break;

            case R.id.btn_gen_test:
                // Swaps the selection card for the summary card, then adds one chip per entry of
                // listSelectedSections.
                findViewById(R.id.cv_sec).setVisibility(View.VISIBLE);
                findViewById(R.id.cv_selection).setVisibility(View.GONE);
                for (int i = 0; i < listSelectedSections.size(); i++) {
                    // The item is inflated without a parent, so the layout params built below are
                    // what size and place the chip in the flexbox.
                    View newSec = LayoutInflater.from(AdminNewTestCreation2.this).inflate(R.layout.item_selected_selections, null, false);
                    FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels, 20 on the left and 20 on top, which spaces chips from
                    // each other and from the row above.
                    layoutParams.setMargins(20, 20, 0, 0);

                    // Setting layout direction on params needs API 17, so it is applied only from
                    // that version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.setLayoutDirection(ViewGroup.LAYOUT_DIRECTION_LTR);
                    }
                    TextView tvSection = newSec.findViewById(R.id.tv_sec_name);
                    tvSection.setText(listSelectedSections.get(i).getSectionName());
                    flexSections.addView(tvSection, layoutParams);
                    // When this listener fires, it empties the chips, rebinds the tree and swaps
                    // the cards back, returning the user to section selection with the current
                    // flags.
                    newSec.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            flexSections.removeAllViews();
                            // A new BranchLevelAdapter rebinds every row from listBranchDetails,
                            // so the checkboxes show the flags as they stand now.
                            branchedView.setAdapter(new BranchLevelAdapter());
                            findViewById(R.id.cv_sec).setVisibility(View.GONE);
                            findViewById(R.id.cv_selection).setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
        }
    }


    /**
     * Loads the branch, course, class and section tree for this test behind a progress dialog. The
     * HTTP call runs on a background thread, while parsing and all view updates happen in
     * onPostExecute on the main thread.
     */
    private class GetAllBranchClassCourseSections extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(AdminNewTestCreation2.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            // "null" remains the result if the call throws IOException. That text is not a JSON
            // object, so onPostExecute's parse fails into its catch, and only the dialog is
            // dismissed.
            String response = "null";
            // Connect, write and read each have a 30-second limit; a stalled server ends in an
            // IOException after that.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Query built by concatenation from the ids read in init; the schema name is a fixed
            // value.
            String getBranchDetails_URL = "https://exams.example/getAllBranchClassCourseSectionsForTest?"
                    + "schemaName=" + "eka5398"
                    + "&instId=" + instId
                    + "&roleId=" + roleId
                    + "&branchId=" + branchId
                    + "&testId=" + testId;
            Log.v(TAG, "GetAllBranchClassCourseSections request - " + getBranchDetails_URL);
            Request request = new Request.Builder()
                    .url(getBranchDetails_URL)
                    .build();
            try {
                // execute() blocks this background thread until the whole body has been read as a
                // string.
                response = client.newCall(request).execute().body().string();
                Log.v(TAG, "GetAllBranchClassCourseSections responce - " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray testSectionsObj = jsonObject.getJSONArray("testSectionsObj");

                        Gson gson = new Gson();
                        // The TypeToken keeps the generic List<TestSectionsObj> type, so Gson
                        // builds typed elements instead of generic maps.
                        Type type = new TypeToken<List<TestSectionsObj>>() {
                        }.getType();
                        // Parsing the same array twice gives two independent object trees, so
                        // ticks made in the tree adapters and ticks made through the spinners
                        // never touch each other's objects.
                        listBranchDetails.clear();
                        listBranchDetails.addAll(gson.fromJson(testSectionsObj.toString(), type));
                        testSectionsObjList.clear();
                        testSectionsObjList.addAll(gson.fromJson(testSectionsObj.toString(), type));
                        // On a fresh assignment, sections whose testAssignmentId is anything other
                        // than "0" start ticked in the spinner copy. Assign-next therefore
                        // includes them unless the user unticks them.
                        if (!rePublish) {
                            for (int b = 0; b < testSectionsObjList.size(); b++) {
                                for (int c = 0; c < testSectionsObjList.get(b).getCourses().size(); c++) {
                                    for (int cl = 0; cl < testSectionsObjList.get(b).getCourses().get(c).getClasses().size(); cl++) {
                                        for (int sec = 0; sec < testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getSections().size(); sec++) {
                                            if (!testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(sec).getTestAssignmentId().equalsIgnoreCase("0")) {
                                                testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(sec).setChecked(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // For a reassign, each section whose name equals a passed name, ignoring
                        // case, is ticked in the tree copy and added to listSelectedSections.
                        // Indices found while scanning testSectionsObjList are reused on
                        // listBranchDetails; they line up because both come from the same array.
                        if (getIntent().hasExtra("reAssign")) {
                            for (int b = 0; b < testSectionsObjList.size(); b++) {
                                for (int c = 0; c < testSectionsObjList.get(b).getCourses().size(); c++) {
                                    for (int cl = 0; cl < testSectionsObjList.get(b).getCourses().get(c).getClasses().size(); cl++) {
                                        for (int sec = 0; sec < testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getSections().size(); sec++) {
                                            // isSelected is not consulted here. Section "A"
                                            // present in two classes yields two entries, and a
                                            // name passed twice, such as "A,a", adds the same
                                            // section twice.
                                            for (String sectionName : reasignedSections) {
                                                if (testSectionsObjList.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(sec).getSectionName()
                                                        .equalsIgnoreCase(sectionName)) {

                                                    listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(sec).setChecked(true);
                                                    TestSelectedSection testSel = new TestSelectedSection();
                                                    testSel.setBranchId(listBranchDetails.get(b).getBranchId());
                                                    testSel.setBranchName(listBranchDetails.get(b).getBranchName());
                                                    testSel.setCourseName(listBranchDetails.get(b).getCourses().get(c).getCourseName());
                                                    testSel.setCourseId(listBranchDetails.get(b).getCourses().get(c).getCourseId());
                                                    testSel.setClassId(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getClassId());
                                                    testSel.setClassName(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getClassName());
                                                    testSel.setSectionId(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(sec).getSectionId());
                                                    testSel.setSectionName(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(sec).getSectionName());
                                                    testSel.setCreatedBy(userId);
                                                    listSelectedSections.add(testSel);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The reassign screen opens on the summary card with one chip per
                            // preselected section, built the same way as in the btn_gen_test case.
                            findViewById(R.id.cv_sec).setVisibility(View.VISIBLE);
                            findViewById(R.id.cv_selection).setVisibility(View.GONE);
                            for (int i = 0; i < listSelectedSections.size(); i++) {
                                View newSec = LayoutInflater.from(AdminNewTestCreation2.this).inflate(R.layout.item_selected_selections, null, false);
                                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                                        FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(20, 20, 0, 0);

                                layoutParams.setLayoutDirection(ViewGroup.LAYOUT_DIRECTION_LTR);
                                TextView tvSection = newSec.findViewById(R.id.tv_sec_name);
                                tvSection.setText(listSelectedSections.get(i).getSectionName());
                                flexSections.addView(tvSection, layoutParams);
                                // When this listener fires, it clears the chips, rebinds the tree
                                // and returns to the selection card, as in btn_gen_test.
                                newSec.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        flexSections.removeAllViews();
                                        branchedView.setAdapter(new BranchLevelAdapter());
                                        findViewById(R.id.cv_sec).setVisibility(View.GONE);
                                        findViewById(R.id.cv_selection).setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                        // Setting the branch adapter starts the spinner chain. The tree adapter is
                        // created last, so it binds the flags set above.
                        spBranch.setAdapter(new SpBranchAdapter(AdminNewTestCreation2.this, android.R.layout.simple_spinner_item, testSectionsObjList));
                        branchedView.setLayoutManager(new LinearLayoutManager(AdminNewTestCreation2.this));
                        branchLevelAdapter = new BranchLevelAdapter();
                        branchedView.setAdapter(branchLevelAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached after success, after a non-200 status and after a caught parse failure
            // alike.
            loading.dismiss();
        }
    }

    /**
     * Spinner adapter over the branch list that shows branch names in black. The base ArrayAdapter
     * would show each item's toString, so getView and getDropDownView overwrite the label text.
     */
    public class SpBranchAdapter extends ArrayAdapter<TestSectionsObj> {

        private Context context;
        private List<TestSectionsObj> branchList;

        public SpBranchAdapter(Context context, int txtViewResourceId, List<TestSectionsObj> branchList) {
            super(context, txtViewResourceId, branchList);
            this.context = context;
            this.branchList = branchList;
        }

        @Override
        public int getCount() {
            return branchList.size();
        }

        @Override
        public TestSectionsObj getItem(int position) {
            return branchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position, so ids carry no branch meaning.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base view from simple_spinner_item is a TextView, which makes this cast hold for
            // that layout.
            TextView label = (TextView) super.getView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            label.setText(branchList.get(position).getBranchName());
            return label;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView label = (TextView) super.getDropDownView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            label.setText(branchList.get(position).getBranchName());
            return label;
        }
    }

    /**
     * Same pattern as SpBranchAdapter, over one branch's course list. It wraps the live list
     * inside testSectionsObjList, so spinner positions map straight back to it.
     */
    public class SpCourseAdapter extends ArrayAdapter<Course> {
        private Context context;
        private List<Course> courseList;

        public SpCourseAdapter(Context context, int txtViewResourceId, List<Course> courseList) {
            super(context, txtViewResourceId, courseList);
            this.context = context;
            this.courseList = courseList;
        }

        @Override
        public int getCount() {
            return courseList.size();
        }

        @Override
        public Course getItem(int position) {
            return courseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Replaces the default toString text with the course name and forces black text in the
            // closed spinner.
            TextView label = (TextView) super.getView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            label.setText(courseList.get(position).getCourseName());
            return label;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView label = (TextView) super.getDropDownView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            label.setText(courseList.get(position).getCourseName());
            return label;
        }
    }

    /**
     * Same pattern over one course's classes. The fully qualified model type avoids a clash with
     * java.lang.Class.
     */
    public class SpClassAdapter extends ArrayAdapter<quaretia.io.quaretia.ModelTest.Class> {
        private Context context;
        private List<quaretia.io.quaretia.ModelTest.Class> classList;

        public SpClassAdapter(Context context, int txtViewResourceId, List<quaretia.io.quaretia.ModelTest.Class> classList) {
            super(context, txtViewResourceId, classList);
            this.context = context;
            this.classList = classList;
        }

        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public quaretia.io.quaretia.ModelTest.Class getItem(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView label = (TextView) super.getView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            label.setText(classList.get(position).getClassName());
            return label;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView label = (TextView) super.getDropDownView(position, convertView, parent);
            label.setTextColor(Color.BLACK);
            label.setText(classList.get(position).getClassName());
            return label;
        }
    }


    /**
     * Checkbox list of one class's sections for the spinner path. Ticks are written back through
     * the current spinner positions into testSectionsObjList rather than through secList.
     */
    class SecRecyclerAdapter extends RecyclerView.Adapter<SecRecyclerAdapter.ViewHolder> {

        List<Section> secList;

        SecRecyclerAdapter(List<Section> secList) {
            this.secList = secList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AdminNewTestCreation2.this).inflate(R.layout.layout_item_checkbox, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SecRecyclerAdapter.ViewHolder holder, int position) {
            holder.cbOp.setText(secList.get(position).getSectionName());
            holder.cbOp.setId(position);
            // State is applied before the listener below is attached, so this setChecked is not
            // handled by the listener created in this bind.
            if (secList.get(position).getChecked()) {
                holder.cbOp.setChecked(true);
            } else {
                holder.cbOp.setChecked(false);
            }
            // The row position and all three spinner positions are read when the box changes, so
            // they must still point at the class whose sections are listed. Picking a class
            // replaces this adapter, which keeps them in step.
            holder.cbOp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        testSectionsObjList.get(spBranch.getSelectedItemPosition()).getCourses().get(spCourse.getSelectedItemPosition()).getClasses().get(spClass.getSelectedItemPosition()).getSections().get(position).setChecked(true);
                    } else {
                        testSectionsObjList.get(spBranch.getSelectedItemPosition()).getCourses().get(spCourse.getSelectedItemPosition()).getClasses().get(spClass.getSelectedItemPosition()).getSections().get(position).setChecked(false);

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return secList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbOp;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                cbOp = itemView.findViewById(R.id.cb_option);
            }
        }
    }

    /**
     * Top level of the nested checkbox tree, with one row per branch in listBranchDetails. Each
     * row holds a course list, which holds class lists, which hold section rows.
     */
    class BranchLevelAdapter extends RecyclerView.Adapter<BranchLevelAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AdminNewTestCreation2.this).inflate(R.layout.expanded_list_group, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            viewHolder.tvBname.setText(listBranchDetails.get(position).getBranchName());
            List<Course> listCourses = listBranchDetails.get(position).getCourses();
            // Each bind gives the child list a new layout manager and adapter over this branch's
            // courses, so notifyDataSetChanged rebuilds the whole subtree from the current flags.
            viewHolder.rvCourses.setLayoutManager(new LinearLayoutManager(AdminNewTestCreation2.this));
            viewHolder.rvCourses.setAdapter(new CourseLevelAdapter(listCourses));
            if (listBranchDetails.get(position).getChecked()) {
                viewHolder.cbOptions.setChecked(true);
            } else {
                viewHolder.cbOptions.setChecked(false);
            }
            // isPressed is true only during a user touch, so the setChecked calls made while
            // binding and refreshing neither cascade nor change the selection.
            viewHolder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        if (isChecked) {
                            listBranchDetails.get(position).setChecked(true);
                            // Ticking a branch ticks every course, class and section under it and
                            // adds each section not already selected, so ticking it again adds no
                            // duplicates.
                            for (int j = 0; j < listBranchDetails.get(position).getCourses().size(); j++) {
                                listBranchDetails.get(position).getCourses().get(j).setChecked(true);
                                for (int k = 0; k < listBranchDetails.get(position).getCourses().get(j).getClasses().size(); k++) {
                                    listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).setChecked(true);
                                    for (int l = 0; l < listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getSections().size(); l++) {
                                        listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getSections().get(l).setChecked(true);
                                        if (!isSelected(listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getSections().get(l))) {
                                            TestSelectedSection testSel = new TestSelectedSection();
                                            testSel.setBranchId(listBranchDetails.get(position).getBranchId());
                                            testSel.setBranchName(listBranchDetails.get(position).getBranchName());
                                            testSel.setCourseName(listBranchDetails.get(position).getCourses().get(j).getCourseName());
                                            testSel.setCourseId(listBranchDetails.get(position).getCourses().get(j).getCourseId());
                                            testSel.setClassId(listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getClassId());
                                            testSel.setClassName(listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getClassName());
                                            testSel.setSectionId(listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getSections().get(l).getSectionId());
                                            testSel.setSectionName(listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getSections().get(l).getSectionName());
                                            testSel.setCreatedBy(userId);
                                            listSelectedSections.add(testSel);
                                        }
                                    }
                                }
                            }

                            // Rebinds all branch rows so every nested list redraws with the new
                            // flags.
                            notifyDataSetChanged();
                        } else {
                            // Unticking clears the flags down the whole branch and drops every
                            // selection entry whose section id matches a section in it.
                            listBranchDetails.get(position).setChecked(false);
                            for (int j = 0; j < listBranchDetails.get(position).getCourses().size(); j++) {
                                listBranchDetails.get(position).getCourses().get(j).setChecked(false);
                                for (int k = 0; k < listBranchDetails.get(position).getCourses().get(j).getClasses().size(); k++) {
                                    listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).setChecked(false);
                                    for (int l = 0; l < listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getSections().size(); l++) {
                                        listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getSections().get(l).setChecked(false);
                                        // remove(s--) steps back after a removal so the entry that
                                        // slid into slot s is still checked. For example, removing
                                        // id 7 from [7,7,9] gives [7,9], then [9], with s back at
                                        // 0, and 9 is kept.
                                        for (int s = 0; s < listSelectedSections.size(); s++) {
                                            if (listSelectedSections.get(s).getSectionId().equals(listBranchDetails.get(position).getCourses().get(j).getClasses().get(k).getSections().get(l).getSectionId()))
                                                listSelectedSections.remove(s--);
                                        }
                                    }
                                }
                            }

                            notifyDataSetChanged();
                        }
                    }
                }
            });
            // Tapping the row shows or hides its course list and swaps the arrow icon. The
            // expanded state is held only by the child list's visibility.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.rvCourses.getVisibility() == View.VISIBLE) {
                        viewHolder.rvCourses.setVisibility(View.GONE);
                        viewHolder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
                    } else {
                        viewHolder.rvCourses.setVisibility(View.VISIBLE);
                        viewHolder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listBranchDetails.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvBname;
            RecyclerView rvCourses;
            CheckBox cbOptions;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvBname = itemView.findViewById(R.id.tv_group);
                rvCourses = itemView.findViewById(R.id.rv_courses);
                cbOptions = itemView.findViewById(R.id.cb_group);
            }
        }
    }

    /**
     * Middle level of the tree for one branch's courses. Each row holds a class list and a
     * checkbox that cascades to the course's classes and sections.
     */
    class CourseLevelAdapter extends RecyclerView.Adapter<CourseLevelAdapter.ViewHolder> {
        List<Course> listCourses;

        CourseLevelAdapter(List<Course> listCourses) {
            this.listCourses = listCourses;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AdminNewTestCreation2.this).inflate(R.layout.expanded_list_group_mid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            viewHolder.tvBname.setText(listCourses.get(position).getCourseName());
            List<quaretia.io.quaretia.ModelTest.Class> listClasses = listCourses.get(position).getClasses();
            viewHolder.rvCourses.setLayoutManager(new LinearLayoutManager(AdminNewTestCreation2.this));
            viewHolder.rvCourses.setAdapter(new ClassLevelAdapter(listClasses));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.rvCourses.getVisibility() == View.VISIBLE) {
                        viewHolder.rvCourses.setVisibility(View.GONE);
                        viewHolder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
                    } else {
                        viewHolder.rvCourses.setVisibility(View.VISIBLE);
                        viewHolder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
                    }
                }
            });
            if (listCourses.get(position).getChecked()) {
                viewHolder.cbOptions.setChecked(true);
            } else {
                viewHolder.cbOptions.setChecked(false);
            }
            viewHolder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        // The branch is found by comparing its course list with this adapter's
                        // list using List.equals, and the course by equals against each entry. If
                        // nothing matches, both stay 0 and the first branch's first course is the
                        // one changed; with several matches the last one wins.
                        int bpos = 0, cpos = 0;
                        for (int b = 0; b < listBranchDetails.size(); b++) {
                            if (listBranchDetails.get(b).getCourses().equals(listCourses)) {
                                bpos = b;
                                for (int c = 0; c < listCourses.size(); c++) {
                                    if (listCourses.get(position).equals(listBranchDetails.get(b).getCourses().get(c)))
                                        cpos = c;
                                }
                            }
                        }
                        // Ticking a course ticks all of its classes and sections and adds each
                        // section not yet in listSelectedSections.
                        if (isChecked) {
                            listBranchDetails.get(bpos).getCourses().get(cpos).setChecked(true);
                            for (int k = 0; k < listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().size(); k++) {
                                listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).setChecked(true);
                                for (int l = 0; l < listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getSections().size(); l++) {
                                    listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getSections().get(l).setChecked(true);
                                    if (!isSelected(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getSections().get(l))) {
                                        TestSelectedSection testSel = new TestSelectedSection();
                                        testSel.setBranchId(listBranchDetails.get(bpos).getBranchId());
                                        testSel.setBranchName(listBranchDetails.get(bpos).getBranchName());
                                        testSel.setCourseName(listBranchDetails.get(bpos).getCourses().get(cpos).getCourseName());
                                        testSel.setCourseId(listBranchDetails.get(bpos).getCourses().get(cpos).getCourseId());
                                        testSel.setClassId(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getClassId());
                                        testSel.setClassName(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getClassName());
                                        testSel.setSectionId(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getSections().get(l).getSectionId());
                                        testSel.setSectionName(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getSections().get(l).getSectionName());
                                        testSel.setCreatedBy(userId);
                                        listSelectedSections.add(testSel);
                                    }
                                }
                            }

                            // Refreshes only this course list; the branch row's checkbox keeps its
                            // own flag.
                            notifyDataSetChanged();
                        } else {
                            // Unticking clears the course's flags downward and removes matching
                            // selection entries with the same step-back removal used at branch
                            // level.
                            listBranchDetails.get(bpos).getCourses().get(cpos).setChecked(false);
                            for (int k = 0; k < listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().size(); k++) {
                                listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).setChecked(false);
                                for (int l = 0; l < listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getSections().size(); l++) {
                                    listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getSections().get(l).setChecked(false);
                                    for (int s = 0; s < listSelectedSections.size(); s++) {
                                        if (listSelectedSections.get(s).getSectionId().equals(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(k).getSections().get(l).getSectionId()))
                                            listSelectedSections.remove(s--);
                                    }
                                }
                            }

                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listCourses.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvBname;
            RecyclerView rvCourses;
            CheckBox cbOptions;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvBname = itemView.findViewById(R.id.tv_group);
                rvCourses = itemView.findViewById(R.id.rv_courses);
                cbOptions = itemView.findViewById(R.id.cb_group);
            }
        }
    }

    /**
     * Third level of the tree, for one course's classes. It reuses the mid-level row layout, whose
     * inner list here holds section rows.
     */
    class ClassLevelAdapter extends RecyclerView.Adapter<ClassLevelAdapter.ViewHolder> {
        List<quaretia.io.quaretia.ModelTest.Class> listClasses;

        ClassLevelAdapter(List<quaretia.io.quaretia.ModelTest.Class> listClasses) {
            this.listClasses = listClasses;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AdminNewTestCreation2.this).inflate(R.layout.expanded_list_group_mid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            viewHolder.tvBname.setText(listClasses.get(position).getClassName());
            List<Section> listSections = listClasses.get(position).getSections();
            viewHolder.rvCourses.setLayoutManager(new LinearLayoutManager(AdminNewTestCreation2.this));
            viewHolder.rvCourses.setAdapter(new SectionLevelAdapter(listSections));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.rvCourses.getVisibility() == View.VISIBLE) {
                        viewHolder.rvCourses.setVisibility(View.GONE);
                        viewHolder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
                    } else {
                        viewHolder.rvCourses.setVisibility(View.VISIBLE);
                        viewHolder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
                    }
                }
            });
            if (listClasses.get(position).getChecked()) {
                viewHolder.cbOptions.setChecked(true);
            } else {
                viewHolder.cbOptions.setChecked(false);
            }
            viewHolder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        // The position is found by searching the whole tree for a class equal to
                        // this row's class. It stays 0,0,0 if none is found, and the last match
                        // wins if several are equal.
                        int bpos = 0, cpos = 0, clpos = 0;
                        for (int b = 0; b < listBranchDetails.size(); b++) {
                            for (int c = 0; c < listBranchDetails.get(b).getCourses().size(); c++) {
                                for (int cl = 0; cl < listBranchDetails.get(b).getCourses().get(c).getClasses().size(); cl++) {
                                    if (listClasses.get(position).equals(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl))) {
                                        bpos = b;
                                        cpos = c;
                                        clpos = cl;
                                    }
                                }
                            }
                        }
                        // Ticking a class ticks each of its sections and adds those not yet
                        // selected, checked by section id.
                        if (isChecked) {
                            listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).setChecked(true);
                            for (int l = 0; l < listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getSections().size(); l++) {
                                listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getSections().get(l).setChecked(true);
                                if (!isSelected(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getSections().get(l))) {
                                    TestSelectedSection testSel = new TestSelectedSection();
                                    testSel.setBranchId(listBranchDetails.get(bpos).getBranchId());
                                    testSel.setBranchName(listBranchDetails.get(bpos).getBranchName());
                                    testSel.setCourseName(listBranchDetails.get(bpos).getCourses().get(cpos).getCourseName());
                                    testSel.setCourseId(listBranchDetails.get(bpos).getCourses().get(cpos).getCourseId());
                                    testSel.setClassId(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getClassId());
                                    testSel.setClassName(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getClassName());
                                    testSel.setSectionId(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getSections().get(l).getSectionId());
                                    testSel.setSectionName(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getSections().get(l).getSectionName());
                                    testSel.setCreatedBy(userId);
                                    listSelectedSections.add(testSel);
                                }
                            }

                            // Only this class list redraws; the course and branch checkboxes above
                            // keep their flags.
                            notifyDataSetChanged();
                        } else {
                            // Unticking clears the class and its sections and removes every
                            // selection entry that carries one of their ids.
                            listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).setChecked(false);
                            for (int l = 0; l < listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getSections().size(); l++) {
                                listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getSections().get(l).setChecked(false);
                                for (int s = 0; s < listSelectedSections.size(); s++) {
                                    if (listSelectedSections.get(s).getSectionId().equals(listBranchDetails.get(bpos).getCourses().get(cpos).getClasses().get(clpos).getSections().get(l).getSectionId()))
                                        listSelectedSections.remove(s--);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listClasses.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvBname;
            RecyclerView rvCourses;
            CheckBox cbOptions;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvBname = itemView.findViewById(R.id.tv_group);
                rvCourses = itemView.findViewById(R.id.rv_courses);
                cbOptions = itemView.findViewById(R.id.cb_group);
            }
        }
    }

    /**
     * Leaf rows of the tree, each a section label with a checkbox. A tick is applied to every
     * section in listBranchDetails equal to this row's section, which includes the row's own
     * object.
     */
    class SectionLevelAdapter extends RecyclerView.Adapter<SectionLevelAdapter.ViewHolder> {
        List<Section> listSection;

        SectionLevelAdapter(List<Section> listSection) {
            this.listSection = listSection;
        }

        @NonNull
        @Override
        public SectionLevelAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AdminNewTestCreation2.this).inflate(R.layout.expanded_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final SectionLevelAdapter.ViewHolder viewHolder, final int position) {
            viewHolder.tvBname.setText(listSection.get(position).getSectionName());
            Log.v(TAG, "sections " + listSection.get(position).getSectionName());
            // The checkbox mirrors the section's flag; the listener below ignores this
            // programmatic change through its isPressed guard.
            if (listSection.get(position).getChecked()) {
                viewHolder.cbOptions.setChecked(true);
            } else {
                viewHolder.cbOptions.setChecked(false);
            }
            viewHolder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        // Searches the full tree rather than using listSection directly. For each
                        // equal section, the flag is set, the selection is updated and this list
                        // is refreshed.
                        for (int b = 0; b < listBranchDetails.size(); b++) {
                            for (int c = 0; c < listBranchDetails.get(b).getCourses().size(); c++) {
                                for (int cl = 0; cl < listBranchDetails.get(b).getCourses().get(c).getClasses().size(); cl++) {
                                    for (int s = 0; s < listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().size(); s++) {
                                        if (listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s).equals(listSection.get(position))) {
                                            if (isChecked) {
                                                listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s).setChecked(true);
                                                // The isSelected guard keeps a section from being
                                                // listed twice when it was already added by a
                                                // branch, course or class tick.
                                                if (!isSelected(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s))) {
                                                    TestSelectedSection testSel = new TestSelectedSection();
                                                    testSel.setBranchId(listBranchDetails.get(b).getBranchId());
                                                    testSel.setBranchName(listBranchDetails.get(b).getBranchName());
                                                    testSel.setCourseName(listBranchDetails.get(b).getCourses().get(c).getCourseName());
                                                    testSel.setCourseId(listBranchDetails.get(b).getCourses().get(c).getCourseId());
                                                    testSel.setClassId(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getClassId());
                                                    testSel.setClassName(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getClassName());
                                                    testSel.setSectionId(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s).getSectionId());
                                                    testSel.setSectionName(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s).getSectionName());
                                                    testSel.setCreatedBy(userId);
                                                    listSelectedSections.add(testSel);
                                                }
                                                notifyDataSetChanged();
                                            } else {
                                                listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s).setChecked(false);
                                                // j-- keeps the scan on the entry that slid into the
                                                // removed slot, so repeated entries for one section
                                                // id are all removed.
                                                for (int j = 0; j < listSelectedSections.size(); j++) {
                                                    if (listSelectedSections.get(j).getSectionId().equals(listBranchDetails.get(b).getCourses().get(c).getClasses().get(cl).getSections().get(s).getSectionId()))
                                                        listSelectedSections.remove(j--);
                                                }
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listSection.size();
        }

        /**
         * Leaf rows use the tv_child and cb_child ids, unlike the group rows, which use tv_group
         * and cb_group.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvBname;
            CheckBox cbOptions;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvBname = itemView.findViewById(R.id.tv_child);
                cbOptions = itemView.findViewById(R.id.cb_child);
            }
        }
    }
}
