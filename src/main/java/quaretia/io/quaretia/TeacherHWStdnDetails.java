/*
 * Shows the students for one homework, lets the teacher change each student's assignment,
 * completion and deletion flags, posts those changes to a server and hands submitted and
 * not-submitted counts back to the calling activity. On creation, init reads the homework, branch
 * and section ids from the launching intent, then GetStudents fetches the students into stdnlist.
 * The adapter keeps stdnlist by reference, so flag changes made from row icons land directly in
 * stdnlist. The submit button copies the assigned rows into postList and starts
 * PostHWStdnSubmissions; on a 200 status the activity counts postList, stores the counts in shared
 * preferences and leaves through onBackPressed, which puts them in the result intent. The search
 * view narrows the visible rows, and a row's download icon passes the file to the system
 * DownloadManager.
 */
package quaretia.io.quaretia;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SearchView;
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

import quaretia.io.quaretia.Model.HomeWork;
import quaretia.io.quaretia.Model.TeacherHWStudentofHWObj;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class TeacherHWStdnDetails extends AppCompatActivity implements SearchView.OnQueryTextListener{

    /**
     * Prefix for every Log.v call in this activity, built from the fully qualified class name.
     */
    public static final String TAG = "AppLog -"+TeacherHWStdnDetails.class.getName();

    @BindView(R.id.rv_students)
    RecyclerView rvStudents;

    @BindView(R.id.search)
    SearchView search;

    /**
     * Stamps each status change made from a row icon with a four-digit year, month and day joined
     * by hyphens.
     */
    SimpleDateFormat sdf;
    StndListAdapterClass stndListAdapterClass;
    List<TeacherHWStudentofHWObj> listAddBack = new ArrayList<>();
    /**
     * Running counter filled by GetSubAndNotSubmitedCount together with submitted; this class
     * never resets either counter.
     */
    int notSubmited = 0;

    /**
     * Rows sent by the submit button; onViewClicked clears and rebuilds it on each click.
     */
    List<TeacherHWStudentofHWObj> postList = new ArrayList<>();

    LinearLayoutManager layoutManager;
    /**
     * The fetched students. The adapter's list is this same object, so an index found in the
     * adapter's list is also valid in stdnlist.
     */
    List<TeacherHWStudentofHWObj> stdnlist = new ArrayList<>();

    /**
     * Supplies "schema" to both server requests and receives the submitted and not-submitted
     * counts.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;


    private Toolbar toolbar;

    /**
     * homeworkId, branchId and sectionId come from the intent extras "hwId", "branchId" and
     * "sectionId", and go into both the GET query string and the POST body.
     */
    String homeworkId;
    String branchId;
    String sectionId;
    int submitted = 0;
    /**
     * ButterKnife.bind has to run before init, because init uses the bound rvStudents and search
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_hwstdn_details);
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setTitle("Students and Submissions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();

        // The fetch is started only after init has set the ids and preferences that its
        // doInBackground reads.
        new GetStudents().execute();

    }

    private void init() {

        sh_Pref = getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        toEdit = sh_Pref.edit();
        homeworkId = getIntent().getStringExtra("hwId");
        branchId = getIntent().getStringExtra("branchId");
        sectionId = getIntent().getStringExtra("sectionId");

        layoutManager = new LinearLayoutManager(TeacherHWStdnDetails.this);
        rvStudents.setLayoutManager(layoutManager);

        // Replaces the field's initial list; GetStudents appends into this object and the adapter
        // is then given the same reference.
        stdnlist = new ArrayList<>();
        search.setOnQueryTextListener(this);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Both query callbacks pass the text to the adapter's filter. Returning false leaves the
     * SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        stndListAdapterClass.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        stndListAdapterClass.getFilter().filter(newText);
        return false;
    }


    /**
     * Builds postList from stdnlist, then posts it. Rows with HWAssigned 0 are skipped. An
     * assigned row goes in when isDeleted is 1 or 0, so deletions reach the server as well. An
     * assigned row with any other isDeleted value is left out.
     */
    @OnClick(R.id.btn_submitHWDetails)
    public void onViewClicked() {

        postList.clear();
        for(int i=0;i<stdnlist.size();i++){

            if(stdnlist.get(i).getHWAssigned() != 0 && stdnlist.get(i).getIsDeleted() == 1){

                postList.add(stdnlist.get(i));

            }else if(stdnlist.get(i).getHWAssigned() != 0 && stdnlist.get(i).getIsDeleted() == 0){

                postList.add(stdnlist.get(i));
            }
        }

        new PostHWStdnSubmissions().execute();
    }

    /**
     * Drops deleted rows from postList, then counts what is left. For example, with four posted
     * rows where one is deleted and two are completed, submitted grows by 2 and notSubmited by 1.
     */
    public void GetSubAndNotSubmitedCount(){

        // Deleted assignments are not counted
        for(int i = 0; i<postList.size();i++){

            if(postList.get(i).getHWAssigned() != 0 && postList.get(i).getIsDeleted()== 1){

                // Every row in postList already has HWAssigned nonzero, so only isDeleted decides
                // the removal here.
                postList.remove(i);
                // Stepping back keeps the element that shifted into slot i from being skipped.
                // Removing at index 1 of [a,b,c] moves c to index 1, and c is checked next.
                i--;
            }
        }

        if(postList.size() > 0){

            for(int i=0;i<postList.size();i++){
                if(postList.get(i).getCompleted() == 1){

                    submitted = submitted +1;
                }else{
                    notSubmited = notSubmited + 1;
                }
            }

            Log.v(TAG, "subb - 2ac - " + submitted);
            Log.v(TAG,"subb - 2ac - "+ notSubmited);
        }
        // Both counts are stored as strings. commit writes synchronously, so the values are saved
        // before the caller moves on to onBackPressed.
        toEdit.putString("submitted", "" + submitted);
        toEdit.putString("notSubmited", "" + notSubmited);
        toEdit.commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Runs both for up navigation and after a successful post. It returns the counters as int
     * extras under the keys "submited" and "notSubmited".
     */
    @Override
    public void onBackPressed() {
        Log.v(TAG, "subb - 2ac - " + submitted);
        Log.v(TAG, "subb - 2ac - " + notSubmited);

        Intent returnIntent  = new Intent();
        returnIntent .putExtra("submited", submitted);
        returnIntent.putExtra("notSubmited", notSubmited);
        setResult(RESULT_OK, returnIntent );
        super.onBackPressed();
        finish();
    }

    /**
     * Loads the homework's students in the background and installs the adapter on the UI thread.
     */
    public class GetStudents extends AsyncTask<String, Void, String> {

        ProgressDialog loading;
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loading = new ProgressDialog(TeacherHWStdnDetails.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog can't be dismissed by the user; only onPostExecute closes it.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {

            // If the call throws IOException, the text "null" is returned. Parsing that text as a
            // JSONObject throws a JSONException, which onPostExecute catches, so the list stays
            // empty.
            String responce = "null";

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            // The GET query is built from the stored "schema" value and the three intent ids.
            String URL = "https://homework-portal.example/getStudentsForHomework"+"?"+"schemaName="+sh_Pref.getString("schema","")
                    +"&branchId="+branchId
                    +"&sectionId="+sectionId
                    +"&homeworkId="+homeworkId;
            Log.v(TAG,"URL - "+URL);

            Request request = new Request.Builder()
                    .url(URL)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                responce = response.body().string();
                Log.v(TAG,"HW Types response - "+responce);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return responce;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null){

                try {

                    JSONObject jsonObject = new JSONObject(s);
                    // Only a StatusCode of "200", in any letter case, fills the list and sets the
                    // adapter. Any other code leaves the screen empty once the dialog closes.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {

                        JSONArray studentDataArray = jsonObject.getJSONArray("homeworkStudentsStatus");
                        Log.v(TAG,String.valueOf(studentDataArray));

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TeacherHWStudentofHWObj>>() {
                        }.getType();
                        List<TeacherHWStudentofHWObj> students = new ArrayList<>();
                        students = gson.fromJson(studentDataArray.toString(), type);

                        Log.v(TAG, "Student List - " + students.size());

                        // Appends rather than replaces, so the adapter below receives stdnlist
                        // itself.
                        for (int i = 0; i < students.size(); i++) {

                            stdnlist.add(students.get(i));
                        }

                        // A new adapter is built over stdnlist on each successful fetch.
                        stndListAdapterClass = new StndListAdapterClass(
                                TeacherHWStdnDetails.this,
                                stdnlist);
                        rvStudents.setAdapter(stndListAdapterClass);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            loading.dismiss();

        }
    }

    /**
     * Binds each student row and filters rows by roll number or name. Row icons write their flag
     * changes into the shared list and stdnlist.
     */
    class StndListAdapterClass extends RecyclerView.Adapter<StndListAdapterClass.ViewHolder> implements Filterable{

        Context context;
        List<TeacherHWStudentofHWObj> list;
        /**
         * The rows currently shown. It starts as the same reference as list, and the filter later
         * swaps it for its result list.
         */
        List<TeacherHWStudentofHWObj> filtered_list;

        List<HomeWork> newList = new ArrayList<>();

        StndListAdapterClass(
                Context context,
                List<TeacherHWStudentofHWObj> list){
            this.context = context;
            this.list = list;
            this.filtered_list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.cv_teacherhwstnd, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Sets the row's text, icons and listeners, then decides at the end which controls are
         * visible from HWAssigned.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

            viewHolder.tvRollNo.setText(filtered_list.get(position).getRollNumber());
            viewHolder.stndName.setText(filtered_list.get(position).getStudentName());

            // A completed value of 0 highlights the hourglass and dims the tick. Any other value
            // dims the hourglass and shows the green tick.
            if(filtered_list.get(position).getCompleted() == 0){
                viewHolder.imgTick.setImageResource(R.drawable.ic_tick_transpbg);
                viewHolder.imgHrglass.setImageResource(R.drawable.ic_hrglass_yellowbg);
            }else{
                viewHolder.imgHrglass.setImageResource(R.drawable.ic_hrglass_transpbg);
                viewHolder.imgTick.setImageResource(R.drawable.ic_tick_greenbg);
            }

            // Only assigned rows get a download icon state. A path of "NA", in any case, means
            // there is no file, so the icon shows the plain image and is disabled.
            if(filtered_list.get(position).getHWAssigned() == 1){
                if(filtered_list.get(position).getStudentHwPath().equalsIgnoreCase("NA")){

                    viewHolder.imgDownloadhw.setImageResource(R.drawable.ic_download_hw);
                    viewHolder.imgDownloadhw.setEnabled(false);

                }else {

                    viewHolder.imgDownloadhw.setImageResource(R.drawable.ic_download_hw_success);
                }
            }


            // Marks the row completed. The filtered row is first set to 0 and then, through list,
            // to 1. Filtered rows are the same objects as list rows, so the later write wins and
            // the row ends up completed 1.
            viewHolder.imgTick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    filtered_list.get(position).setCompleted(0);

                    // Maps the visible row back to its index in list with indexOf. That index is
                    // used on stdnlist because both names refer to one list.
                    int actualPos = list.indexOf(filtered_list.get(position));
                    list.get(actualPos).setCompleted(1);
                    notifyDataSetChanged();

                    newList.clear();

                    stdnlist.get(actualPos).setCompleted(1);
                    stdnlist.get(actualPos).setSubmitted(1);
                    stdnlist.get(actualPos).setIsCompleted(1);
                    stdnlist.get(actualPos).setIsSubmitted(1);
                    stdnlist.get(actualPos).setSubmittedDate(sdf.format(Calendar.getInstance().getTime()));


                }
            });

            // Mirrors the tick handler. The final writes set completed, submitted and both "is"
            // flags to 0, and the date is stamped anyway.
            viewHolder.imgHrglass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    filtered_list.get(position).setCompleted(1);

                    int actualPos = list.indexOf(filtered_list.get(position));
                    list.get(actualPos).setCompleted(0);
                    notifyDataSetChanged();

                    newList.clear();

                    stdnlist.get(actualPos).setCompleted(0);
                    stdnlist.get(actualPos).setSubmitted(0);
                    stdnlist.get(actualPos).setIsCompleted(0);
                    stdnlist.get(actualPos).setIsSubmitted(0);

                    stdnlist.get(actualPos).setSubmittedDate(sdf.format(Calendar.getInstance().getTime()));
                }
            });

            // Marks the row deleted and clears its completion flags. HWAssigned is left unchanged,
            // so submit still posts this row with isDeleted 1, and GetSubAndNotSubmitedCount then
            // leaves it out of the counts.
            viewHolder.imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    filtered_list.get(position).setIsDeleted(1);

                    int actualPos = list.indexOf(filtered_list.get(position));
                    list.get(actualPos).setIsDeleted(1);

                    newList.clear();

                    stdnlist.get(actualPos).setIsDeleted(1);
                    stdnlist.get(actualPos).setCompleted(0);
                    stdnlist.get(actualPos).setSubmitted(0);
                    stdnlist.get(actualPos).setIsCompleted(0);
                    stdnlist.get(actualPos).setIsSubmitted(0);

                    stdnlist.get(actualPos).setSubmittedDate(sdf.format(Calendar.getInstance().getTime()));

                    // There is no adapter refresh here; the row switches to the checkbox by
                    // changing the holder's views directly.
                    viewHolder.imgHrglass.setVisibility(View.GONE);
                    viewHolder.imgTick.setVisibility(View.GONE);
                    viewHolder.imgDel.setVisibility(View.GONE);
                    viewHolder.imgDownloadhw.setVisibility(View.GONE);
                    viewHolder.cbAssign.setVisibility(View.VISIBLE);

                }
            });

            viewHolder.imgDownloadhw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passed to the download task as params[0], params[1] and params[2], in this
                    // order.
                    String path = filtered_list.get(position).getStudentHwPath();
                    String name = filtered_list.get(position).getStudentName();
                    String type = filtered_list.get(position).getStudentHwType();

                    new StudentHomeWorkDownload().execute(path,name,type);
                }
            });

            // Checking the box reassigns the homework to this student and clears the deleted flag.
            viewHolder.cbAssign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked){

                        int actualPos = list.indexOf(filtered_list.get(position));

                        stdnlist.get(actualPos).setHWAssigned(1);
                        stdnlist.get(actualPos).setIsDeleted(0);

                        viewHolder.imgHrglass.setVisibility(View.VISIBLE);
                        viewHolder.imgTick.setVisibility(View.VISIBLE);
                        viewHolder.imgDel.setVisibility(View.VISIBLE);
                        viewHolder.imgDownloadhw.setVisibility(View.VISIBLE);
                        viewHolder.cbAssign.setVisibility(View.GONE);

                        // Unchecking after hiding the box leaves it unchecked for the next time it
                        // is shown. The callback this triggers has isChecked false and does
                        // nothing.
                        viewHolder.cbAssign.setChecked(false);
                    }

                }
            });

            // Runs after the listeners on every bind, so the visibility always follows the row's
            // current HWAssigned value.
            if(filtered_list.get(position).getHWAssigned() == 0){

                viewHolder.imgHrglass.setVisibility(View.GONE);
                viewHolder.imgTick.setVisibility(View.GONE);
                viewHolder.imgDel.setVisibility(View.GONE);
                viewHolder.imgDownloadhw.setVisibility(View.GONE);
                viewHolder.cbAssign.setVisibility(View.VISIBLE);

            }else{

                viewHolder.imgHrglass.setVisibility(View.VISIBLE);
                viewHolder.imgTick.setVisibility(View.VISIBLE);
                viewHolder.imgDel.setVisibility(View.VISIBLE);
                viewHolder.imgDownloadhw.setVisibility(View.VISIBLE);
                viewHolder.cbAssign.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemCount() {

            return filtered_list.size();

        }

        /**
         * Uses the adapter position as the id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns a distinct view type for each position, so RecyclerView reuses a holder only for
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        @Override
        public Filter getFilter() {
            return new Filter() {

                // Filter runs this method on a worker thread and hands its result to
                // publishResults on the UI thread.
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    List<TeacherHWStudentofHWObj> result;
                    // An empty query returns list itself, so filtered_list points at the full list
                    // again.
                    if (charString.isEmpty()) {

                        result = list;

                    } else {

                        ArrayList<TeacherHWStudentofHWObj> filteredList = new ArrayList<>();

                        for (TeacherHWStudentofHWObj stndDetails : list) {

                            // Case-insensitive substring match on roll number or name. For
                            // example, the query "0a" matches roll number "10A".
                            if (stndDetails.getRollNumber().toLowerCase().contains(charString.toLowerCase())|| stndDetails.getStudentName().toLowerCase().contains(charString.toLowerCase())) {

                                filteredList.add(stndDetails);
                            }

                        }

                        result = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replaces the visible rows and redraws everything; list itself is not
                    // changed.
                    filtered_list = (List<TeacherHWStudentofHWObj>) filterResults.values;

                    notifyDataSetChanged();
                }

            };
        }

        /**
         * Looks up each row's views once, when the holder is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder{

            ImageView imgDp;

            TextView stndName;

            TextView tvRollNo;

            ImageView imgTick;

            ImageView imgHrglass;

            ImageView imgDel;

            CheckBox cbAssign;

            ImageView imgDownloadhw;

            public ViewHolder(View view) {
                super(view);
                imgDp = view.findViewById(R.id.img_dp);
                stndName = view.findViewById(R.id.tv_stdName);
                tvRollNo = view.findViewById(R.id.tv_rollNo);
                imgTick = view.findViewById(R.id.img_tick);
                imgHrglass = view.findViewById(R.id.img_hrglass);
                imgDel = view.findViewById(R.id.img_del);
                cbAssign = view.findViewById(R.id.cb_check);
                imgDownloadhw = view.findViewById(R.id.img_downloadhw);
            }

        }

    }

    /**
     * Posts the teacher's changes for postList and, on success, reports the counts and closes the
     * activity.
     */
    public class PostHWStdnSubmissions extends AsyncTask<String, Void, String>{

        ProgressDialog loading;
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loading = new ProgressDialog(TeacherHWStdnDetails.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {

           String responce = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            JSONObject object = new JSONObject();

            String body = "";
            try {
                // The envelope carries the same schema, section, branch and homework ids as the
                // fetch, with updatedBy fixed to "1".
                object.put("schemaName",sh_Pref.getString("schema",""));
                object.put("sectionId",sectionId);
                object.put("branchId",branchId);
                object.put("homeWorkId",homeworkId);
                object.put("updatedBy","1");

                // Copies StudentHWId into StudentHomeWorkId on every fetched row. postList holds
                // these same objects, so the copied ids appear in the records serialized next.
                for (int i =0 ; i<stdnlist.size();i++) {

                    stdnlist.get(i).setStudentHomeWorkId(stdnlist.get(i).getStudentHWId());
                }

                Gson gson = new Gson();
                // Gson writes postList as JSON text, which is parsed back into a JSONArray so it
                // nests as an array rather than a string. The removal of "isDeleted":0 that
                // follows only matches where a comma comes after that field.
                JSONArray updateRecords = new JSONArray( gson.toJson(postList,new TypeToken<ArrayList<TeacherHWStudentofHWObj>>() {}.getType()) );
                object.put("updateRecords",updateRecords);

                // Records that are not deleted are sent without the isDeleted field
                body = object.toString().replaceAll("\"isDeleted\":0,","");

                Log.v(TAG,"body "+body);


            }catch (JSONException e){

                e.printStackTrace();
            }

            // If building the JSON threw, body is still the empty string and is posted anyway.
            RequestBody rbody = RequestBody.create(JSON, body);
            Log.v(TAG,"https://homework-portal.example/updateStudentHomeworkStatus");
            Log.v(TAG,""+object);

            Request request = new Request.Builder()
                    .url("https://homework-portal.example/updateStudentHomeworkStatus")
                    .post(rbody)
                    .build();
            // The response text replaces "null" only when the call completes without IOException.
            try {
                Response response = client.newCall(request).execute();
                responce = response.body().string();

                Log.v(TAG,"HW Student Status responce - "+responce);
                
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            return responce;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            // A "null" result fails to parse here and is caught, so the activity stays open with
            // its counts unchanged.
            if (s != null){

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {


                        Toast.makeText(TeacherHWStdnDetails.this,"HomeWork Posted Sucessfully",Toast.LENGTH_SHORT).show();

                        // Has to run before onBackPressed, so the counters already hold their new
                        // values when the result intent is built.
                        GetSubAndNotSubmitedCount();
                        onBackPressed();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            loading.dismiss();
        }
    }

    /**
     * Hands a student's homework file to the system DownloadManager; the task itself does no
     * network I/O.
     */
    public class StudentHomeWorkDownload extends AsyncTask<String, Void, String>{

        ProgressDialog loading;
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loading = new ProgressDialog(TeacherHWStdnDetails.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        protected String doInBackground(String... params) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            // The stored file path goes straight into the filePath query parameter.
            String URL = "https://homework-portal.example/HomeWorkFileDownLoad"+"?filePath="+params[0];

            String name = params[1];
            String type = params[2];


            Log.v(TAG,"URL - "+URL);

            // enqueue returns at once, and the system service fetches the file later.
            DownloadHomework(URL,name,type);

            // The URL is never null, so the success toast appears once the request is queued,
            // before the file has actually downloaded.
            return URL;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null){

                Toast.makeText(TeacherHWStdnDetails.this,"HomeWork Download Sucessfully",Toast.LENGTH_SHORT).show();

            }
            loading.dismiss();
        }
        /**
         * Builds and queues a download titled with the student's name and saved as name.type in
         * the public Downloads folder.
         */
        public void DownloadHomework(String uri, String name, String type){

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
            request.setTitle(name);
            // The media scanner and completion notification settings are applied only from API
            // level HONEYCOMB up.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name+"."+type);

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            // The checks run in order and later matches overwrite earlier ones. For "xlsx", the
            // ms-excel type is set first and then replaced by the spreadsheetml type; "docx" works
            // the same way. A type matching none of these gets no MIME type here.
            if (type.contains("pdf")) {
                request.setMimeType("application/pdf");
            }

            if (type.contains("jpeg")) {
                request.setMimeType("image/jpeg");
            }
            if (type.contains("jpg")) {
                request.setMimeType("image/jpeg");
            }
            if (type.contains("png")) {
                request.setMimeType("image/png");
            }
            if (type.contains("xls")) {
                request.setMimeType("application/vnd.ms-excel");
            }
            if (type.contains("xlsx")) {
                request.setMimeType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            }
            if (type.contains("doc")) {
                request.setMimeType("application/msword");
            }
            if (type.contains("docx")) {
                request.setMimeType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            }
            if (type.contains("txt")) {
                request.setMimeType("text/plain");
            }

            request.allowScanningByMediaScanner();
            // Allows the download over both Wi-Fi and mobile data.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

            manager.enqueue(request);
        }
    }
}
