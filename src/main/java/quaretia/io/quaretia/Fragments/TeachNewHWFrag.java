/*
 * Builds the first homework form inside TeacherNewHomework and keeps its choices in the host,
 * where the next fragment reads them. On view creation it fills the subject spinner from the
 * host's subject list, prefills edit mode once, and wires the type radios, date picker, file
 * picker and Next button. It also starts two background loads: homework types become radio buttons
 * whose view ids are the type ids, and the section's students replace the host's studList. The
 * host's selRadioId carries the chosen type between the radio group, edit mode and the rebuilt
 * radios.
 */
package quaretia.io.quaretia.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.HomeWork;
import quaretia.io.quaretia.Model.HomeWorkDetails;
import quaretia.io.quaretia.Model.TeacherCCSSSubject;
import quaretia.io.quaretia.Model.TeacherHwStudentObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.TeacherNewHomework;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step one of a new homework in TeacherNewHomework: the homework type, subject, submission date, text and files.
 * "Next" hands them to the host and opens step two, TeachNewHWStudentsFrag, with the section's students.
 * In edit mode (extra "type") the fields start from the homework in "hwObj" and "homeworkTypeId".
 */
public class TeachNewHWFrag extends Fragment {

    /**
     * Used as the log tag for each requested URL.
     */
    public static final String TAG = TeachNewHWFrag.class.getName();
    /**
     * Request code checked in onActivityResult so only results of this picker are accepted.
     */
    static final int PICK_FILE = 7;

    TeacherNewHomework tNewHW;
    RadioGroup rgHwType;
    Spinner spSubject;
    TextView tvDate, tvFiles;
    EditText etHwDetail;
    /**
     * Holds the picked date as year-month-day with a two-digit month and day. It stays empty until
     * picked or prefilled, and Next treats empty as missing.
     */
    String subDate = "";

