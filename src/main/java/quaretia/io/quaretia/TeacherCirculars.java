/*
 * Shows a searchable list of circulars for the teacher saved in preferences. onCreate binds the
 * views and calls init, which reads the stored teacher JSON and starts GetCirculars with the
 * branch id, role id and a fixed user type. GetCirculars shows a blocking spinner and posts those
 * values plus the stored schema as JSON. It parses the reply into listTransactions and attaches a
 * TransactionAdapter only if at least one row came back. The SearchView then narrows the adapter's
 * rows by name, and tapping a row's attachment icon opens its file in a WebView dialog.
 */
package quaretia.io.quaretia;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.CircularTransactions;
import quaretia.io.quaretia.Model.TeacherObj;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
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

public class TeacherCirculars extends AppCompatActivity {
    /**
     * Prefix for the request, body and response log lines written by GetCirculars.
     */
    public static final String TAG = "AppLog -" + StudentCirculars.class
            .getName();
    @BindView(R.id.rv_cc)
    RecyclerView rvCC;
    /**
     * Full result of the last successful response. It is cleared and refilled in place, and the
     * adapter and its filter hold and search this same list object.
     */
    List<CircularTransactions> listTransactions = new ArrayList<>();
    @BindView(R.id.sv_circc)
    SearchView svCC;
    SharedPreferences sh_Pref;
    TeacherObj tObj;
    /**
     * Passed as the third argument to GetCirculars and posted as transactionUser. It is a constant
     * here, not read from the stored teacher.
     */
    String transactionUser = "2";
    @BindView(R.id.tool_circular)
    Toolbar toolbar;
    /**
     * Stays null until a response with at least one transaction arrives, which is why both search
     * callbacks check it before filtering.
     */
    TransactionAdapter adapterTransactions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_circulars);
        // Binding must run before setSupportActionBar and init, because both use views injected
        // here.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled by onSupportNavigateUp, which behaves like the back
        // button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();
    }


    private void init() {
        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        // The teacher record is kept as JSON under teacherObj. Its branch and role ids become the
        // first two request parameters.
        String strObj = sh_Pref.getString("teacherObj", "");
        tObj = new Gson().fromJson(strObj, TeacherObj.class);
        new GetCirculars().execute(tObj.getBranchId(), tObj.getRoleId(),
                transactionUser);
        svCC.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting and typing both run the same filter. Returning false leaves the
                // SearchView's default handling in place.
                if (adapterTransactions != null) {
                    adapterTransactions.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapterTransactions != null) {
                    adapterTransactions.getFilter().filter(newText);
                }
                return false;
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> implements Filterable {
        /**
         * Rows currently displayed. This is either listTransactions itself, after an empty query,
         * or a new list of matches.
         */
        List<CircularTransactions> list_filtered;

        TransactionAdapter(List<CircularTransactions> list) {
            list_filtered = list;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {
            return new ViewHolder(LayoutInflater.from(TeacherCirculars.this).inflate(R.layout.item_cc, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder,
                                     final int position) {
            holder.tvNameCC.setText(list_filtered.get(position).getTransactionName());
            holder.tvDateCC.setText(list_filtered.get(position).getTransactionDate());
            holder.tvType.setText(list_filtered.get(position).getTransactionType());
            // The click listener reads list_filtered at click time using the position captured
            // when the row was bound. It loads that row's file path through an online document
            // viewer in a JavaScript-enabled WebView, shown inside a dialog.
            holder.ivAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebView pdfReader = new WebView(TeacherCirculars.this);
                    pdfReader.getSettings().setJavaScriptEnabled(true);
                    pdfReader.loadUrl("https://drive.google" +
                            ".com/viewerng/viewer?embedded=true&url="+"https://school-portal.example//HomeWorkFileDownLoad?filePath="+
                            list_filtered.get(position).getFilePath());
                    new android.app.AlertDialog.Builder(TeacherCirculars.this).setView(pdfReader).show();

                }
            });

        }

        @Override
        public int getItemCount() {
            return list_filtered.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    Log.v("TAG",charString);
                    // An empty query restores the full list. Otherwise a row matches when its name
                    // contains the query, ignoring case, so "exam" keeps "Mid-Term Exam" and drops
                    // "Holiday Notice".
                    if (charString.isEmpty()) {
                        list_filtered = listTransactions;
                    } else {
                        ArrayList<CircularTransactions> filteredList = new ArrayList<>();
                        for (CircularTransactions row : listTransactions) {
                            if (row.getTransactionName().toLowerCase()
                                    .contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }

                        }
                        list_filtered = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = list_filtered;
                    return filterResults;
                }

                @SuppressLint("WrongConstant")
                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // values always holds the list produced by performFiltering.
                    // notifyDataSetChanged redraws every row because no diff is computed.
                    list_filtered = (List<CircularTransactions>) filterResults.values;
                    notifyDataSetChanged();

                }
            };
        }

        @Override
        public long getItemId(int position) {
            // Ids and view types both equal the position, so each row gets its own view type and
            // holders are reused only for that same position.
            return position;
        }


        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvNameCC, tvDateCC, tvType;
            ImageView ivAttach;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The child views are looked up once per holder and reused on every bind.
                tvNameCC = itemView.findViewById(R.id.tv_name_cc);
                tvDateCC = itemView.findViewById(R.id.tv_date_cc);
                tvType = itemView.findViewById(R.id.tv_type_cc);
                ivAttach = itemView.findViewById(R.id.iv_attach);
            }
        }

    }

    public class GetCirculars extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // setCancelable(false) keeps the spinner on screen until onPostExecute dismisses it.
            loading = new ProgressDialog(TeacherCirculars.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();

        }

        @Override
        public String doInBackground(String... branchParams) {
            String url = "null";
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
            final MediaType MEDIA_TYPE_MARKDOWN
                    = MediaType.parse("application/json; charset=utf-8");
            JSONObject postBody = new JSONObject();
            try {
                // The schema comes from the same preferences and is sent as an empty string if it
                // was never saved.
                postBody.put("schemaName", sh_Pref.getString("schema", ""));
                postBody.put("branchId", branchParams[0]);
                postBody.put("roleId", branchParams[1]);
                postBody.put("transactionUser", branchParams[2]);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // String.valueOf on the JSONObject yields its JSON text, which becomes the request
            // body.
            RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, String.valueOf(postBody));
            Log.v(TAG, "url " + "https://school-portal.example/getCCTransactions");
            Log.v(TAG, "body " + postBody.toString());
            Request request = new Request.Builder()
                    .url("https://school-portal.example/getCCTransactions")
                    .post(body)
                    .build();
            try {
                // This blocking call is allowed here because doInBackground runs off the main
                // thread. Connecting, writing and reading each time out after 30 seconds.
                Response response = client.newCall(request).execute();
                url = response.body().string();
                Log.v(TAG, "response - " + url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The "null" text, or any body that is not a JSON object, makes the parser throw. The
            // exception is caught, so the list stays as it was and the spinner is still dismissed.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The status code is compared as text, ignoring case. Any value other than 200
                    // leaves the screen empty.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray array = jsonObject.getJSONArray("transactions");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<CircularTransactions>>() {
                        }.getType();
                        // Clearing and refilling, instead of replacing the list, keeps the object
                        // the adapter and filter share.
                        listTransactions.clear();
                        listTransactions.addAll((Collection<? extends CircularTransactions>) gson.fromJson(array.toString(), listType));
                        // With zero transactions no adapter is attached, so the list stays blank
                        // and searching has no effect.
                        if (listTransactions.size() > 0) {
                            rvCC.setLayoutManager(new LinearLayoutManager(TeacherCirculars.this));
                            adapterTransactions = new TransactionAdapter(listTransactions);
                            rvCC.setAdapter(adapterTransactions);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached on success, on a non-200 status and after a caught parse error, so the
            // spinner is closed in each of these cases.
            loading.dismiss();
        }
    }
}
