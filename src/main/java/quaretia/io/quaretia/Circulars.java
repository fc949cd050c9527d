/*
 * Shows the circulars for the stored branch and role, fetched from a server and grouped into one
 * expandable row per month. Four tab labels each set a transactionUser code and refetch. onResume
 * also fetches with the current code, so the list loads at start and reloads after returning from
 * the add or filter screens. GetCirculars posts the branch, role and code and fills
 * listTransactions; setupTransactions then buckets those into mapTransactions, keyed by month
 * name, for MonthlyAdapter. Each month row holds a CCAdapter for that month's circulars. The
 * search box narrows rows by circular name, and a successful DeleteCirculars starts another
 * GetCirculars.
 */
package quaretia.io.quaretia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import quaretia.io.quaretia.Model.CircularTransactions;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Circulars extends AppCompatActivity {

    public static final String TAG = "Mika -" + Circulars.class.getName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sv_circular)
    SearchView svCircular;
    @BindView(R.id.rv_monthly_circulars)
    RecyclerView rvMonthlyCirculars;
    @BindView(R.id.tv_not_available)
    TextView tvNotAvailable;
    /**
     * Opened in init and read by every request for admin_branchId. It also holds the serialized
     * adminObj.
     */
    SharedPreferences sh_pref;
    AdminObj adminObj;
    /**
     * Flat result of the latest successful fetch. It is cleared and refilled on each 200 response
     * and is the list the search filter scans.
     */
    List<CircularTransactions> listTransactions = new ArrayList<>();
    /**
     * Maps a month name to that month's circulars and is rebuilt by setupTransactions. The filter
     * hands back this same map when the query is empty.
     */
    HashMap<String, List<CircularTransactions>> mapTransactions = new HashMap<>();
    MonthlyAdapter monthlyAdapter;
    /**
     * Row whose nested list is currently open, kept so that opening another row can collapse it
     * first. It is null until a row is opened.
     */
    MonthlyAdapter.ViewHolder selected = null;
    @BindView(R.id.tv_staff)
    TextView tvStaff;
    @BindView(R.id.tv_parent)
    TextView tvParent;
    @BindView(R.id.tv_stdn)
    TextView tvStdn; @BindView(R.id.tv_common)
    TextView tvCommon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circulars);

        // Binding must come before the toolbar and tab views are used below, because fields marked
        // with BindView stay null until this call.
        ButterKnife.bind(Circulars.this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        init();

        // Both submitting and every keystroke run the filter. The null check covers typing before
        // the first fetch has built an adapter, and returning false keeps the SearchView's default
        // handling.
        svCircular.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (monthlyAdapter != null)
                    monthlyAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (monthlyAdapter != null)
                    monthlyAdapter.getFilter().filter(newText);
                return false;
            }
        });
    }

    @OnClick({R.id.btn_add_cc, R.id.btn_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_cc:
                startActivity(new Intent(this, AddNewCircular.class));
                break;
            case R.id.btn_filter:
                startActivity(new Intent(this, FilterCirculars.class));
                break;
        }
    }

    /**
     * Reads adminObj, whose role id every request sends, so a serialized AdminObj must already be
     * stored under adminObj. Each tab listener makes its own label blue with white text and resets
     * the other three to white with black text. It then stores its code in transactionUser and
     * refetches. The staff, student, parent and common tabs send 1, 2, 3 and 4.
     */
    private void init() {
        sh_pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        adminObj = new Gson().fromJson(sh_pref.getString("adminObj", ""), AdminObj.class);
        tvStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvStaff.setBackgroundResource(R.drawable.rounded_corners_blue);
                tvStaff.setTextColor(Color.WHITE);

                tvParent.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvParent.setTextColor(Color.BLACK);

                tvStdn.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvStdn.setTextColor(Color.BLACK);

                tvCommon.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvCommon.setTextColor(Color.BLACK);

                transactionUser = "1";
                // Arguments go in the order doInBackground reads them: branch id, role id, tab
                // code.
                new GetCirculars().execute(sh_pref.getString("admin_branchId", ""),
                        adminObj.getRoleId(), transactionUser);
            }
        });

        tvStdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvStdn.setBackgroundResource(R.drawable.rounded_corners_blue);
                tvStdn.setTextColor(Color.WHITE);

                tvParent.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvParent.setTextColor(Color.BLACK);

                tvStaff.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvStaff.setTextColor(Color.BLACK);

                tvCommon.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvCommon.setTextColor(Color.BLACK);

                transactionUser = "2";
                new GetCirculars().execute(sh_pref.getString("admin_branchId", ""),
                        adminObj.getRoleId(), transactionUser);
            }
        });

        tvParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvParent.setBackgroundResource(R.drawable.rounded_corners_blue);
                tvParent.setTextColor(Color.WHITE);

                tvStdn.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvStdn.setTextColor(Color.BLACK);

                tvStaff.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvStaff.setTextColor(Color.BLACK);

                tvCommon.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvCommon.setTextColor(Color.BLACK);


                transactionUser = "3";
                new GetCirculars().execute(sh_pref.getString("admin_branchId", ""),
                        adminObj.getRoleId(), transactionUser);

            }
        });

        tvCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvCommon.setBackgroundResource(R.drawable.rounded_corners_blue);
                tvCommon.setTextColor(Color.WHITE);

                tvStdn.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvStdn.setTextColor(Color.BLACK);

                tvStaff.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvStaff.setTextColor(Color.BLACK);

                tvParent.setBackgroundResource(R.drawable.rounded_corners_white14);
                tvParent.setTextColor(Color.BLACK);


                transactionUser = "4";
                new GetCirculars().execute(sh_pref.getString("admin_branchId", ""),
                        adminObj.getRoleId(), transactionUser);

            }
        });

    }

    /**
     * Starts at 1, so the first load in onResume matches the staff tab's code. Each tab click
     * overwrites it, and later refetches reuse it.
     */
    String transactionUser = "1";
    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this is the screen's first load as well as the reload
        // on return from another screen.
        new GetCirculars().execute(sh_pref.getString("admin_branchId", ""), adminObj.getRoleId(), transactionUser);
    }

    /**
     * Posts branch, role and tab code to the transactions endpoint on a worker thread, then swaps
     * the month list or the not-available message on the main thread.
     */
    public class GetCirculars extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(Circulars.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // Stays as the text null when the call throws. org.json rejects that text because it
            // does not start with a brace, so onPostExecute ends in its JSONException branch and
            // shows the toast.
            String response = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).
                    readTimeout(30, TimeUnit.SECONDS).build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject jsonObject = new JSONObject();
            try {
                // The schema comes from preferences here instead of from the task arguments.
                SharedPreferences sh_pref = getSharedPreferences("eka5398", MODE_PRIVATE);
                jsonObject.put("schemaName", sh_pref.getString("schema", ""));
                jsonObject.put("branchId", strings[0]);
                jsonObject.put("roleId", strings[1]);
                jsonObject.put("transactionUser", strings[2]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(jsonObject));
            Log.v(TAG, "url " + new AppUrls().GET_CC_TRANSACTIONS);
            Log.v(TAG, "body " + jsonObject.toString());
            Request request = new Request.Builder()
                    .url(new AppUrls().GET_CC_TRANSACTIONS)
                    .post(requestBody)
                    .build();
            try {
                // Runs synchronously on the worker thread, and body().string() reads the whole
                // reply into memory.
                response = client.newCall(request).execute().body().string();
                Log.v(TAG, "response - " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusCode = jsonObject.getString("StatusCode");
                    // Only a StatusCode of 200, compared as text, changes the screen. Any other
                    // code leaves the previous rows and visibility as they were.
                    if (statusCode.equalsIgnoreCase("200")) {
                        JSONArray jArr = jsonObject.getJSONArray("transactions");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<CircularTransactions>>() {
                        }.getType();
                        // Cleared before refilling, so switching tabs replaces the list instead of
                        // appending to it.
                        listTransactions.clear();
                        listTransactions.addAll(gson.fromJson(jArr.toString(), listType));
                        // An empty transactions array hides the list and shows the not-available
                        // text instead of building an adapter.
                        if (listTransactions.size() > 0) {
                            rvMonthlyCirculars.setVisibility(View.VISIBLE);
                            tvNotAvailable.setVisibility(View.GONE);
                            setupTransactions();
                        } else {
                            rvMonthlyCirculars.setVisibility(View.GONE);
                            tvNotAvailable.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Both views are hidden here, so a reply that cannot be parsed shows neither
                    // list nor empty message, only the toast.
                    rvMonthlyCirculars.setVisibility(View.GONE);
                    tvNotAvailable.setVisibility(View.GONE);
                    Toast.makeText(Circulars.this, "Circulars could not be loaded", Toast.LENGTH_SHORT).show();
                }
            }
            // Reached after a 200 reply, any other code and a JSONException alike, so the blocking
            // dialog closes in each of those cases.
            loading.dismiss();
        }
    }


    // Groups the transactions by the month part of their date
    public void setupTransactions() {
        // The month is the second dash-separated field of each date, so every date needs at least
        // two fields. A HashSet drops repeated months. Then one pass over all transactions per
        // distinct month collects that month's circulars. Keys are full month names from
        // formatMonth, so a field of 04 becomes April. Rows follow HashMap order, not calendar
        // order. A fresh adapter is set each time, which discards any active search.
        mapTransactions.clear();
        List<String> months = new ArrayList<>();
        for (int i = 0; i < listTransactions.size(); i++) {
            months.add(listTransactions.get(i).getTransactionDate().split("-")[1]);
        }
        Set<String> distinctMonths = new HashSet<String>();
        distinctMonths.addAll(months);
        months.clear();
        months.addAll(distinctMonths);
        for (int i = 0; i < months.size(); i++) {
            List<CircularTransactions> listMonth = new ArrayList<>();
            for (int j = 0; j < listTransactions.size(); j++) {
                if (listTransactions.get(j).getTransactionDate().split("-")[1].equalsIgnoreCase(months.get(i))) {
                    listMonth.add(listTransactions.get(j));
                }
            }
            // A month field that cannot be parsed is skipped, so its circulars get no row.
            try {
                mapTransactions.put(formatMonth(months.get(i)), listMonth);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        rvMonthlyCirculars.setLayoutManager(new LinearLayoutManager(this));
        monthlyAdapter = new MonthlyAdapter(mapTransactions);
        rvMonthlyCirculars.setAdapter(monthlyAdapter);
        Log.v(TAG, "months " + mapTransactions.size());
    }

    /**
     * Parses the field with pattern MM and prints it back with MMMM in the default locale, so 04
     * gives April and 12 gives December. A non-numeric field throws ParseException, which both
     * callers catch.
     */
    public String formatMonth(String month) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("MM");
        Date date = format.parse(month);
        SimpleDateFormat fmt = new SimpleDateFormat("MMMM");
        return fmt.format(date);
    }

    /**
     * One row per month key. Row i shows the i-th key of the map's key set, and the nested
     * CCAdapter lists that month's circulars.
     */
    class MonthlyAdapter extends RecyclerView.Adapter<MonthlyAdapter.ViewHolder> implements Filterable {
        /**
         * Starts as the shared mapTransactions. publishResults later replaces it with whatever map
         * the filter produced.
         */
        HashMap<String, List<CircularTransactions>> mapTrans = new HashMap<>();

        MonthlyAdapter(HashMap<String, List<CircularTransactions>> mapTrans) {
            this.mapTrans = mapTrans;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(Circulars.this).inflate(R.layout.item_circulars, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MonthlyAdapter.ViewHolder viewHolder, int i) {
            // keySet().toArray() is rebuilt on each use. Position i yields the same key every time
            // because the map is not changed during a bind.
            viewHolder.tvMonName.setText(mapTrans.keySet().toArray()[i] + "");
            viewHolder.tvNumCirculars.setText("No of Circulars: " + mapTrans.get(mapTrans.keySet().toArray()[i]).size());
            viewHolder.rvCircular.setLayoutManager(new LinearLayoutManager(Circulars.this));
            viewHolder.rvCircular.setAdapter(new CCAdapter(mapTrans.get(mapTrans.keySet().toArray()[i])));
            // Opening a row first restores the previously selected row's count, arrow and tv_show
            // label and hides its nested list. This keeps at most one row open through this
            // handler.
            viewHolder.ivShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected != null) {
                        selected.rvCircular.setVisibility(View.GONE);
                        selected.ivShow.setVisibility(View.VISIBLE);
                        selected.itemView.findViewById(R.id.tv_show).setVisibility(View.VISIBLE);
                        selected.tvNumCirculars.setVisibility(View.VISIBLE);
                    }
                    selected = viewHolder;
                    viewHolder.rvCircular.setVisibility(View.VISIBLE);
                    viewHolder.ivShow.setVisibility(View.GONE);
                    viewHolder.itemView.findViewById(R.id.tv_show).setVisibility(View.GONE);
                    viewHolder.tvNumCirculars.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mapTrans.size();
        }

        @Override
        public Filter getFilter() {
            // performFiltering runs on a worker thread and publishResults on the main thread, as
            // the Filter class arranges.
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    String query = charSequence.toString();
                    HashMap<String, List<CircularTransactions>> found;
                    // An empty query restores the full grouping by returning mapTransactions
                    // itself.
                    if (query.isEmpty())
                        found = mapTransactions;
                    else {
                        HashMap<String, List<CircularTransactions>> mapQuery = new HashMap<>();
                        List<String> monthsAll = new ArrayList<>();
                        List<CircularTransactions> listQuery = new ArrayList<>();
                        // Matches the circular name only, case-insensitively, so dates and types
                        // are never searched.
                        for (CircularTransactions tran : listTransactions) {
                            if (tran.getTransactionName().toLowerCase().contains(query.toLowerCase())) {
                                monthsAll.add(tran.getTransactionDate().split("-")[1]);
                                listQuery.add(tran);
                            }
                        }
                        // monthsAll has one entry per match, so a month repeats as often as it has
                        // matches. Each repeat rebuilds the same list, and put overwrites the key
                        // with an equal value. For example, two matches in month 04 put April
                        // twice, each time with the same two circulars.
                        for (int i = 0; i < monthsAll.size(); i++) {
                            List<CircularTransactions> listMonth = new ArrayList<>();
                            for (int j = 0; j < listQuery.size(); j++) {
                                if (listQuery.get(j).getTransactionDate().split("-")[1].equalsIgnoreCase(monthsAll.get(i))) {
                                    listMonth.add(listQuery.get(j));
                                }
                            }
                            try {
                                mapQuery.put(formatMonth(monthsAll.get(i)), listMonth);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        found = mapQuery;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = found;
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replaces only this adapter's map. mapTransactions and listTransactions stay
                    // whole for the next query.
                    mapTrans = (HashMap<String, List<CircularTransactions>>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvMonName, tvNumCirculars;
            ImageView ivShow;
            RecyclerView rvCircular;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvMonName = itemView.findViewById(R.id.tv_mon_name);
                tvNumCirculars = itemView.findViewById(R.id.tv_num_cc);
                ivShow = itemView.findViewById(R.id.iv_show);
                rvCircular = itemView.findViewById(R.id.rv_cc);
            }
        }
    }

    /**
     * Lists one month's circulars inside a MonthlyAdapter row. Each item can be deleted, opened
     * for viewing or edited.
     */
    class CCAdapter extends RecyclerView.Adapter<CCAdapter.ViewHolder> {

        List<CircularTransactions> listTrans = new ArrayList<>();

        CCAdapter(List<CircularTransactions> listTrans) {
            this.listTrans = listTrans;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(Circulars.this).inflate(R.layout.item_cc_details, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CCAdapter.ViewHolder viewHolder, final int i) {
            viewHolder.tvNameCC.setText(listTrans.get(i).getTransactionName());
            viewHolder.tvDateCC.setText(listTrans.get(i).getTransactionDate());
            viewHolder.tvType.setText(listTrans.get(i).getTransactionType());
            viewHolder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built fresh on each tap and not cancelable, so it closes only through the
                    // close, cancel or delete controls.
                    final Dialog dialog = new Dialog(Circulars.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_delete_circular);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView tvHead = dialog.findViewById(R.id.tv_head);
                    tvHead.setText("Delete Circular?");
                    TextView tvCat = dialog.findViewById(R.id.tv_cat);
                    tvCat.setText(" circular?");
                    TextView tvMsg = dialog.findViewById(R.id.tv_msg_circular);
                    tvMsg.setText(listTrans.get(i).getTransactionName());

                    ImageView ivClose = dialog.findViewById(R.id.btn_close);
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    TextView tvCancel = dialog.findViewById(R.id.btn_cancel);
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    TextView tvDel = dialog.findViewById(R.id.btn_del);
                    tvDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends branch id, role id and the circular's academicTransactionId in
                            // the order DeleteCirculars reads them. The dialog closes at once
                            // while the task shows its own progress dialog.
                            new DeleteCirculars().execute(sh_pref.getString("admin_branchId", ""),
                                    adminObj.getRoleId(), listTrans.get(i).getAcademicTransactionId());
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebView webView;
                    // Tapping a row opens the file in a new WebView inside an AlertDialog. The
                    // page is the Google Drive viewer with JavaScript enabled, and its url
                    // parameter is AppUrls.google_doc_url followed by the circular's file path.
                    webView = new WebView(Circulars.this);
                    webView.getSettings().setJavaScriptEnabled(true);

                    webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + new AppUrls().google_doc_url + listTrans.get(i).getFilePath());
                    new android.app.AlertDialog.Builder(Circulars.this).setView(webView).show();
                }
            });
            viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the add screen for editing, passing id, name and date as string
                    // extras. Appending an empty string turns each value, including a null, into
                    // text.
                    Intent intent = new Intent(Circulars.this, AddNewCircular.class);
                    intent.putExtra("id", listTrans.get(i).getAcademicTransactionId() + "");
                    intent.putExtra("name", listTrans.get(i).getTransactionName() + "");
                    intent.putExtra("date", listTrans.get(i).getTransactionDate() + "");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listTrans.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvNameCC, tvDateCC, tvType;
            ImageView ivDel, ivEdit;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvNameCC = itemView.findViewById(R.id.tv_name_cc);
                tvDateCC = itemView.findViewById(R.id.tv_date_cc);
                tvType = itemView.findViewById(R.id.tv_type_cc);
                ivDel = itemView.findViewById(R.id.iv_del);
                ivEdit = itemView.findViewById(R.id.iv_edit);
            }
        }
    }

    /**
     * Posts a delete for one circular. On StatusCode 200 it starts GetCirculars for the current
     * tab so the list is reloaded. Any other code or unparseable reply only logs and closes the
     * dialog.
     */
    public class DeleteCirculars extends AsyncTask<String, Void, String> {

        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(Circulars.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // Stays as the text null when the call throws, which fails to parse below and ends in
            // printStackTrace with no message to the user.
            String response = "null";
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).
                    readTimeout(30, TimeUnit.SECONDS).build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject jsonObject = new JSONObject();
            try {
                SharedPreferences sh_pref = getSharedPreferences("eka5398", MODE_PRIVATE);
                jsonObject.put("schemaName", sh_pref.getString("schema", ""));
                jsonObject.put("branchId", strings[0]);
                jsonObject.put("roleId", strings[1]);
                jsonObject.put("academicTransactionId", strings[2]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(JSON, String.valueOf(jsonObject));
            Log.v(TAG, "url " + new AppUrls().DELETE_TRANSACTIONS_BY_ID);
            Log.v(TAG, "body " + jsonObject.toString());
            Request request = new Request.Builder()
                    .url(new AppUrls().DELETE_TRANSACTIONS_BY_ID)
                    .post(requestBody)
                    .build();
            try {
                response = client.newCall(request).execute().body().string();
                Log.v(TAG, "response - " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String statusCode = jsonObject.getString("StatusCode");
                    if (statusCode.equalsIgnoreCase("200")) {
                        // execute runs the new task's onPreExecute immediately on this thread. Its
                        // progress dialog is therefore already showing before this task's dialog
                        // is dismissed below.
                        new GetCirculars().execute(sh_pref.getString("admin_branchId", ""),
                                adminObj.getRoleId(), transactionUser);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            loading.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