    public TeachNewHWFrag() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teach_new_hw, container, false);
        // The cast ties this fragment to TeacherNewHomework; any other host throws
        // ClassCastException here.
        tNewHW = (TeacherNewHomework) getActivity();
        rgHwType = view.findViewById(R.id.rg_hwtype);
        spSubject = view.findViewById(R.id.sp_subject);
        tvDate = view.findViewById(R.id.tv_date);
        tvFiles = view.findViewById(R.id.tv_files);
        etHwDetail = view.findViewById(R.id.et_hwdetail);

        List<String> subNames = new ArrayList<>();
        // Spinner positions match getSubjectList indexes one to one, which Next relies on to map
        // the selection back to a subject id.
        for (TeacherCCSSSubject subject : tNewHW.getSubjectList()) {
            subNames.add(subject.getSubjectName());
        }
        spSubject.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, subNames));

        Intent intent = getActivity().getIntent();
        // The subDate check limits the prefill to a view built while no date is set, so a date
        // already chosen survives if this fragment's view is built again.
        if (intent.hasExtra("type") && subDate.isEmpty()) {
            HomeWorkDetails hw = (HomeWorkDetails) intent.getSerializableExtra("hwObj");
            // The stored type id becomes the radio id to select, because the type buttons are
            // later created with their type id as view id.
            tNewHW.selRadioId = Integer.parseInt(intent.getStringExtra("homeworkTypeId"));
            subDate = hw.getSubmissionDate();
            etHwDetail.setText(hw.getHomeworkDetail());
            // indexOf gives -1 when the subject is not in the list, and max turns that into the
            // first subject instead of an invalid selection.
            spSubject.setSelection(Math.max(0, subNames.indexOf(hw.getSubjectName())));
        }
        tvDate.setText(subDate);

        rgHwType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The host, not this fragment, holds the chosen type, so the choice outlives this
                // view.
                tNewHW.selRadioId = checkedId;
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        // DatePicker months start at 0, so picking day 5 of the third month of
                        // year Y stores "Y-03-05".
                        subDate = String.format("%d-%02d-%02d", year, month + 1, day);
                        tvDate.setText(subDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // The minimum is set a second before now, so today stays selectable while earlier
                // days are not.
                dialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
                dialog.show();
            }
        });
        view.findViewById(R.id.tv_addfiles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("*/*");
                // Started from the fragment rather than the activity, so the chosen file comes
                // back to this fragment's onActivityResult.
                startActivityForResult(pick, PICK_FILE);
            }
        });
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selRadioId -1 means no type was chosen. A position below 0 means the spinner is
                // empty, and getSubjectList().get would then fail without this check.
                if (tNewHW.selRadioId == -1 || subDate.isEmpty() || etHwDetail.getText().toString().trim().isEmpty()
                        || spSubject.getSelectedItemPosition() < 0) {
                    Toast.makeText(getActivity(), "Please enter all the details", Toast.LENGTH_SHORT).show();
                    return;
                }
                String subId = tNewHW.getSubjectList().get(spSubject.getSelectedItemPosition()).getSubjectId();
                // The values are stored in the host before the next fragment is loaded, so they
                // are in place when it starts.
                tNewHW.setFrag1Values(tNewHW.selRadioId, "0", subId, subDate, etHwDetail.getText().toString().trim(), "0", "0");
                tNewHW.loadFragment(new TeachNewHWStudentsFrag(), "frag2");
            }
        });

        // Both loads share one handler, which tells them apart by whether the reply holds
        // "homeworkTypes". AsyncTask's default serial executor runs them one after the other.
        new GetData().execute("https://school-portal.example/getHomeworkTypes?schemaName=eka5398&branchId=" + tNewHW.getBranchId());
        new GetData().execute("https://school-portal.example/getSectionStudents?schemaName=eka5398&branchId=" + tNewHW.getBranchId()
                + "&sectionId=" + tNewHW.getSectionId());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again when the user comes back to this
        // fragment.
        tNewHW.settoolbbarTitle(getActivity().getIntent().hasExtra("type") ? "Edit HomeWork" : "New Homework", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null) {
            // Each result adds one Uri to the host's list. Picking the same file twice adds it
            // twice and lists it twice.
            tNewHW.mImageUri.add(data.getData());
            // Shows the Uri's last path segment, which for content Uris may differ from the file's
            // display name.
            tvFiles.append(data.getData().getLastPathSegment() + "\n");
        }
    }

    private class GetData extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... url) {
            // When the call fails, the text "null" is returned. Parsing it in onPostExecute throws
            // JSONException, which is caught, so a failed load changes nothing.
            String respStr = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            Log.v(TAG, url[0]);
            try {
                respStr = client.newCall(new Request.Builder().url(url[0]).build()).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return respStr;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jobj = new JSONObject(result);
                // A null getActivity() means the fragment was detached during the load, and the
                // result is then dropped.
                if (!jobj.getString("StatusCode").equalsIgnoreCase("200") || getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                if (jobj.has("homeworkTypes")) {
                    List<HomeWork> types = gson.fromJson(jobj.getJSONArray("homeworkTypes").toString(), new TypeToken<List<HomeWork>>() {
                    }.getType());
                    // Saved before the buttons are rebuilt and checked again afterwards, so a type
                    // chosen earlier or set by edit mode stays selected. With -1, check clears the
                    // selection.
                    int selected = tNewHW.selRadioId;
                    rgHwType.removeAllViews();
                    for (HomeWork type : types) {
                        RadioButton rb = new RadioButton(getActivity());
                        // View ids are the parsed homeworkTypeId, so the checked radio's id, and
                        // with it selRadioId, is the type id.
                        rb.setId(Integer.parseInt(type.getHomeworkTypeId()));
                        rb.setText(type.getHomeWorkDesc());
                        rgHwType.addView(rb);
                    }
                    rgHwType.check(selected);
                } else {
                    List<TeacherHwStudentObj> students = gson.fromJson(jobj.getJSONArray("students").toString(), new TypeToken<List<TeacherHwStudentObj>>() {
                    }.getType());
                    // The host's list is replaced rather than appended to, so a repeated load
                    // leaves no duplicate students.
                    tNewHW.studList.clear();
                    tNewHW.studList.addAll(students);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
