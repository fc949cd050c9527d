/*
 * Shows one homework item to a teacher or admin and lets them open its attachments, edit it or
 * view per-student submission status. onCreate fills the views from the HomeWorkDetails object in
 * the intent and saves its submitted and not-submitted counts to shared preferences. onResume
 * reads those counts back and starts GetHWDetails, which refetches the homework by id. The result
 * overwrites subject, description, date and file list in both the views and the homeWorkDetails
 * object. The edit menu forwards that object to the edit screen. FileAdapter lists attachments
 * horizontally and picks a viewer from each file name.
 */
package quaretia.io.quaretia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.AdminObj;
import quaretia.io.quaretia.Model.EditHomeWorkDetail;
import quaretia.io.quaretia.Model.EditHomeWorkType;
import quaretia.io.quaretia.Model.HomeWorkDetails;
import quaretia.io.quaretia.Model.HomeWorkFilesDetail;
import quaretia.io.quaretia.Model.TeacherCCSSSubject;
import quaretia.io.quaretia.Model.TeacherObj;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherHWDetails extends AppCompatActivity {

    public static final String TAG = "Nemo -" + TeacherHWDetails.class.getName();

    @BindView(R.id.tv_sub_name)
    TextView tvSubName;
    @BindView(R.id.tv_hw_type)
    TextView tvHwType;
    @BindView(R.id.tv_descp)
    TextView tvDescp;
    @BindView(R.id.tv_submitt_date)
    TextView tvSubmDate;
    @BindView(R.id.tv_not_submit)
    TextView tvPending;
    @BindView(R.id.tv_submitt)
    TextView tvComp;
    @BindView(R.id.rl_files)
    RelativeLayout rlStaffmenu;
    @BindView(R.id.rv_files)
    RecyclerView rvFile;
    @BindView(R.id.tv_hw_created_by)
    TextView hwCreatedBy;

    private Toolbar toolbar;
    /**
     * Taken from the intent in onCreate and again on every resume, then updated in place by
     * GetHWDetails; the edit menu forwards whatever state it holds at that moment.
     */
    HomeWorkDetails homeWorkDetails;

    /**
     * Holds the login kind, the serialized admin or teacher object, the schema name and the cached
     * submission counts this screen reads back.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    List<TeacherCCSSSubject> subjectList = new ArrayList<>();
    /**
     * Both start from intent extras in onCreate; hwTypeId is later replaced by the value from
     * GetHWDetails, and both are forwarded to the edit screen.
     */
    String hwType = "", hwTypeId = "";
    /**
     * Only one of teacherObj and adminObj is filled in onResume, chosen by the admin_loggedin
     * flag.
     */
    TeacherObj teacherObj;
    AdminObj adminObj;

    /**
     * Passed as the request code when the student status screen is opened.
     */
    static final int RESULT_OK = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home_work_details);
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Homework Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The hwObj extra must be a HomeWorkDetails; the next line dereferences it immediately.
        homeWorkDetails = (HomeWorkDetails) getIntent().getSerializableExtra("hwObj");
        Log.v(TAG, homeWorkDetails.getSubjectName());
        tvSubName.setText(homeWorkDetails.getSubjectName());
        tvHwType.setText(getIntent().getStringExtra("homeworkType"));
        tvDescp.setText(homeWorkDetails.getHomeworkDetail());
        tvSubmDate.setText(homeWorkDetails.getSubmissionDate());
        tvPending.setText(homeWorkDetails.getNotSubmitted());
        tvComp.setText(homeWorkDetails.getSubmitted());

        // commit writes synchronously, so the onResume that follows onCreate can read these counts
        // back straight away.
        sh_Pref = getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        toEdit = sh_Pref.edit();
        toEdit.putString("submitted", homeWorkDetails.getSubmitted());
        toEdit.putString("notSubmited", homeWorkDetails.getNotSubmitted());
        toEdit.commit();

        hwTypeId = getIntent().getStringExtra("homeworkTypeId");
        hwType = getIntent().getStringExtra("homeworkType");
        // The subjects extra must hold a serializable List of TeacherCCSSSubject; it is later
        // passed on unchanged to the edit screen.
        subjectList.addAll((List<TeacherCCSSSubject>) getIntent().getSerializableExtra("subjects"));

        // The list has no adapter until GetHWDetails reports at least one file.
        rvFile.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onResume() {
        homeWorkDetails = (HomeWorkDetails) getIntent().getSerializableExtra("hwObj");
        sh_Pref = getSharedPreferences("eka5398", Context.MODE_PRIVATE);

        // Admins send the stored admin_branchId, which defaults to "0", while teachers send the
        // branch id from teacherObj, parsed from its JSON in preferences. Appending "" turns each
        // value into the String that the AsyncTask parameters require.
        if (sh_Pref.getBoolean("admin_loggedin", false)) {
            Gson gson = new Gson();
            String json = sh_Pref.getString("adminObj", "");
            adminObj = gson.fromJson(json, AdminObj.class);
            new GetHWDetails().execute(homeWorkDetails.getHomeworkId() + "", sh_Pref.getString("admin_branchId", "0") + "");
        } else {
            Gson gson = new Gson();
            String json = sh_Pref.getString("teacherObj", "");
            teacherObj = gson.fromJson(json, TeacherObj.class);
            new GetHWDetails().execute(homeWorkDetails.getHomeworkId() + "", teacherObj.getBranchId() + "");
        }

        // Counts come from preferences, falling back to "0", so the values written there replace
        // whatever the intent object held.
        tvPending.setText(sh_Pref.getString("notSubmited", "0"));
        tvComp.setText(sh_Pref.getString("submitted", "0"));

        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homework_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the edit item starts the edit screen, passing the current homework object and type
        // id with "edit" as the mode; every item then goes on to the superclass handler.
        if (id == R.id.edit) {
            Intent intent = new Intent(this, TeacherNewHomework.class);
            intent.putExtra("hwObj", homeWorkDetails);
            intent.putExtra("type", "edit");
            intent.putExtra("subjects", (Serializable) subjectList);
            intent.putExtra("homeworkType", hwType);
            intent.putExtra("homeworkTypeId", hwTypeId);
            intent.putExtra("branchId", getIntent().getStringExtra("branchId"));
            intent.putExtra("sectionId", getIntent().getStringExtra("sectionId"));
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.ll_status)
    public void onViewClicked() {
        // Opens the per-student status list for this homework, identified by its id as text and by
        // the branch and section extras passed on from this screen's intent.
        Intent intent = new Intent(this, TeacherHWStdnDetails.class);
        intent.putExtra("hwId", "" + homeWorkDetails.getHomeworkId());
        intent.putExtra("branchId", getIntent().getStringExtra("branchId"));
        intent.putExtra("sectionId", getIntent().getStringExtra("sectionId"));
        startActivityForResult(intent, RESULT_OK);
    }

    private class GetHWDetails extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Takes the homework id as params[0] and the branch id as params[1]; returns the response
         * body, or the text "null" when the call throws.
         */
        @Override
        public String doInBackground(String... params) {

            String responseBody = "null";
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = format.format(new Date());

            Log.v(TAG, "url " + "https://backend.example/getHomeworkDetailsById?" + "schemaName=" + sh_Pref.getString("schema", "") + "&homeWorkId=" + params[0] + "&branchId=" + params[1]);
            Request.Builder request = new Request.Builder();
            StringBuilder builder = new StringBuilder();
            String url;
            // The schema name is read from preferences under "schema", and an empty string is used
            // when it is absent.
            url = builder.append("https://backend.example/getHomeworkDetailsById?").append("schemaName=").append(sh_Pref.getString("schema", "")).append("&homeWorkId=" + params[0]).append("&branchId=" + params[1]).toString();

            try {
                responseBody = client.newCall(request.url(url).build()).execute().body().string();
                Log.d("tag", "Delete response- " + responseBody);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return responseBody;
        }

        /**
         * Reads only the first element at each level: homeWorkDetails[0], then its first
         * HomeWorkDetails entry, then that entry's first item. A missing key, an empty list or an
         * unparsable body such as "null" throws, and the broad catch only logs it, so the views
         * keep the values set from the intent.
         */
        @Override
        public void onPostExecute(String strResponse) {
            super.onPostExecute(strResponse);
            if (strResponse != null) {
                try {
                    JSONObject jsonRootObject = new JSONObject(strResponse);
                    if (jsonRootObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray jsonArray = jsonRootObject.getJSONArray("homeWorkDetails");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<EditHomeWorkType>>() {
                        }.getType();
                        List<EditHomeWorkType> list = gson.fromJson(jsonArray.toString(), type);
                        // Overwrites the type id from the intent, so a later edit sends the
                        // server's value.
                        hwTypeId = list.get(0).getHomeworkTypeId();

                        List<EditHomeWorkDetail> itemList = list.get(0).getHomeWorkDetails().get(0).getHomeWorkDetail();

                        // Updating the shared object as well as the views means the edit menu
                        // forwards the refreshed data.
                        homeWorkDetails.setSubmissionDate(itemList.get(0).getSubmissionDate());
                        homeWorkDetails.setSubjectName(itemList.get(0).getSubjectName());
                        homeWorkDetails.setSubjectId(itemList.get(0).getSubjectId());
                        homeWorkDetails.setHomeworkDetail(itemList.get(0).getHomeworkDetail());

                        tvDescp.setText(itemList.get(0).getHomeworkDetail());
                        tvSubmDate.setText(itemList.get(0).getSubmissionDate());
                        tvSubName.setText(itemList.get(0).getSubjectName());

                        // The file list and adapter are set only when the server reports at least
                        // one file; otherwise the list stays empty on screen.
                        if (itemList.get(0).getFileAvailable() > 0) {
                            homeWorkDetails.setFilesDetails(itemList.get(0).getFilesDetails());
                            rvFile.setAdapter(new FileAdapter(homeWorkDetails.getFilesDetails()));
                        }
                    }
                } catch (Exception e) {
                    Log.v(TAG, "error " + e.getMessage());
                }
            }

        }
    }

    /**
     * Keeps the list passed in rather than a copy, and shows one item per file name with an icon
     * and a tap action chosen by substring matches.
     */
    public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

        List<HomeWorkFilesDetail> listFile;

        FileAdapter(List<HomeWorkFilesDetail> list) {
            this.listFile = list;
        }

        @Override
        public FileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileAdapter.ViewHolder(LayoutInflater.from(TeacherHWDetails.this).inflate(R.layout.item_files, parent, false));
        }

        @Override
        public void onBindViewHolder(FileAdapter.ViewHolder holder, final int position) {

            holder.tvFilename.setText(listFile.get(position).getFileName());
            // The match is on a substring anywhere in the name, so "notes.pdf.png" gets the PDF
            // icon; every other name gets the image icon.
            if (listFile.get(position).getFileName().contains(".pdf"))
                holder.ivFile.setImageResource(R.drawable.ic_pdf);
            else
                holder.ivFile.setImageResource(R.drawable.ic_img_attachment);

            holder.ivFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first matching branch wins. Names containing .pdf or .doc (which also
                    // covers .docx) open in a dialog WebView through the embedded document viewer,
                    // pointed at the server's download URL with the file path appended. Images and
                    // .mp4 files go to their own screens. Image extensions are matched only in
                    // all-lower or all-upper case, so ".Png" falls through to the toast.
                    if (listFile.get(position).getFileName().contains(".pdf") || listFile.get(position).getFileName().contains(".doc") ||
                            listFile.get(position).getFileName().contains(".docx")) {
                        WebView web = new WebView(TeacherHWDetails.this);
                        web.getSettings().setJavaScriptEnabled(true);
                        new AppUrls();
                        String webUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=https://backend.example//HomeWorkFileDownLoad?filePath=" + listFile.get(position).getFilePath();

                        web.loadUrl(webUrl);
                        new android.app.AlertDialog.Builder(TeacherHWDetails.this).setView(web).show();
                    } else if (listFile.get(position).getFileName().contains(".png") || listFile.get(position).getFileName().contains(".jpg") ||
                            listFile.get(position).getFileName().contains(".jpeg") || listFile.get(position).getFileName().contains(".PNG") || listFile.get(position).getFileName().contains(".JPG") ||
                            listFile.get(position).getFileName().contains(".JPEG")) {
                        Intent intent = new Intent(TeacherHWDetails.this, ImageDisplay.class);
                        // ImageDisplay and VideoDisplay receive the server-side file path, not a
                        // full URL.
                        intent.putExtra("path", listFile.get(position).getFilePath());
                        startActivity(intent);
                    } else if (listFile.get(position).getFileName().contains(".mp4") || listFile.get(position).getFileName().contains(".MP4") ) {
                        Intent intent = new Intent(TeacherHWDetails.this, VideoDisplay.class);
                        intent.putExtra("path", listFile.get(position).getFilePath());
                        startActivity(intent);
                    } else
                        Toast.makeText(TeacherHWDetails.this, "Cannot Open this FileType", Toast.LENGTH_SHORT).show();

                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per file in the list passed to the constructor.
            return listFile.size();
        }

        /**
         * Binds the name text and file icon from the item_files layout; the tap listener is
         * attached to the icon only.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivRemove;
            TextView tvFilename;
            ImageView ivFile;

            public ViewHolder(View itemView) {
                super(itemView);

                tvFilename = itemView.findViewById(R.id.tv_file_name);
                ivFile = itemView.findViewById(R.id.iv_file);

            }
        }
    }
}
