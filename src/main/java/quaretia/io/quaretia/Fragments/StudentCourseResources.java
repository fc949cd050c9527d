package quaretia.io.quaretia.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.AppUrls;
import quaretia.io.quaretia.ImageDisplay;
import quaretia.io.quaretia.Model.ResourcesFiles;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.Utils.FileUtil;
import quaretia.io.quaretia.VideoDisplay;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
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
 * Lists the resources of the topic whose id is in the host activity's intent, and lets teachers
 * and admins upload a PDF to it.
 */
public class StudentCourseResources extends Fragment {

    View view;
    public final static String TAG = "Alex -" + StudentCourseResources.class.getName();
    Unbinder unbinder;
    TextView tvNotavailable;
    ImageView imgAdd;
    RecyclerView rvResourcesList;
    TextView tvFile;

    Dialog addResourceDialog = null;
    Uri fileUri;
    File selectedFile = null;

    SharedPreferences sh_Pref;

    List<ResourcesFiles> resourcesFiles = new ArrayList<>();

    public StudentCourseResources() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_student_course_resources, container, false);
        // ButterKnife wires the @OnClick on img_add. The other views are looked up by hand below,
        // and the binding is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        rvResourcesList= view.findViewById(R.id.rv_resourcesList);
        tvNotavailable= view.findViewById(R.id.tv_notavailable);
        imgAdd= view.findViewById(R.id.img_add);

        sh_Pref = getActivity().getSharedPreferences("eka5398",Context.MODE_PRIVATE);
        // The add button shows only when the teacher or admin login flag is stored.
        if (sh_Pref.getBoolean("teacher_loggedin",false) || sh_Pref.getBoolean("admin_loggedin",false)){
            imgAdd.setVisibility(ImageView.VISIBLE);
        }else{
            imgAdd.setVisibility(ImageView.GONE);
        }

        rvResourcesList.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, including a return from the file picker and the direct call after
        // a successful upload, so the list is always fetched again. The topic id comes from the
        // activity's intent, not from fragment arguments.
        new GetResources().execute(getActivity().getIntent().getStringExtra("topicId"));
        super.onResume();
    }

    @OnClick(R.id.img_add)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                addResourceDialog = new Dialog(getActivity());
                addResourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                addResourceDialog.setCancelable(true);
                addResourceDialog.setContentView(R.layout.dialog_add_resources);
                addResourceDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                tvFile = addResourceDialog.findViewById(R.id.tv_file);
                final EditText editText = addResourceDialog.findViewById(R.id.et_title);
                View select = addResourceDialog.findViewById(R.id.tv_select);
                View btnSave = addResourceDialog.findViewById(R.id.btn_save);

                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        // onActivityResult does not check this request code, so any RESULT_OK
                        // delivered to this fragment is handled as a file pick.
                        startActivityForResult(intent, 1);
                    }
                });

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editText.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Please enter the title!", Toast.LENGTH_SHORT).show();
                        } else {
                            // tvFile becomes VISIBLE only in onActivityResult after a file was
                            // read without error, so its visibility serves as the check that
                            // selectedFile is set.
                            if (tvFile.getVisibility() == TextView.VISIBLE) {
                                // params[0] is the typed title, sent as "PdfId"; params[1] becomes
                                // the multipart file name.
                                new PostResource().execute(editText.getText().toString(),selectedFile.getName());
                            } else {
                                Toast.makeText(getActivity(), "Please select a file!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                addResourceDialog.show();

                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code is RESULT_OK only if the user selects a file
        if (resultCode == Activity.RESULT_OK) {
            fileUri=intent.getData();
            try {
                // The picked content Uri is turned into a File because the upload attaches a File
                // body. On IOException the early return keeps tvFile hidden, so Save still asks
                // for a file.
                selectedFile=FileUtil.from(getActivity(),fileUri);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Could not read the selected file", Toast.LENGTH_SHORT).show();
                return;
            }
            tvFile.setText(selectedFile.getName());
            tvFile.setVisibility(TextView.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Shows one row per file, and a tap opens the file by its type.
     */
    class ResourcesListAdapter extends RecyclerView.Adapter<ResourcesListAdapter.ViewHolder> {

        List<ResourcesFiles> resList;
        Context context;

        public ResourcesListAdapter(Context c,List<ResourcesFiles> value) {
            resList = value;
            context = c;
        }

        @Override
        public ResourcesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ResourcesListAdapter.ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.cv_chapter, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ResourcesListAdapter.ViewHolder holder, final int position) {
            // Shows only the part after the last '/', e.g. "docs/unit1/notes.pdf" gives
            // "notes.pdf". A path with no '/' gives lastIndexOf -1, so substring(0) shows the
            // whole path.
            holder.tvChapName.setText(""+resList.get(position).getFilePath().substring(resList.get(position).getFilePath().lastIndexOf('/')+1).trim());
            // Row numbers are 1-based.
            holder.tvChapNo.setText(""+(position+1));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contains() is a case-sensitive substring match, so "doc" also matches
                    // "docx". A type like "Jpg" matches none of the image checks and reaches the
                    // toast.
                    if (resList.get(position).getFileType().contains("pdf")
                            || resList.get(position).getFileType().contains("doc")
                            || resList.get(position).getFileType().contains("docx")){

                        // JavaScript is enabled for the embedded viewer page. The server file path
                        // is appended to its URL as a query parameter.
                        WebView mWebView = new WebView(getActivity());
                        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript

                        new AppUrls();
                        mWebView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=https://learning-portal.example//HomeWorkFileDownLoad?filePath="+resList.get(position).getFilePath());
                        new android.app.AlertDialog.Builder(getActivity()).setView(mWebView).show();

                    }else if (resList.get(position).getFileType().contains("png")
                            || resList.get(position).getFileType().contains("jpg")
                            || resList.get(position).getFileType().contains("jpeg")
                            || resList.get(position).getFileType().contains("PNG")
                            || resList.get(position).getFileType().contains("JPG")
                            || resList.get(position).getFileType().contains("JPEG")){

                            // Images and videos go to their own activities with the server path in
                            // the "path" extra.
                            Intent intent = new Intent(getActivity(), ImageDisplay.class);
                            intent.putExtra("path", resList.get(position).getFilePath());
                            startActivity(intent);
                    }else if (resList.get(position).getFileType().contains("mp4")
                   || resList.get(position).getFileType().contains("MP4")){

                        Intent intent = new Intent(getActivity(), VideoDisplay.class);
                        intent.putExtra("path", resList.get(position).getFilePath());
                        startActivity(intent);
                            }else{
                        Toast.makeText(getActivity(),"Cannot Open this FileType",Toast.LENGTH_SHORT).show();
                    }

                }
            });


        }

        @Override
        public int getItemCount() {
            return resList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvChapNo;
            TextView tvChapName;

            ViewHolder(View itemView) {
                super(itemView);

                tvChapNo = itemView.findViewById(R.id.tv_chapNo);
                tvChapName = itemView.findViewById(R.id.tv_chapName);

            }

        }
    }



    //For Post Resource
    public class PostResource extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be dismissed by the user. onPostExecute dismisses it after its
            // try block on every path.
            loading.setCancelable(false);
            loading.show();

        }

        @Override
        public String doInBackground(String... params) {
            // Each task builds its own client with 30-second connect, write and read timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            JSONObject data = new JSONObject();

            MultipartBody.Builder multipartBody = null;
            try {
                // Topic and chapter ids are read from the host activity's intent. createdBy falls
                // back to "0" when no admin branch id is stored.
                multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("PdfId", params[0])
                        .addFormDataPart("schemaName", getActivity().getSharedPreferences("eka5398",Context.MODE_PRIVATE).getString("schema",""))
                        .addFormDataPart("topicId", getActivity().getIntent().getStringExtra("topicId"))
                        .addFormDataPart("chapterId", getActivity().getIntent().getStringExtra("chapterId"))
                        .addFormDataPart("contentOwner", "COLLEGE")
                        .addFormDataPart("createdBy", sh_Pref.getString("admin_branchId","0"))
                        .addFormDataPart("file", params[1], RequestBody.create(MediaType.parse("pdf"), selectedFile));
                Log.v("TAG",multipartBody.toString());

            } catch (Exception e) {

            }
            RequestBody requestBody = multipartBody.build();
            Request.Builder requestBuilder = new Request.Builder();
            new AppUrls();
            String response = "null";
            try {
                okhttp3.Response httpResponse = client.newCall(requestBuilder.url("https://learning-portal.example/uploadTextbookFile?").post(requestBody).build()).execute();
                response = httpResponse.body().string();
                Log.v(TAG,"response - "+response);

            } catch (IOException e) {
                Log.v(TAG,e.getMessage());
            }
            return response;
        }

        @Override
        public void onPostExecute(String value) {
            super.onPostExecute(value);

            if (value != null) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // StatusCode is compared as a string, ignoring case. Any other code leaves the
                    // dialog open with no message, and a missing StatusCode throws a JSONException
                    // that is caught below.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {

                            Toast.makeText(getActivity(), "Resource Posted Successfully", Toast.LENGTH_SHORT).show();
                            addResourceDialog.dismiss();
                            // Calling onResume directly re-runs GetResources, so the new upload
                            // appears in the list.
                            onResume();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            loading.dismiss();
        }
    }


    //For GetResource
    private class GetResources extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            loading = new ProgressDialog(getActivity());
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancelable like the upload spinner. Since onResume starts a fetch each time,
            // every resume shows this spinner until the response arrives.
            loading.setCancelable(false);
            loading.show();

        }

        @Override
        public String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");


            new AppUrls();
            String response = "null";
            Request.Builder requestBuilder = new Request.Builder();
            // The topic id is appended to the query string as given, without encoding.
            StringBuilder url = new StringBuilder()
                    .append("https://learning-portal.example/getTextbookFilesByTopic?")
                    .append("schemaName=").append("eka5398")
                    .append("&topicId=").append(params[0])
                    .append("&contentOwner=").append("COLLEGE");

            try {
                okhttp3.Response httpResponse = client.newCall(requestBuilder.url(url.toString()).build()).execute();
                response = httpResponse.body().string();
                Log.v(TAG, "Reports analysis- " + response);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String value) {
            super.onPostExecute(value);

            if (value != null) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        // A response without "files" is shown the same way as an empty list.
                        if (jsonObject.has("files")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("files");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<ResourcesFiles>>() {
                            }.getType();
                            // Clears and refills the same list instance, then sets a new adapter,
                            // so a fetch never adds to the previous results.
                            resourcesFiles.clear();
                            resourcesFiles.addAll((Collection<? extends ResourcesFiles>) gson.fromJson(jsonArray.toString(), listType));
                            Log.v(TAG, "size - " + resourcesFiles.size());
                            // An empty list hides the RecyclerView and shows the not-available
                            // text instead.
                            if (resourcesFiles.size() > 0) {
                                rvResourcesList.setAdapter(new ResourcesListAdapter(getActivity(),resourcesFiles));
                                rvResourcesList.setVisibility(View.VISIBLE);
                                tvNotavailable.setVisibility(View.GONE);

                            } else {
                                rvResourcesList.setVisibility(View.GONE);
                                tvNotavailable.setVisibility(View.VISIBLE);
                            }

                        } else {
                            rvResourcesList.setVisibility(View.GONE);
                            tvNotavailable.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            loading.dismiss();
        }
    }


}
