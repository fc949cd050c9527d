/*
 * Shows the circulars for the logged-in student's class section as a searchable list. On creation
 * the activity reads the stored student object from shared preferences. GetCirculars then posts
 * the branch, role, user type and section off the main thread and fills listTransactions from the
 * response. TransactionAdapter renders that list, and its Filter swaps in a name-matched subset as
 * the search text changes. Tapping a row's attachment icon opens the file in a WebView inside a
 * dialog.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.CircularTransactions;
import quaretia.io.quaretia.Model.StudentObj;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCirculars extends AppCompatActivity {
    public static final String TAG = "Kiran -" + StudentCirculars.class.getName();

    Toolbar toolbar;
    SharedPreferences sh_Pref;
    StudentObj sObj;
    RecyclerView rvCC;
    SearchView svCC;
    /**
     * Master list filled by GetCirculars; the adapter starts out showing this same list object and
     * the filter always searches it, so an empty query shows whatever it currently holds.
     */
    List<CircularTransactions> listTransactions = new ArrayList<>();
    TransactionAdapter adapterTransactions;
    /**
     * Transaction user code sent with the request: 2 by default, switched to 3 in init when a
     * parent is logged in.
     */
    String transactionUser = "2";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_circulars);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.tool_circular);

        setSupportActionBar(toolbar);
        // setElevation exists only from API level 21, so the flat toolbar is applied just on those
        // devices.
        if(Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        svCC = findViewById(R.id.sv_circc);
        rvCC = findViewById(R.id.rv_cc);

        init();
    }

    private void init() {
        sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        // Expects the student object saved as JSON under studentObj; its branch and section ids
        // feed the request below.
        sObj =  new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
        if (sh_Pref.getBoolean("parent_loggedin", false)) transactionUser = "3";
        // Parameter order matters: doInBackground reads them by index as branchId, roleId (fixed
        // at 0), transactionUser and sectionId.
        new GetCirculars().execute(new String[]{sObj.getBranchId(),"0",transactionUser,sObj.getClassCourseSectionId()});
        svCC.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The adapter only exists once circulars have been loaded
                if (adapterTransactions != null) {
                    adapterTransactions.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Unlike submit there is no null check here; before any circulars load the adapter
                // is null and the resulting exception is only logged.
                try {
                    adapterTransactions.getFilter().filter(newText);
                } catch (Exception e) {
                    Log.v("Error", e.getMessage());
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

   public class GetCirculars extends AsyncTask<String,Void,String> {
       ProgressDialog loading;
       @Override
       public void onPreExecute() {
           super.onPreExecute();
           // The non-cancelable spinner blocks the screen until onPostExecute dismisses it,
           // whatever the outcome of the request.
           loading = new ProgressDialog(StudentCirculars.this);
           loading.setMessage("Please wait...");
           loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
           loading.setCancelable(false);
           loading.show();
       }

       @Override
       public String doInBackground(String... params) {
           // Returned unchanged if the call throws, so onPostExecute then gets the literal text
           // null rather than a null reference.
           String postResult = "null";
           // A new client is built per request, with 30-second connect, write and read timeouts.
           OkHttpClient postClient = new okhttp3.OkHttpClient.Builder()
                   .connectTimeout(30, TimeUnit.SECONDS)
                   .writeTimeout(30, TimeUnit.SECONDS)
                   .readTimeout(30, TimeUnit.SECONDS)
                   .build();
           MediaType JSON = MediaType.parse("application/json; charset=utf-8");
           JSONObject postdata = new JSONObject();
           try {
               // The schema name is the same literal used as the shared preferences file name.
               postdata.put("schemaName", "eka5398");
               postdata.put("branchId",params[0]);
               postdata.put("roleId", params[1]);
               postdata.put("transactionUser", params[2]);
               postdata.put("sectionId", params[3]);


           } catch (JSONException e) {
               e.printStackTrace();
           }
           RequestBody body = RequestBody.create(JSON, String.valueOf(postdata));
           Log.v(TAG, "url " + "https://school-portal.example/getCCTransactions");
           Log.v(TAG, "body " + postdata.toString());
           Request request = new Request.Builder()
                   .url("https://school-portal.example/getCCTransactions")
                   .post(body)
                   .build();
           try {
               // This blocking call is allowed because doInBackground runs on a background thread;
               // any HTTP status yields a body string, and only I/O failures reach the catch.
               okhttp3.Response response = postClient.newCall(request).execute();
               postResult = response.body().string();
               Log.v(TAG,"response - "+postResult);
           } catch (IOException e) {
               e.printStackTrace();
           }
           return postResult;
       }

       @Override
       public void onPostExecute(String s) {
           super.onPostExecute(s);
           // The text null from a failed call passes this check, reaches new JSONObject, and
           // throws a JSONException that is caught before the list is cleared, so the list stays
           // as it was.
           if(s!=null){
               try {
                   JSONObject jObj =  new JSONObject(s);
                   // StatusCode is compared as a string, case-insensitively, against 200; any
                   // other code leaves the list untouched.
                   if(jObj.getString("StatusCode").equalsIgnoreCase("200")) {
                       JSONArray jArr = jObj.getJSONArray("transactions");
                       Gson gson = new Gson();
                       // TypeToken keeps the generic element type so Gson builds
                       // CircularTransactions objects rather than maps.
                       Type listType = new TypeToken<List<CircularTransactions>>(){}.getType();
                       listTransactions.clear();
                       listTransactions.addAll((Collection<? extends CircularTransactions>) gson.fromJson(jArr.toString(), listType));
                       // The adapter is created only when at least one transaction arrived; on an
                       // empty result adapterTransactions stays null and search input has nothing
                       // to filter.
                       if(listTransactions.size()>0){
                           rvCC.setLayoutManager(new LinearLayoutManager(StudentCirculars.this));
                           adapterTransactions = new TransactionAdapter(listTransactions);
                           rvCC.setAdapter(adapterTransactions);
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }

           loading.dismiss();
       }
   }

    class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> implements Filterable {
        /**
         * Rows currently shown; this starts as the activity's listTransactions itself and is
         * replaced by each published filter result.
         */
        List<CircularTransactions> list_filtered;

        TransactionAdapter(List<CircularTransactions> list_filtered) {
            this.list_filtered = list_filtered;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(StudentCirculars.this).inflate(R.layout.item_cc, parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tvNameCC.setText(list_filtered.get(position).getTransactionName());
            holder.tvDateCC.setText(list_filtered.get(position).getTransactionDate());
            holder.tvType.setText(list_filtered.get(position).getTransactionType());

            holder.ivAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebView wb = new WebView(StudentCirculars.this);
                    wb.getSettings().setJavaScriptEnabled(true);
                    // Reads the file path at click time from whatever list_filtered holds then,
                    // and passes the portal download link as the url parameter of an embedded
                    // viewer page.
                    wb.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=https://school-portal.example//HomeWorkFileDownLoad?filePath=" + list_filtered.get(position).getFilePath());
                    new android.app.AlertDialog.Builder(StudentCirculars.this).setView(wb).show();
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
                public FilterResults performFiltering(CharSequence constraint) {
                    String charString = constraint.toString();
                    Log.v("TAG", charString);
                    List<CircularTransactions> filtered;
                    // Empty text restores the full list by returning the shared listTransactions
                    // object rather than a copy.
                    if (charString.isEmpty()) {
                        filtered = listTransactions;

                    } else {
                        ArrayList<CircularTransactions> filteredList = new ArrayList<>();
                        for (CircularTransactions circular : listTransactions) {
                            // Case-insensitive substring match on the name only: the query Exam
                            // keeps a circular named Annual exam notice but not one whose type
                            // alone mentions exams.
                            if (circular.getTransactionName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(circular);
                            }
                        }

                        filtered = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread after performFiltering, which Filter runs on a
                    // worker thread; swapping the list and calling notifyDataSetChanged redraws
                    // every row.
                    list_filtered = (List<CircularTransactions>) results.values;
                    notifyDataSetChanged();

                }
            };
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a recycled holder is only rebound to the
            // same position.
            return position;
        }

        /**
         * Holds the name, date and type labels plus the attachment icon, looked up once per
         * inflated item_cc row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvNameCC, tvDateCC, tvType;
            ImageView ivAttach;

            public ViewHolder(View view) {
                super(view);
                tvNameCC = view.findViewById(R.id.tv_name_cc);
                tvDateCC = view.findViewById(R.id.tv_date_cc);
                tvType = view.findViewById(R.id.tv_type_cc);
                ivAttach = view.findViewById(R.id.iv_attach);

            }
        }

    }
}
