/*
 * Runs a screen where a teacher creates or edits a homework entry and posts it to a web service,
 * optionally followed by a multipart upload of attached files. onCreate reads launch extras
 * through init and shows the first form fragment. setFrag1Values and setFrag2Values then fill the
 * shared NewHWOb instance. setFrag2Values starts PostNewHomeWork, which sends that object as JSON.
 * If the server answers StatusCode 200 and mImageUri has entries, PostImage uploads them under the
 * returned HWID; otherwise the activity finishes. Each task blocks the screen with a
 * non-cancelable spinner until its onPostExecute runs.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import quaretia.io.quaretia.Fragments.TeachNewHWFrag;
import quaretia.io.quaretia.Model.HomeWorkDetails;
import quaretia.io.quaretia.Model.TeacherCCSSSubject;
import quaretia.io.quaretia.Model.TeacherHwStudentObj;
import quaretia.io.quaretia.Utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherNewHomework extends AppCompatActivity{
    private Toolbar toolbar;
    public static final String TAG = "DevLog -" + TeacherNewHomework.class.getName();

    /**
     * -1 is the initial value before any selection is stored.
     */
    public int selRadioId = -1;
    /**
     * Filled by init from the launch Intent; userId, courseName, courseId and classId are read
     * only when the Intent has no "type" extra.
     */
    String branchId, userId, sectionId, courseName, courseId, classId;

    public List<TeacherHwStudentObj>studList = new ArrayList<>();
    /**
     * Subjects copied from the "subjects" extra and handed out through getSubjectList.
     */
    List<TeacherCCSSSubject> subjectList = new ArrayList<>();

    @BindView(R.id.ll_fragcontainer)
    LinearLayout llFragcontainer;
    /**
     * Attachment URIs. init sets this to an empty list in both branches, and PostNewHomeWork reads
     * its size to decide whether an upload follows, so it must be non-null before posting.
     */
    public List<Uri> mImageUri;

    /**
     * Single request object shared across the form steps. It is created in onCreate after init, so
     * setFrag1Values and setFrag2Values must not run before onCreate.
     */
    NewHWOb newHWOb;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_new_homework);
        // Binding has to happen before llFragcontainer is used.
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle("New Homework");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // init may replace the "New Homework" title set above with "Edit HomeWork", so it has to
        // run after the action bar is installed.
        init();

        newHWOb = new NewHWOb();
        // The first fragment is added with replace and without addToBackStack, so pressing back on
        // it leaves the activity rather than showing an empty container.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragcontainer,new TeachNewHWFrag(),"frag1").commit();
    }
    private void init() {
        // A "type" extra selects edit mode. That branch reads only subjects, branch and section,
        // so userId, courseName, courseId and classId stay null.
        if (getIntent().hasExtra("type")){
            this.getSupportActionBar().setTitle("Edit HomeWork");
            // The unchecked cast requires "subjects" to hold a serialized List of
            // TeacherCCSSSubject. If the extra is absent, getSerializableExtra returns null and
            // addAll throws a NullPointerException.
            subjectList.addAll((List<TeacherCCSSSubject>) getIntent().getSerializableExtra("subjects"));
            branchId = getIntent().getStringExtra("branchId");
            sectionId = getIntent().getStringExtra("sectionId");
            mImageUri = new ArrayList<>();
        }else {
            branchId = getIntent().getStringExtra("branchId");
            userId = getIntent().getStringExtra("userId");
            sectionId = getIntent().getStringExtra("sectionId");
            subjectList.addAll((List<TeacherCCSSSubject>)getIntent().getSerializableExtra("subjects"));
            mImageUri = new ArrayList<>();

            courseName = getIntent().getStringExtra("courseName");
            courseId = getIntent().getStringExtra("courseId");
            classId = getIntent().getStringExtra("classId");
            Intent intent = new Intent(this,TeacherHomeWorks.class);
            intent.putExtra("courseName",courseName);
        }

    }

    /**
     * Swaps the container's fragment and records the transaction under tag on the back stack, so
     * back or the up arrow returns to the previous step. A null fragment changes nothing and
     * returns false.
     */
    public boolean loadFragment(Fragment fragment,String tag) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.ll_fragcontainer, fragment)
                    .addToBackStack(tag)
                    .commit();
            return true;
        }
        return false;
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public List<TeacherCCSSSubject> getSubjectList() {
        return subjectList;
    }

    public String getSectionId() {
        return sectionId;
    }
    public String getBranchId() { return branchId; }

    /**
     * id is a drawable resource used as the up indicator, so a caller can change both the title
     * and the arrow icon.
     */
    public void settoolbbarTitle(String title, int id) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeAsUpIndicator(id);
    }
    /**
     * Copies the first form step into newHWOb, together with the branch, section and creator ids
     * that init took from the Intent.
     */
    public void setFrag1Values(Integer homeWorktypeId, String isElective, String subId, String subDate, String hwDetail,String chapterId,String topicId) {
        newHWOb.setBranchId(branchId);
        newHWOb.setCreatedBy(userId);
        newHWOb.setSectionId(sectionId);
        newHWOb.setSubjectId(subId);
        newHWOb.setIsElective(isElective);
        newHWOb.setSubmissionDate(subDate);
        newHWOb.setHomeWorktypeId(homeWorktypeId);
        newHWOb.setHomeworkDetail(hwDetail);
        newHWOb.setChapterId(chapterId);
        newHWOb.setTopicId(topicId);
        Log.v(TAG, "CreatedBy - "+newHWOb.getCreatedBy());
    }
    /**
     * Final step: stores the selected student ids and starts the post at once. setFrag1Values must
     * have been called first, or the request carries the NewHWOb defaults, such as "blank" for
     * subjectId.
     */
    public void setFrag2Values(List<String> studentArray) {
        newHWOb.setStudentArray(studentArray);
        PostNewHomeWork postNewHomeWork = new PostNewHomeWork();
        postNewHomeWork.execute();
    }

    public NewHWOb getHWObj() {
        return newHWOb;
    }


    /**
     * Posts newHWOb as JSON and, on success, either chains PostImage or closes the screen.
     */
    public class PostNewHomeWork extends AsyncTask<String, Void, String> {
        ProgressDialog loading;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherNewHomework.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancelable, so the user cannot leave the form while the request is in flight;
            // onPostExecute dismisses it on every path.
            loading.setCancelable(false);
            loading.show();
        }
        @Override
        public String doInBackground(String... strings) {
            // The string "null" is the result when the call throws. JSONObject rejects it, so
            // onPostExecute goes to its JSONException branch, prints the trace and only dismisses
            // the dialog.
            String LoginStatus = "null";
            // Each task builds its own client with 30-second connect, write and read timeouts; a
            // server slower than that surfaces as an IOException.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject postdata = new JSONObject();
           try {
               postdata.put("schemaName", "eka5398");
               postdata.put("sectionId", newHWOb.getSectionId());
               postdata.put("subjectId", newHWOb.getSubjectId());
               postdata.put("branchId", newHWOb.getBranchId());
               postdata.put("homeWorktypeId", newHWOb.homeWorktypeId);
               postdata.put("homeworkDetail", newHWOb.getHomeworkDetail());
               postdata.put("submissionDate", newHWOb.getSubmissionDate());
               postdata.put("createdBy", newHWOb.getCreatedBy());
               // new JSONArray(Collection) turns the student id list into a JSON array;
               // setFrag2Values sets that list just before this task starts.
               postdata.put("studentArray", new JSONArray(newHWOb.getStudentArray()));
               postdata.put("chapterId", newHWOb.getChapterId());
               postdata.put("topicId", newHWOb.getTopicId());
               // A homeworkId is added only when the activity was launched with an "hwObj" extra;
               // it comes from that HomeWorkDetails, so the same endpoint receives both new and
               // existing homework.
               if (getIntent().hasExtra("hwObj")) postdata.put("homeworkId", ((HomeWorkDetails) getIntent().getSerializableExtra("hwObj")).getHomeworkId());

           }catch (JSONException e) {
               e.printStackTrace();
           }

            RequestBody body = RequestBody.create(JSON, String.valueOf(postdata));
            Log.v(TAG, ""+ "https://school-portal.example/insertSectionHomework");
            Log.v(TAG, ""+ postdata);
            Request request = new Request.Builder()
                    .url("https://school-portal.example/insertSectionHomework")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // The whole body is read as text whatever the HTTP status; only its StatusCode
                // field is judged, in onPostExecute.
                LoginStatus = response.body().string();
                Log.v(TAG, "HW Sub responce - " + LoginStatus);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return LoginStatus;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException when StatusCode is missing. Any value other
                    // than "200" (in any letter case) leaves the activity open with no message.
                    if(jsonObject.getString("StatusCode").equalsIgnoreCase("200"))
                    {
                        // With attachments, the screen stays open and PostImage gets the new HWID
                        // as a string, e.g. 57 becomes "57". Without attachments the work is done
                        // and the screen closes.
                        if (mImageUri.size()>0){
                            PostImage postImage = new PostImage();
                            int hwId = jsonObject.getInt("HWID");
                            postImage.execute(hwId+"");
                        }else {
                            Toast.makeText(TeacherNewHomework.this,"HomeWork Posted Sucessfully",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // By this point execute has handed off to PostImage, which shows its own dialog, so
            // each dialog is dismissed by the task that created it.
            loading.dismiss();
        }
    }

    /**
     * Uploads every URI in mImageUri as one multipart form, tagged with the HWID passed as
     * strings[0].
     */
    public class PostImage extends AsyncTask<String, Void, String> {
        ProgressDialog loading;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(TeacherNewHomework.this);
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
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject postdata = new JSONObject();

            MultipartBody.Builder builder = null;
            try {
                // The HWID and schemaName form fields come first, followed by one part named
                // "file" per accepted attachment.
                builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("HWID", strings[0])
                        .addFormDataPart("schemaName", "eka5398");


                // Attach each selected file with a media type chosen by its extension
                for (int i = 0; i < mImageUri.size(); i++) {
                    // FileUtil.from turns the URI into a File. Any exception here or elsewhere in
                    // the loop aborts the whole upload by returning null.
                    File imageFile = FileUtil.from(TeacherNewHomework.this, mImageUri.get(i));
                    String fileName = imageFile.getName();

                    // Matching uses contains, not endsWith, and the first hit wins. If
                    // "notes.docx" is the third URI, it matches ".doc" and is sent as file2.docx.
                    // "sheet.xlsx" matches ".xls", and "a.pdf.png" is sent as a pdf. Part names
                    // are rebuilt from the index, so the original names are not sent.
                    if (fileName.contains(".pdf")){
                        RequestBody fileBody = RequestBody.create(MediaType.parse("pdf"), imageFile);
                        builder.addFormDataPart("file", "file" + i + ".pdf", fileBody);
                    }
                    else if (fileName.contains(".jpg")){
                        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
                        builder.addFormDataPart("file", "file" + i + ".jpg", fileBody);
                    }
                    else if (fileName.contains(".jpeg")){
                        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), imageFile);
                        builder.addFormDataPart("file", "file" + i + ".jpeg", fileBody);
                    }
                    else if (fileName.contains(".doc")||fileName.contains(".docx")){
                        RequestBody fileBody = RequestBody.create(MediaType.parse("docx"), imageFile);
                        builder.addFormDataPart("file", "file" + i + ".docx", fileBody);
                    }
                    else if (fileName.contains(".mp4")){
                        RequestBody fileBody = RequestBody.create(MediaType.parse("video/mp4"), imageFile);
                        builder.addFormDataPart("file", "file" + i + ".mp4", fileBody);
                    }
                    else if (fileName.contains(".xls")||fileName.contains(".xlsx")){
                        RequestBody fileBody = RequestBody.create(MediaType.parse("xlsx"), imageFile);
                        builder.addFormDataPart("file", "file" + i + ".xlsx", fileBody);
                    }
                    else if (fileName.contains(".png")){
                        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), imageFile);
                        builder.addFormDataPart("file", "file" + i + ".png", fileBody);
                    }
                    else if (fileName.contains(".txt")){
                        RequestBody fileBody = RequestBody.create(MediaType.parse("txt"), imageFile);
                        builder.addFormDataPart("file", "file" + i + ".txt", fileBody);
                    }else {
                        // An unsupported file is skipped and the loop goes on. The toast is posted
                        // to the UI thread because doInBackground runs on a worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TeacherNewHomework.this,"Please Upoload Specific File Formats like (pdf,zip,xls,doc,txt,jpg)",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

          Log.v("TAG", builder.toString());
            }catch (Exception e){
                e.printStackTrace();
                // null tells onPostExecute to show the attachment failure toast instead of parsing
                // a response.
                return null;
            }

            // If every file was rejected, the form still holds the two text fields and is sent
            // anyway.
            RequestBody body = builder.build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/uploadHomeWork")
                    .post(body)
                    .build();
            String LoginStatus = "null";
            try {
                Response response = client.newCall(request).execute();
                LoginStatus = response.body().string();
                Log.v(TAG, "response - " + LoginStatus);
            } catch (IOException e) {
                // On failure, LoginStatus keeps the string "null", which onPostExecute cannot
                // parse, so only the dialog is closed.
                Log.v(TAG, e.getMessage());

            }
            return LoginStatus;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // As in PostNewHomeWork, a status other than "200" keeps the screen open, even
                    // though the first request had already been accepted.
                    if(jsonObject.getString("StatusCode").equalsIgnoreCase("200"))
                    {
                            Toast.makeText(TeacherNewHomework.this,"HomeWork Posted Sucessfully",Toast.LENGTH_SHORT).show();
                            finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(TeacherNewHomework.this,"The files could not be attached",Toast.LENGTH_SHORT).show();
            }
            loading.dismiss();
        }
    }


    /**
     * Mutable holder for the form values that PostNewHomeWork reads; the Gson annotations name
     * each JSON key. Most String fields default to "blank" until a setter replaces them, while
     * sectionId, homeWorktypeId and studentArray start as null and isElective starts as "0".
     */
    public class NewHWOb {
        @SerializedName("schemaName")
        @Expose
        private String schemaName = "blank";

        @SerializedName("sectionId")
        @Expose
        private String sectionId;

        @SerializedName("subjectId")
        @Expose
        private String subjectId = "blank";

        @SerializedName("branchId")
        @Expose
        private String branchId = "blank";

        @SerializedName("homeWorktypeId")
        @Expose
        public Integer homeWorktypeId;

        @SerializedName("chapterId")
        @Expose
        public String chapterId = "blank";

        @SerializedName("topicId")
        @Expose
        private String topicId = "blank";

        @SerializedName("isElective")
        @Expose
        String isElective = "0";

        @SerializedName("homeworkDetail")
        @Expose
        private String homeworkDetail = "blank";

        @SerializedName("submissionDate")
        @Expose
        private String submissionDate = "blank";

        @SerializedName("createdBy")
        @Expose
        private String createdBy = "blank";
        @SerializedName("studentArray")
        @Expose
        private List<String> studentArray = null;

        public String getChapterId() {
            return chapterId;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getIsElective() {
            return isElective;
        }

        public void setIsElective(String isElective) {
            this.isElective = isElective;
        }

        public String getSchemaName() {
            return schemaName;
        }

        public void setSchemaName(String schemaName) {
            this.schemaName = schemaName;
        }

        public String getSectionId() {
            return sectionId;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getBranchId() {
            return branchId;
        }

        public void setBranchId(String branchId) {
            this.branchId = branchId;
        }

        public Integer getHomeWorktypeId() {
            return homeWorktypeId;
        }

        public void setHomeWorktypeId(Integer homeWorktypeId) {
            this.homeWorktypeId = homeWorktypeId;
        }

        public String getHomeworkDetail() {
            return homeworkDetail;
        }

        public void setHomeworkDetail(String homeworkDetail) {
            this.homeworkDetail = homeworkDetail;
        }

        public String getSubmissionDate() {
            return submissionDate;
        }

        public void setSubmissionDate(String submissionDate) {
            this.submissionDate = submissionDate;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public List<String> getStudentArray() {
            return studentArray;
        }

        public void setStudentArray(List<String> studentArray) {
            this.studentArray = studentArray;
        }


    }

}
