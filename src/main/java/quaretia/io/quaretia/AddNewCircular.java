package quaretia.io.quaretia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.Classes;
import quaretia.io.quaretia.Model.CollegeInfo;
import quaretia.io.quaretia.Model.Courses;
import quaretia.io.quaretia.Model.STudentEditCC;
import quaretia.io.quaretia.Model.Section;
import quaretia.io.quaretia.Model.StaffDetailsCC;
import quaretia.io.quaretia.Model.StaffEditCC;
import quaretia.io.quaretia.Model.StudentObjectCC;
import quaretia.io.quaretia.Model.UserTypesCC;
import quaretia.io.quaretia.Model.UsersEditCC;
import quaretia.io.quaretia.Utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating a circular, or editing one when the intent carries an "id" extra. The
 * audience is picked as staff by branch, and as students or parents by branch, course, class and
 * section.
 */
public class AddNewCircular extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = "AppLog -" + AddNewCircular.class.getName();
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    AdminObj adminObj;
    SimpleDateFormat displaysdf = new SimpleDateFormat("dd MMMM, yyyy");
    String filePath = "";
    List<CollegeInfo> listBranchDetails = new ArrayList<>();
    List<CollegeInfo> listBranches = new ArrayList<>();
    List<CollegeInfo> listBranchSections = new ArrayList<>();
    List<StaffEditCC> listEditStaff = new ArrayList<>();
    List<STudentEditCC> listEditStudent = new ArrayList<>();
    List<UsersEditCC> listEditUsers = new ArrayList<>();
    List<StaffDetailsCC> listStaffDetails = new ArrayList<>();
    List<StudentObjectCC> listStudents = new ArrayList<>();
    List<UserTypesCC> listUsers = new ArrayList<>();
    List<UserTypesCC> listUsersResp = new ArrayList<>();
    String req_date = "";
    boolean toggle = false;
    TabAdapter adapter;
    Calendar calendar;
    String[] type = {"PTM", "Sports"};
    Uri imgUri = null;
    ViewPager pagerCC;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_add)
    LinearLayout llAttachment;
    @BindView(R.id.tv_img_name)
    TextView tvImgName;
    @BindView(R.id.sp_type)
    Spinner spType;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_options_overlay)
    ImageView ivOverlay;
    @BindView(R.id.rv_expanded_menu)
    RecyclerView branchedView;
    @BindView(R.id.cb_parent)
    CheckBox cbParent;
    @BindView(R.id.cb_student)
    CheckBox cbStudent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_circular);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();
    }

    private void init() {
        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        // Reads the admin saved as JSON under "adminObj". Gson returns null for an empty string,
        // so with nothing stored adminObj is null and the later calls on it throw.
        adminObj = new Gson().fromJson(sh_Pref.getString("adminObj", ""), AdminObj.class);
        // Tabs are added in the order Staff, Student, Parent; the pager index follows this order.
        adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment(new StaffAddCircular(), "Staff");
        adapter.addFragment(new StudentAndParentAddCircular(), "Student");
        adapter.addFragment(new StudentAndParentAddCircular(), "Parent");

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_test_item, type);
        arrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spType.setAdapter(arrayAdapter);
        calendar = Calendar.getInstance();
        tvDate.setPaintFlags(tvDate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar(tvDate);
            }
        });
        // An "id" extra puts the screen in edit mode. Name and date come from the extras, and the
        // stored circular is loaded before the branches. Without the extra, branches load directly
        // and the date stays "" until one is picked.
        if (getIntent().hasExtra("id")) {
            etName.setText(getIntent().getStringExtra("name"));
            tvDate.setText(getIntent().getStringExtra("date"));
            req_date = getIntent().getStringExtra("date");
            new GetEditCircular().execute(getIntent().getStringExtra("id"));
        } else {
            new GetAllBranches().execute();
            // Tapping the attachment row hides it, which drops the attachment, because save
            // uploads a file only while this row is visible.
            llAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llAttachment.setVisibility(View.GONE);
                }
            });
        }

        cbParent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // listBranchDetails is refilled from listBranchSections with the same element
                // objects. Every tick set here or in the nested adapters therefore also lands in
                // listBranchSections. Only branch ticks are reset; course, class and section ticks
                // carry over from earlier changes.
                listBranchDetails.clear();
                listBranchDetails.addAll(getBranchCourseClassSections());
                for (int i = 0; i < listBranchDetails.size(); i++) {
                    listBranchDetails.get(i).setChecked(false);
                }
                if (getIntent().hasExtra("id")) {
                    for (int i = 0; i < listEditStudent.size(); i++) {
                        for (int l = 0; l < listBranchDetails.size(); l++) {
                            for (int m = 0; m < listBranchDetails.get(l).getCourses().size(); m++) {
                                for (int p = 0; p < listBranchDetails.get(l).getCourses().get(m).getClasses().size(); p++) {
                                    for (int q = 0; q < listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().size(); q++) {
                                        // Section ids arrive as strings and must parse as
                                        // integers; a non-numeric id throws NumberFormatException
                                        // here. Every stored student row is compared with every
                                        // section, so the cost grows with both sizes.
                                        if (listEditStudent.get(i).getSectionId() == Integer.parseInt(listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).getSectionId())) {
                                            listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Ticks roll upward. A class is ticked when all its sections are, a course
                    // when all its classes are, and a branch when all its courses are. A level
                    // with no children counts as fully ticked, since a count of 0 equals a size of
                    // 0. This pass only sets ticks and never clears them.
                    for (int l = 0; l < listBranchDetails.size(); l++) {
                        int checkedCourses = 0;
                        for (int m = 0; m < listBranchDetails.get(l).getCourses().size(); m++) {
                            int checkedClasses = 0;
                            for (int p = 0; p < listBranchDetails.get(l).getCourses().get(m).getClasses().size(); p++) {
                                int checkedSections = 0;
                                for (int q = 0; q < listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().size(); q++) {
                                    if (listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).isChecked()) {
                                        checkedSections++;
                                    }
                                }
                                if (checkedSections == listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().size()) {
                                    listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).setChecked(true);
                                    checkedClasses++;
                                }
                            }
                            if (checkedClasses == listBranchDetails.get(l).getCourses().get(m).getClasses().size()) {
                                listBranchDetails.get(l).getCourses().get(m).setChecked(true);
                                checkedCourses++;
                            }
                        }
                        if (checkedCourses == listBranchDetails.get(l).getCourses().size()) {
                            listBranchDetails.get(l).setChecked(true);
                        }
                    }
                }
                // Only a tap by the user rebuilds the tree view and changes listUsers. When
                // GetAllBranches calls setChecked for a stored circular, the steps above still
                // tick the tree. The stored user type is added there instead, so it is not added
                // twice.
                if (compoundButton.isPressed()) {
                    branchedView.setLayoutManager(new LinearLayoutManager(AddNewCircular.this));
                    branchedView.setAdapter(new BranchLevelAdapter());
                    if (isChecked) {
                        // In listUsers, 3 marks parents, 2 students and 1 staff.
                        UserTypesCC userTypesCC = new UserTypesCC();
                        userTypesCC.setUserType(3);
                        listUsers.add(userTypesCC);
                    } else {
                        for (int i = 0; i < listUsers.size(); i++) {
                            if (listUsers.get(i).getUserType() == 3) {
                                listUsers.remove(i);
                            }
                        }
                    }
                }
            }
        });
        // Mirrors the parent box above, for students, whose user type is 2.
        cbStudent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                listBranchDetails.clear();
                listBranchDetails.addAll(getBranchCourseClassSections());
                for (int i = 0; i < listBranchDetails.size(); i++) {
                    listBranchDetails.get(i).setChecked(false);
                }
                if (getIntent().hasExtra("id")) {
                    for (int i = 0; i < listEditStudent.size(); i++) {
                        for (int l = 0; l < listBranchDetails.size(); l++) {
                            for (int m = 0; m < listBranchDetails.get(l).getCourses().size(); m++) {
                                for (int p = 0; p < listBranchDetails.get(l).getCourses().get(m).getClasses().size(); p++) {
                                    for (int q = 0; q < listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().size(); q++) {
                                        if (listEditStudent.get(i).getSectionId() == Integer.parseInt(listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).getSectionId())) {
                                            listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    for (int l = 0; l < listBranchDetails.size(); l++) {
                        int checkedCourses = 0;
                        for (int m = 0; m < listBranchDetails.get(l).getCourses().size(); m++) {
                            int checkedClasses = 0;
                            for (int p = 0; p < listBranchDetails.get(l).getCourses().get(m).getClasses().size(); p++) {
                                int checkedSections = 0;
                                for (int q = 0; q < listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().size(); q++) {
                                    if (listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).isChecked()) {
                                        checkedSections++;
                                    }
                                }
                                if (checkedSections == listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().size()) {
                                    listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).setChecked(true);
                                    checkedClasses++;
                                }
                            }
                            if (checkedClasses == listBranchDetails.get(l).getCourses().get(m).getClasses().size()) {
                                listBranchDetails.get(l).getCourses().get(m).setChecked(true);
                                checkedCourses++;
                            }
                        }
                        if (checkedCourses == listBranchDetails.get(l).getCourses().size()) {
                            listBranchDetails.get(l).setChecked(true);
                        }
                    }
                }
                if (compoundButton.isPressed()) {
                    branchedView.setLayoutManager(new LinearLayoutManager(AddNewCircular.this));
                    branchedView.setAdapter(new BranchLevelAdapter());
                    if (isChecked) {
                        UserTypesCC userTypesCC = new UserTypesCC();
                        userTypesCC.setUserType(2);
                        listUsers.add(userTypesCC);
                    } else {
                        for (int i = 0; i < listUsers.size(); i++) {
                            if (listUsers.get(i).getUserType() == 2) {
                                listUsers.remove(i);
                            }
                        }
                    }
                }
            }
        });

    }

    public void showCalendar(View view) {
        // The picker opens at the day captured in init. onDateSet does not move calendar, so
        // reopening starts from there again, not from the picked date.
        DatePickerDialog pickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months run from 0, so 1 is added. Neither string is zero-padded. Day 5 with
        // picker month 2 shows as "5-3-" followed by the year, and is sent as the year followed by
        // "-3-5".
        month = month + 1;
        tvDate.setText(day + "-" + month + "-" + year);
        req_date = year + "-" + month + "-" + day;
    }

    @OnClick({R.id.btn_add_pdf, R.id.btn_save_cc, R.id.btn_staff_option})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_pdf:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_staff_option:
                UserTypesCC userTypesCC = new UserTypesCC();
                userTypesCC.setUserType(1);
                listUsers.add(userTypesCC);
                branchedView.setAdapter(new StaffAdapter());
                break;
            case R.id.btn_save_cc:
                if (getIntent().hasExtra("id")) {
                    // Reconciles ticked staff branches with the stored staff rows. A ticked branch
                    // that has stored rows has them taken out of listEditStaff. A ticked branch
                    // with none is added as a new row with detail id 0. Stored rows of unticked
                    // branches stay in the list. Ids are compared as text, with the stored int
                    // turned into a string.
                    for (int a = 0; a < listBranches.size(); a++) {
                        if (listBranches.get(a).getChecked()) {
                            int matched = 0;
                            for (int b = 0; b < listEditStaff.size(); b++) {
                                if (listBranches.get(a).getBranchId().equalsIgnoreCase(listEditStaff.get(b).getBranchId() + "")) {
                                    matched += 1;
                                    // b-- keeps the index on the element that slides into the
                                    // removed slot, so the next stored row is still checked.
                                    listEditStaff.remove(b--);
                                }
                            }
                            if (matched == 0) {
                                StaffEditCC editCC = new StaffEditCC();
                                editCC.setBranchId(Integer.parseInt(listBranches.get(a).getBranchId()));
                                editCC.setAcademicTransactionDetailId(0);
                                listEditStaff.add(editCC);
                            }
                        }
                    }
                    // The same reconciliation runs for ticked sections, matched on branch, course,
                    // class and section id together. A ticked section with no stored row is added
                    // with detail id 0; its ids must parse as integers.
                    for (int l = 0; l < listBranchDetails.size(); l++) {
                        for (int m = 0; m < listBranchDetails.get(l).getCourses().size(); m++) {
                            for (int p = 0; p < listBranchDetails.get(l).getCourses().get(m).getClasses().size(); p++) {
                                for (int q = 0; q < listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().size(); q++) {
                                    if (listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).isChecked()) {
                                        int matched = 0;
                                        for (int i = 0; i < listEditStudent.size(); i++) {
                                            if ((listEditStudent.get(i).getBranchId() + "").equalsIgnoreCase(listBranchDetails.get(l).getBranchId()) &&
                                                    (listEditStudent.get(i).getCourseId() + "").equalsIgnoreCase(listBranchDetails.get(l).getCourses().get(m).getCourseId()) &&
                                                    (listEditStudent.get(i).getClassId() + "").equalsIgnoreCase(listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getClassId()) &&
                                                    (listEditStudent.get(i).getSectionId() + "").equalsIgnoreCase(listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).getSectionId())) {
                                                matched += 1;
                                                listEditStudent.remove(i);
                                            }
                                        }
                                        if (matched == 0) {
                                            STudentEditCC student = new STudentEditCC();
                                            student.setBranchId(Integer.parseInt(listBranchDetails.get(l).getBranchId()));
                                            student.setCourseId(Integer.parseInt(listBranchDetails.get(l).getCourses().get(m).getCourseId()));
                                            student.setClassId(Integer.parseInt(listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getClassId()));
                                            student.setSectionId(Integer.parseInt(listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).getSectionId()));
                                            student.setAcademicTransactionDetailId(0);
                                            listEditStudent.add(student);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    new PostEditCircular().execute(getIntent().getStringExtra("id"), etName.getText().toString(), adminObj.getUserId() + "");
                } else {
                    // Create mode rebuilds the staff payload from scratch on each save, so
                    // repeated saves do not pile up rows.
                    listStaffDetails.clear();
                    // Staff branches are collected only while listUsers holds a type-1 entry.
                    // GetAllBranches adds one on every load.
                    for (int a = 0; a < listUsers.size(); a++) {
                        if (listUsers.get(a).getUserType() == 1) {
                            for (int b = 0; b < listBranches.size(); b++) {
                                if (listBranches.get(b).getChecked()) {
                                    StaffDetailsCC staffDetailsCC = new StaffDetailsCC();
                                    staffDetailsCC.setBranchId(listBranches.get(b).getBranchId());
                                    // contains relies on StaffDetailsCC.equals. It keeps a branch
                                    // from being added twice when listUsers holds more than one
                                    // type-1 entry.
                                    if (!listStaffDetails.contains(staffDetailsCC)) {
                                        listStaffDetails.add(staffDetailsCC);
                                    }
                                }
                            }
                        }
                        if (listUsers.get(a).getUserType() == 2 || listUsers.get(a).getUserType() == 3) {
                            // listStudents is cleared at each student or parent entry. With both
                            // types present, every ticked section is therefore sent once, not
                            // twice.
                            listStudents.clear();
                            for (int l = 0; l < listBranchDetails.size(); l++) {
                                for (int m = 0; m < listBranchDetails.get(l).getCourses().size(); m++) {
                                    for (int p = 0; p < listBranchDetails.get(l).getCourses().get(m).getClasses().size(); p++) {
                                        for (int q = 0; q < listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().size(); q++) {
                                            if (listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).isChecked()) {
                                                StudentObjectCC objectCC = new StudentObjectCC();
                                                objectCC.setBranchId(listBranchDetails.get(l).getBranchId() + "");
                                                objectCC.setCourseId(listBranchDetails.get(l).getCourses().get(m).getCourseId() + "");
                                                objectCC.setClassId(listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getClassId() + "");
                                                objectCC.setSectionId(listBranchDetails.get(l).getCourses().get(m).getClasses().get(p).getSections().get(q).getSectionId() + "");
                                                listStudents.add(objectCC);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    new PostCircular().execute(etName.getText().toString(), adminObj.getUserId() + "");
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker was cancelled or returned nothing
        if (data == null || data.getData() == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A visible attachment row is what marks the picked file for upload at save time.
        llAttachment.setVisibility(View.VISIBLE);
        imgUri = data.getData();
        File imageFile = new File(imgUri.toString());
        imageFile.getAbsolutePath();
        String dataString = imgUri.toString();
        String displayName = null;
        // A content URI takes its name from the provider's DISPLAY_NAME column, and a file URI
        // takes the last path segment. Any other scheme leaves the name null and the label empty.
        if (dataString.startsWith("content://")) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(imgUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (dataString.startsWith("file://")) {
            displayName = imageFile.getName();
        }
        tvImgName.setText(displayName);

        super.onActivityResult(requestCode, resultCode, data);
    }

    public List<CollegeInfo> getBranchCourseClassSections() {
        return listBranchSections;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Loads every branch with its courses, classes and sections for the stored schema and
     * institution. It then fills the staff list and the student and parent tree and, in edit mode,
     * ticks what was stored.
     */
    private class GetAllBranches extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/" + "getAllBranchClassCourseSections?" +
                            "schemaName=" + sh_Pref.getString("schema", "") + "&instId=" + adminObj.getInstId() + "")
                    .build();

            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure returns the text "null", not a null reference, so onPostExecute
                // still parses it. That text is not a JSON object, so the JSONException is caught
                // and the lists stay as they were.
                return "null";
            }

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject branchObject = new JSONObject(s);
                    JSONArray jsonArray = branchObject.getJSONArray("collegesInfo");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<CollegeInfo>>() {
                    }.getType();
                    listBranches.clear();
                    listBranches.addAll(gson.fromJson(jsonArray.toString(), listType));
                    // the students' and parents' tree ticks its own copies, so that it leaves the staff's branches as ticked
                    listBranchSections.clear();
                    listBranchSections.addAll(gson.fromJson(jsonArray.toString(), listType));
                    if (getIntent().hasExtra("id")) {
                        // ticks the stored audience now that the sections are loaded, so that its boxes tick the stored sections too
                        for (int a = 0; a < listEditUsers.size(); a++) {
                            UserTypesCC stored = new UserTypesCC();
                            // Stored user types arrive as strings and must parse as integers. Only
                            // types 2 and 3 are handled in this loop; staff is handled below.
                            stored.setUserType(Integer.parseInt(listEditUsers.get(a).getUserType()));
                            if (stored.getUserType() == 2) {
                                // setChecked fires this box's listener, which ticks the stored
                                // sections in the tree. The type is added here by hand because
                                // that listener only touches listUsers on a tap.
                                cbStudent.setChecked(true);
                                listUsers.add(stored);
                            }
                            if (stored.getUserType() == 3) {
                                cbParent.setChecked(true);
                                listUsers.add(stored);
                            }
                        }
                        // Staff branches are ticked from the stored staff rows only when the
                        // stored users include type 1.
                        for (int x1 = 0; x1 < listEditUsers.size(); x1++) {
                            if (listEditUsers.get(x1).getUserType().equalsIgnoreCase("1")) {
                                for (int a = 0; a < listEditStaff.size(); a++) {
                                    for (int b = 0; b < listBranches.size(); b++) {
                                        if (listEditStaff.get(a).getBranchId() == Integer.parseInt(listBranches.get(b).getBranchId())) {
                                            listBranches.get(b).setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Type 1 is added on every load, in both create and edit mode, since the staff
                    // list is the view shown first.
                    UserTypesCC userTypesCC = new UserTypesCC();
                    userTypesCC.setUserType(1);
                    listUsers.add(userTypesCC);
                    branchedView.setLayoutManager(new LinearLayoutManager(AddNewCircular.this));
                    branchedView.setAdapter(new StaffAdapter());
                    pagerCC = findViewById(R.id.pager_cc);
                    // The pager gets its adapter only once the branch data is in, so the tabs
                    // never show before the lists they depend on.
                    pagerCC.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Top level of the student and parent tree, one row per branch in listBranchDetails. Each row
     * nests a course list, which nests classes, which nest sections.
     */
    class BranchLevelAdapter extends RecyclerView.Adapter<BranchLevelAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(AddNewCircular.this).inflate(R.layout.expanded_list_group, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvBname.setText(listBranchDetails.get(position).getBranchName());
            List<Courses> list = listBranchDetails.get(position).getCourses();
            holder.rvCourses.setLayoutManager(new LinearLayoutManager(AddNewCircular.this));
            holder.rvCourses.setAdapter(new CourseLevelAdapter(list));
            if (listBranchDetails.get(position).getChecked()) {
                holder.cbOptions.setChecked(true);
            } else {
                holder.cbOptions.setChecked(false);
            }
            holder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The isPressed check matters because of recycled holders. When setChecked
                    // runs above, the box still carries the listener from its previous bind, with
                    // that bind's position. Without the check, the old listener would tick or
                    // clear the branch at the old position.
                    if (compoundButton.isPressed()) {
                        // Ticking or clearing a branch cascades to every course, class and section
                        // under it. notifyDataSetChanged rebinds the rows so the nested adapters
                        // show the new state.
                        if (isChecked) {
                            listBranchDetails.get(position).setChecked(true);
                            for (int a = 0; a < listBranchDetails.get(position).getCourses().size(); a++) {
                                listBranchDetails.get(position).getCourses().get(a).setChecked(true);
                                for (int x = 0; x < listBranchDetails.get(position).getCourses().get(a).getClasses().size(); x++) {
                                    listBranchDetails.get(position).getCourses().get(a).getClasses().get(x).setChecked(true);
                                    for (int y = 0; y < listBranchDetails.get(position).getCourses().get(a).getClasses().get(x).getSections().size(); y++) {
                                        listBranchDetails.get(position).getCourses().get(a).getClasses().get(x).getSections().get(y).setChecked(true);
                                    }
                                }
                            }
                            BranchLevelAdapter.this.notifyDataSetChanged();
                        } else {
                            listBranchDetails.get(position).setChecked(false);

                            for (int a = 0; a < listBranchDetails.get(position).getCourses().size(); a++) {
                                listBranchDetails.get(position).getCourses().get(a).setChecked(false);
                                for (int x = 0; x < listBranchDetails.get(position).getCourses().get(a).getClasses().size(); x++) {
                                    listBranchDetails.get(position).getCourses().get(a).getClasses().get(x).setChecked(false);
                                    for (int y = 0; y < listBranchDetails.get(position).getCourses().get(a).getClasses().get(x).getSections().size(); y++) {
                                        listBranchDetails.get(position).getCourses().get(a).getClasses().get(x).getSections().get(y).setChecked(false);
                                    }
                                }
                            }

                            BranchLevelAdapter.this.notifyDataSetChanged();
                        }
                    } else {
                        return;
                    }

                }
            });
            // Tapping the row folds or unfolds its nested list and flips the arrow; this does not
            // change any tick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.rvCourses.getVisibility() == View.VISIBLE) {
                        holder.rvCourses.setVisibility(View.GONE);
                        holder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
                    } else {
                        holder.rvCourses.setVisibility(View.VISIBLE);
                        holder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listBranchDetails.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_group)
            TextView tvBname;
            @BindView(R.id.rv_courses)
            RecyclerView rvCourses;
            @BindView(R.id.cb_group)
            CheckBox cbOptions;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Course rows for one branch. list is the branch's own course list as held in
     * listBranchDetails, so ticks set through either path show here.
     */
    class CourseLevelAdapter extends RecyclerView.Adapter<CourseLevelAdapter.ViewHolder> {

        List<Courses> list = new ArrayList<>();

        CourseLevelAdapter(List<Courses> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(AddNewCircular.this).inflate(R.layout.expanded_list_group, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvBname.setText(list.get(position).getCourseName());
            List<Classes> classes = list.get(position).getClasses();
            holder.rvCourses.setLayoutManager(new LinearLayoutManager(AddNewCircular.this));
            holder.rvCourses.setAdapter(new ClassLevelAdapter(classes));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.rvCourses.getVisibility() == View.VISIBLE) {
                        holder.rvCourses.setVisibility(View.GONE);
                        holder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
                    } else {
                        holder.rvCourses.setVisibility(View.VISIBLE);
                        holder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
                    }
                }
            });
            if (list.get(position).isChecked()) {
                holder.cbOptions.setChecked(true);
            } else {
                holder.cbOptions.setChecked(false);
            }
            holder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (compoundButton.isPressed()) {
                        int branchIndex = -1, courseIndex = -1;
                        // Finds the branch whose course list equals this adapter's list, and the
                        // course that equals the tapped one; the last match wins. The adapter must
                        // be built from a course list held in listBranchDetails. Otherwise both
                        // indexes stay -1 and the get calls below throw.
                        for (int x = 0; x < listBranchDetails.size(); x++) {
                            if (listBranchDetails.get(x).getCourses().equals(list)) {
                                for (int y = 0; y < list.size(); y++) {
                                    if (list.get(position).equals(listBranchDetails.get(x).getCourses().get(y))) {
                                        courseIndex = y;
                                    }
                                }
                                branchIndex = x;
                            }
                        }
                        // Ticking or clearing a course cascades to all its classes and sections.
                        if (isChecked) {
                            listBranchDetails.get(branchIndex).getCourses().get(courseIndex).setChecked(true);
                            for(int x=0;x<listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().size();x++){
                                listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(x).setChecked(true);
                                for(int y=0;y<listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(x).getSections().size();y++){
                                    listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(x).getSections().get(y).setChecked(true);
                                }
                            }
                            CourseLevelAdapter.this.notifyDataSetChanged();
                        } else {
                            listBranchDetails.get(branchIndex).getCourses().get(courseIndex).setChecked(false);
                            for(int x=0;x<listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().size();x++){
                                listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(x).setChecked(false);
                                for(int y=0;y<listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(x).getSections().size();y++){
                                    listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(x).getSections().get(y).setChecked(false);
                                }
                            }

                            CourseLevelAdapter.this.notifyDataSetChanged();
                        }
                    } else {
                        return;
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_group)
            TextView tvBname;
            @BindView(R.id.rv_courses)
            RecyclerView rvCourses;
            @BindView(R.id.cb_group)
            CheckBox cbOptions;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Class rows for one course, built from that course's own class list.
     */
    class ClassLevelAdapter extends RecyclerView.Adapter<ClassLevelAdapter.ViewHolder> {

        List<Classes> list = new ArrayList<>();

        ClassLevelAdapter(List<Classes> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(AddNewCircular.this).inflate(R.layout.expanded_list_group, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvBname.setText(list.get(position).getClassName());
            List<Section> sections = list.get(position).getSections();
            holder.rvCourses.setLayoutManager(new LinearLayoutManager(AddNewCircular.this));
            holder.rvCourses.setAdapter(new SectionLevelAdapter(sections));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.rvCourses.getVisibility() == View.VISIBLE) {
                        holder.rvCourses.setVisibility(View.GONE);
                        holder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);
                    } else {
                        holder.rvCourses.setVisibility(View.VISIBLE);
                        holder.tvBname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
                    }
                }
            });
            if (list.get(position).isChecked()) {
                holder.cbOptions.setChecked(true);
            } else {
                holder.cbOptions.setChecked(false);
            }
            holder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (compoundButton.isPressed()) {
                        int branchIndex = -1, courseIndex = -1, classIndex = -1;
                        // Searches the whole tree for a class equal to the tapped one, and the
                        // last equal class anywhere wins. The class must be in listBranchDetails,
                        // or the indexes stay -1.
                        for (int x = 0; x < listBranchDetails.size(); x++) {
                            for (int y = 0; y < listBranchDetails.get(x).getCourses().size(); y++) {
                                for (int z = 0; z < listBranchDetails.get(x).getCourses().get(y).getClasses().size(); z++) {
                                    if (list.get(position).equals(listBranchDetails.get(x).getCourses().get(y).getClasses().get(z))) {
                                        classIndex = z;
                                        courseIndex = y;
                                        branchIndex = x;
                                    }
                                }
                            }

                        }
                        if (isChecked) {
                            listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(classIndex).setChecked(true);
                            for (int x = 0; x < listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(classIndex).getSections().size(); x++) {
                                listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(classIndex).getSections().get(x).setChecked(true);

                            }
                            ClassLevelAdapter.this.notifyDataSetChanged();
                        } else {
                            listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(classIndex).setChecked(false);
                            for (int x = 0; x < listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(classIndex).getSections().size(); x++) {
                                listBranchDetails.get(branchIndex).getCourses().get(courseIndex).getClasses().get(classIndex).getSections().get(x).setChecked(false);

                            }
                            ClassLevelAdapter.this.notifyDataSetChanged();
                        }
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_group)
            TextView tvBname;
            @BindView(R.id.rv_courses)
            RecyclerView rvCourses;
            @BindView(R.id.cb_group)
            CheckBox cbOptions;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Leaf rows of the tree, one per section; these ticks are what save sends as student and
     * parent targets.
     */
    class SectionLevelAdapter extends RecyclerView.Adapter<SectionLevelAdapter.ViewHolder> {
        List<Section> list = new ArrayList<>();

        SectionLevelAdapter(List<Section> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(AddNewCircular.this).inflate(R.layout.expanded_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvBname.setText(list.get(position).getSectionName());
            if (list.get(position).isChecked()) {
                holder.cbOptions.setChecked(true);
            } else {
                holder.cbOptions.setChecked(false);
            }
            holder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (compoundButton.isPressed()) {
                        // Every section in the tree that equals the tapped one is set. Parent
                        // boxes are not updated from here, so ticking all sections of a class
                        // leaves the class box as it was.
                        for (int x = 0; x < listBranchDetails.size(); x++) {
                            for (int y = 0; y < listBranchDetails.get(x).getCourses().size(); y++) {
                                for (int z = 0; z < listBranchDetails.get(x).getCourses().get(y).getClasses().size(); z++) {
                                    for (int a = 0; a < listBranchDetails.get(x).getCourses().get(y).getClasses().get(z).getSections().size(); a++) {
                                        if (listBranchDetails.get(x).getCourses().get(y).getClasses().get(z).getSections().get(a).equals(list.get(position))) {
                                            if (isChecked) {
                                                listBranchDetails.get(x).getCourses().get(y).getClasses().get(z).getSections().get(a).setChecked(true);
                                                SectionLevelAdapter.this.notifyDataSetChanged();
                                            } else {
                                                listBranchDetails.get(x).getCourses().get(y).getClasses().get(z).getSections().get(a).setChecked(false);
                                                SectionLevelAdapter.this.notifyDataSetChanged();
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
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_child)
            TextView tvBname;
            @BindView(R.id.cb_child)
            CheckBox cbOptions;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * One row per branch in listBranches. These ticks are what save sends as staff branches,
     * separate from the student and parent tree.
     */
    class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(AddNewCircular.this).inflate(R.layout.expanded_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvBname.setText(listBranches.get(position).getBranchName());
            if (listBranches.get(position).getChecked()) {
                holder.cbOptions.setChecked(true);
            } else {
                holder.cbOptions.setChecked(false);
            }
            holder.cbOptions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (compoundButton.isPressed())
                        if (isChecked) {
                            listBranches.get(position).setChecked(true);
                            StaffAdapter.this.notifyDataSetChanged();
                        } else {
                            listBranches.get(position).setChecked(false);
                            StaffAdapter.this.notifyDataSetChanged();
                        }
                }
            });


        }

        @Override
        public int getItemCount() {
            return listBranches.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_child)
            TextView tvBname;
            @BindView(R.id.cb_child)
            CheckBox cbOptions;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

            }
        }
    }

    /**
     * Creates the circular with transactionType "1", the name and creator id passed in, req_date,
     * and the three lists as JSON arrays.
     */
    public class PostCircular extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(AddNewCircular.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON
                    = MediaType.parse("application/json; charset=utf-8");

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("schemaName", sh_Pref.getString("schema", ""));
                jsonObject.put("transactionType", "1");
                jsonObject.put("transactionName", strings[0]);
                jsonObject.put("transactionDate", req_date);
                jsonObject.put("createdBy", strings[1]);
                jsonObject.put("users", new JSONArray(new Gson().toJson(listUsers, new TypeToken<ArrayList<UserTypesCC>>() {
                }.getType())));
                jsonObject.put("staffDetails", new JSONArray(new Gson().toJson(listStaffDetails, new TypeToken<ArrayList<StaffDetailsCC>>() {
                }.getType())));
                jsonObject.put("studentDetails", new JSONArray(new Gson().toJson(listStudents, new TypeToken<ArrayList<StudentObjectCC>>() {
                }.getType())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url("https://school-portal.example/" + "addCCTransactions").post(body)
                    .build();

            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only StatusCode "200" counts as success. Any other reply leaves the screen
                    // open with its input intact.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        // With the attachment row showing, the upload runs under the id returned
                        // here, and PostFile finishes the screen itself.
                        if (llAttachment.getVisibility() == View.VISIBLE) {
                            new PostFile().execute(jsonObject.getString("academicTransactionId"));
                        } else {
                            Toast.makeText(AddNewCircular.this, "Success", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This dialog is dismissed after PostFile has started; PostFile shows its own dialog
            // while uploading.
            loading.dismiss();
            return;
        }
    }

    /**
     * Uploads the file at imgUri as a multipart form tied to the academicTransactionId passed in.
     * imgUri must be set before this runs.
     */
    public class PostFile extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(AddNewCircular.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MultipartBody.Builder builder = null;
            try {
                File imageFile = FileUtil.from(AddNewCircular.this, imgUri);
                builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("academicTransactionId", strings[0])
                        .addFormDataPart("schemaName", sh_Pref.getString("schema", ""));
                builder.addFormDataPart("file", imageFile.getName(),
                        RequestBody.create(MediaType.parse("pdf"), imageFile));
            } catch (Exception e) {
            }
            RequestBody formBody = builder.build();

            Request request = new Request.Builder()
                    .url("https://school-portal.example/" + "uploadTransactionsDetail").post(formBody)
                    .build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Success here finishes the screen; any other status leaves it open.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        Toast.makeText(AddNewCircular.this, "Success", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            loading.dismiss();
            return;
        }
    }

    /**
     * Loads the stored student rows, staff rows, audience types and file path of one circular. The
     * old lists are cleared first, so a repeated load does not duplicate rows.
     */
    public class GetEditCircular extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(AddNewCircular.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON
                    = MediaType.parse("application/json; charset=utf-8");

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("schemaName", sh_Pref.getString("schema", ""));
                jsonObject.put("academicTransactionId", strings[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
            Request request = new Request.Builder()
                    .url("https://school-portal.example/" + "getDetailsByTransactionId").post(body)
                    .build();

            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray studentsArray = jsonObject.getJSONArray("studentDetails");
                    Gson gson = new Gson();
                    Type studentsType = new TypeToken<List<STudentEditCC>>() {
                    }.getType();
                    listEditStudent.clear();
                    listEditStudent.addAll(gson.fromJson(studentsArray.toString(), studentsType));
                    JSONArray staffArray = jsonObject.getJSONArray("staffDetails");
                    Type staffType = new TypeToken<List<StaffEditCC>>() {
                    }.getType();
                    listEditStaff.clear();
                    listEditStaff.addAll(gson.fromJson(staffArray.toString(), staffType));
                    JSONArray usersArray = jsonObject.getJSONArray("users");
                    Type usersType = new TypeToken<List<UsersEditCC>>() {
                    }.getType();
                    listEditUsers.clear();
                    listEditUsers.addAll(gson.fromJson(usersArray.toString(), usersType));
                    // "NA" means no stored file. Otherwise the path is kept for the update request
                    // and only its last segment is shown; "docs/a/notice.pdf" shows "notice.pdf".
                    if (!(jsonObject.getString("filePath").equalsIgnoreCase("NA"))) {
                        filePath = jsonObject.getString("filePath");
                        llAttachment.setVisibility(View.VISIBLE);
                        String name[] = jsonObject.getString("filePath").split("/");
                        tvImgName.setText(name[name.length - 1]);
                    }
                    // Branches are fetched only after the stored circular has been read. The
                    // ticking in GetAllBranches reads listEditUsers, listEditStaff and
                    // listEditStudent, so starting it earlier would leave nothing to tick.
                    new GetAllBranches().execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            loading.dismiss();
            return;
        }
    }

    /**
     * Sends the edited circular with createdBy and updatedBy both set to the current user id. The
     * three lists are sent as reconciled in save and above.
     */
    public class PostEditCircular extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(AddNewCircular.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON
                    = MediaType.parse("application/json; charset=utf-8");

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("schemaName", sh_Pref.getString("schema", ""));
                jsonObject.put("academicTransactionId", strings[0]);
                jsonObject.put("transactionType", "1");
                jsonObject.put("filePath", filePath.replaceAll("\\/", "/"));
                jsonObject.put("transactionName", strings[1]);
                jsonObject.put("transactionDate", req_date);
                jsonObject.put("createdBy", strings[2]);
                jsonObject.put("updatedBy", strings[2]);
                // Reconciles audience types. A type already stored is taken out of listEditUsers,
                // and a new one is added with user id "0". Stored types no longer in listUsers
                // remain.
                for (int a = 0; a < listUsers.size(); a++) {
                    int matched = 0;
                    for (int b = 0; b < listEditUsers.size(); b++) {
                        if (listEditUsers.get(b).getUserType().equalsIgnoreCase(listUsers.get(a).getUserType() + "")) {
                            matched += 1;
                            // b-- keeps the index on the element that moves into the removed slot.
                            listEditUsers.remove(b--);
                        }
                    }
                    if (matched == 0) {
                        UsersEditCC user = new UsersEditCC();
                        user.setUserType(listUsers.get(a).getUserType() + "");
                        user.setAcademicTransactionUserId("0");
                        listEditUsers.add(user);
                    }
                }
                jsonObject.put("users", new JSONArray(new Gson().toJson(listEditUsers, new TypeToken<ArrayList<UserTypesCC>>() {
                }.getType())));
                jsonObject.put("staffDetails", new JSONArray(new Gson().toJson(listEditStaff, new TypeToken<ArrayList<StaffEditCC>>() {
                }.getType())));
                jsonObject.put("studentDetails", new JSONArray(new Gson().toJson(listEditStudent, new TypeToken<ArrayList<STudentEditCC>>() {
                }.getType())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url("https://school-portal.example/" + "updateTransaction").post(body)
                    .build();

            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "null";
            }

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        if (llAttachment.getVisibility() == View.VISIBLE) {
                            // A file is uploaded only when one was picked in this session. A
                            // stored file alone keeps the row visible but just finishes.
                            if (imgUri != null) {
                                new PostFile().execute(jsonObject.getString("academicTransactionId"));
                            } else {
                                Toast.makeText(AddNewCircular.this, "Success", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(AddNewCircular.this, "Success", Toast.LENGTH_SHORT).show();
                            finish();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            loading.dismiss();
            return;
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment is their only writer, so index
     * n of each list belongs to the same tab.
     */
    public class TabAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        TabAdapter(FragmentManager manager) {
            super(manager);

        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {

            return mFragmentList.size();
        }
    }

}
