/*
 * Shows a searchable list of a branch's staff and the count of today's staff leave requests, and
 * opens detail, leave-request and register screens from them. Launch extras supply the user, role
 * and branch ids; init stores them and shows a shimmering skeleton in place of the list. Two
 * background tasks run in a chain: the leave-request count task fills the leave button's label and
 * then starts the staff-list task. The staff-list task refills listAdminStaffObjs and installs a
 * new AdapterClass. Search text goes to that adapter's filter, which narrows the rows by user
 * name; until the list has loaded, searches are ignored.
 */
package quaretia.io.quaretia;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import quaretia.io.quaretia.Model.AdminStaffObj;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffAttendanceAnalysis extends AppCompatActivity implements SearchView.OnQueryTextListener, androidx.appcompat.widget.SearchView.OnQueryTextListener {
    /**
     * The log tag for the network request and response logs: a fixed prefix followed by the full
     * class name.
     */
    public static final String TAG = "AppLog -" + StaffAttendanceAnalysis.class.getName();
    private Toolbar toolbar;
    TextView tvMembers;
    androidx.appcompat.widget.SearchView searchView;
    LinearLayout skeletonLayout;
    ShimmerLayout shimmerLayout;
    RecyclerView recyclerView;
    NestedScrollView nsvParent;
    TextView btnAttendLeaves;
    /**
     * Read from the launch intent in init. branchId is an argument to both network tasks, roleId
     * only to the staff-list task, and all three are forwarded as strings to the screens opened
     * from here.
     */
    String userId, roleId, branchId;
    /**
     * Null until GetStaffList gets a 200 response; the query listeners check for this before
     * filtering.
     */
    AdapterClass adapterClass;
    int counter = 0;
    /**
     * The backing list shared with the adapter. GetStaffList clears and refills this same instance
     * before wrapping it in a new AdapterClass.
     */
    List<AdminStaffObj> listAdminStaffObjs = new ArrayList<>();
    /**
     * Formats today's date as year, month and day joined by hyphens, for the date parameter of the
     * leave-request query.
     */
    SimpleDateFormat serversdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staffattendance_analysis);
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Staff Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // init has to run before the listeners and the task below, because it reads the intent
        // extras that supply branchId.
        init();
        // The member count is hidden while the search field is expanded and shown again when it
        // closes.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMembers.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new androidx.appcompat.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                tvMembers.setVisibility(View.VISIBLE);
                // Returning false leaves the SearchView's own close handling in place.
                return false;
            }
        });

        // Starts the load chain with the branch id and today's date; the staff list is fetched
        // only after this task has finished.
        new GetStaffLeaveRequestCount().execute(branchId, serversdf.format(new Date()) + "");
    }

    public void init() {

        userId = getIntent().getStringExtra("userId");
        roleId = getIntent().getStringExtra("roleId");
        branchId = getIntent().getStringExtra("branchId");

        // The activity receives the query events itself and forwards them to the adapter's filter.
        searchView.setOnQueryTextListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The skeleton stays visible until GetStaffList hides it after loading.
        showSkeleton();
    }

    private void showSkeleton() {
        recyclerView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        // Clearing first means a repeated call does not stack a second copy of the placeholder
        // rows.
        skeletonLayout.removeAllViews();
        skeletonLayout.addView(
                LayoutInflater.from(StaffAttendanceAnalysis.this)
                        .inflate(R.layout.skeleton_staffattendance_analysis, null
                                , false));

        shimmerLayout.startShimmerAnimation();
        skeletonLayout.setVisibility(View.VISIBLE);
        // Keeps the placeholder drawn above its sibling views while the list is hidden.
        skeletonLayout.bringToFront();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // the adapter only exists once the staff list has loaded
        if (adapterClass != null) {
            adapterClass.getFilter().filter(query);
        }
        // Returning false lets the SearchView run its default submit action; filtering here is the
        // same as for typed changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapterClass != null) {
            adapterClass.getFilter().filter(newText);
        }
        return false;
    }

    /**
     * Dispatches by view id. Both target screens get the ids through string concatenation, so a
     * null id arrives as the text "null".
     */
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_attendLeaves:
                intent = new Intent(StaffAttendanceAnalysis.this, AdminStaffDayLeaveRequests.class);
                intent.putExtra("branchId", "" + branchId);
                intent.putExtra("userId", "" + userId);
                startActivity(intent);
                break;

            case R.id.btn_attendRegister:
                intent = new Intent(StaffAttendanceAnalysis.this, StaffAttendanceRegister.class);
                intent.putExtra("branchId", "" + branchId);
                intent.putExtra("roleId", "" + roleId);
                intent.putExtra("userId", "" + userId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back; returning true marks the event as handled.
        onBackPressed();
        return true;
    }


    /**
     * Rows are bound from list_filtered, which the filter swaps out; list keeps every loaded staff
     * member.
     */
    public class AdapterClass extends RecyclerView.Adapter<AdapterClass.ViewHolder> implements Filterable {
        Context context;
        List<AdminStaffObj> list, list_filtered;

        AdapterClass(Context context, List<AdminStaffObj> list) {
            super();
            this.context = context;
            this.list = list;
            // Nothing is copied: both fields refer to the caller's list until a filter publishes a
            // new one.
            list_filtered = list;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cv_stafflist, parent, false));

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvContact;
            ImageView ivProf;
            TextView tvProfName;

            ViewHolder(View itemView) {
                super(itemView);
                ivProf = itemView.findViewById(R.id.dp);
                tvProfName = itemView.findViewById(R.id.tv_name_image);
                tvName = itemView.findViewById(R.id.rollNum);
                tvContact = itemView.findViewById(R.id.name);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            viewHolder.tvName.setText(list_filtered.get(i).getUserName());
            viewHolder.tvContact.setText(list_filtered.get(i).getEmailId() + " • " + list_filtered.get(i).getContactNo());
            // A profile path of "NA" (in any case) means there is no photo, so the row shows the
            // upper-cased first letter of the user name instead; this needs a non-empty name.
            if (list_filtered.get(i).getProfilePic().equalsIgnoreCase("NA")) {
                viewHolder.ivProf.setVisibility(View.GONE);
                char initial = list_filtered.get(i).getUserName().charAt(0);
                viewHolder.tvProfName.setText(("" + initial).toUpperCase());
                viewHolder.tvProfName.setVisibility(View.VISIBLE);
            } else {
                // Otherwise the stored path is appended to the download endpoint, and Picasso
                // shows the default image until the photo loads.
                Picasso.with(StaffAttendanceAnalysis.this).load(new AppUrls().vendorUrl + "userProfileDownload?filePath=" + list_filtered.get(i).getProfilePic())
                        .placeholder(R.drawable.default_student)
                        .into(viewHolder.ivProf);
                viewHolder.tvProfName.setVisibility(View.GONE);
                viewHolder.ivProf.setVisibility(View.VISIBLE);
            }

            // The listener reads list_filtered when tapped, at the position bound here, and passes
            // that staff member's user and branch ids to the detail screen.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(StaffAttendanceAnalysis.this, StaffAttendanceInDetails.class);
                    intent.putExtra("userId", list_filtered.get(i).getUserId());
                    intent.putExtra("branchId", list_filtered.get(i).getBranchId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list_filtered.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a recycled holder is reused only at the same
            // position.
            return position;
        }

        @Override
        public Filter getFilter() {

            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {

                    String query = charSequence.toString();
                    Log.v("TAG", "" + query);
                    List<AdminStaffObj> found;
                    // An empty query restores the full list. Otherwise the filter keeps names that
                    // contain the query, ignoring case; for example, "AB" keeps "Xabc" and drops
                    // "Xacb".
                    if (query.isEmpty()) {

                        found = list;

                    } else {

                        ArrayList<AdminStaffObj> filteredList = new ArrayList<>();

                        for (AdminStaffObj adminStaffObj : list) {

                            if (adminStaffObj.getUserName().toLowerCase().contains(query.toLowerCase())) {
                                Log.v("TAG", "pic " + adminStaffObj.getProfilePic());

                                filteredList.add(adminStaffObj);
                            }
                        }

                        found = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = found;
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the main thread after filtering. Replacing the reference and
                    // notifying the adapter redraws every row.
                    list_filtered = (List<AdminStaffObj>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }


        @Override
        public long getItemId(int position) {
            return position;
        }


    }

    /**
     * Runs on a worker thread with args[0] as the branch id and args[1] as the date, and returns
     * the raw response body.
     */
    public class GetStaffLeaveRequestCount extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... args) {
            // If the call throws IOException, this literal text is returned. new JSONObject then
            // fails on it in onPostExecute, the error is logged, and the chain still continues.
            String jsonStr = "null";

            // The connect, write and read phases may each take up to 30 seconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Log.v(TAG, "Admin StaffAttendance request - " + new AppUrls().vendorUrl + "getStffLeaveRequestsByDate?"
                    + "schemaName=" + AppUrls.KEY_SCHEMA_NAME +
                    "&branchId=" + args[0] +
                    "&date=" + args[1]);

            Request.Builder requestBuilder = new Request.Builder();
            // Parameters are appended as given, in the same order as in the logged URL.
            String url = new AppUrls().vendorUrl + "getStffLeaveRequestsByDate?"
                    + "schemaName=" + AppUrls.KEY_SCHEMA_NAME +
                    "&branchId=" + args[0] +
                    "&date=" + args[1];


            try {
                Response response = okHttpClient.newCall(requestBuilder.url(url).build()).execute();
                jsonStr = response.body().string();
                Log.v(TAG, "Admin StaffAttendance response - " + jsonStr);
                return jsonStr;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonStr;
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // StatusCode is compared as text. If the key is missing, a JSONException is
                    // thrown and the label is left unchanged.
                    String status = jsonObject.getString("StatusCode");
                    if (status.equalsIgnoreCase("200")) {

                        Log.v(TAG, "Count - " + jsonObject.getJSONArray("staffLeaveReq").length());
                        // The label shows the number of entries in staffLeaveReq; any status other
                        // than 200 shows 0.
                        btnAttendLeaves.setText("LEAVE REQUESTS                 " + jsonObject.getJSONArray("staffLeaveReq").length());
                    } else {
                        btnAttendLeaves.setText("LEAVE REQUESTS                 0");
                    }


                } catch (JSONException e) {
                    Log.v("TAG", "error " + e.getMessage());
                }
            }
            // Runs after parsing whether or not it succeeded, so the staff list loads even when
            // the count fails. The arguments are branchId, then roleId.
            new GetStaffList().execute(branchId, roleId);

        }
    }

    /**
     * Fetches all users for the branch and role, then installs them in the list and reveals it.
     */
    public class GetStaffList extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... args) {
            // The same fallback as in the count task: on IOException this text fails JSON parsing
            // and nothing is loaded, but the skeleton is still removed.
            String jsonStr = "null";

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();


            Log.v(TAG, "Admin StaffAttendance request - " + new AppUrls().vendorUrl + "getAllUsersDetails?"
                    + "schemaName=" + AppUrls.KEY_SCHEMA_NAME +
                    "&branchId=" + args[0] +
                    "&roleId=" + args[1]);

            Request.Builder requestBuilder = new Request.Builder();
            String url = new AppUrls().vendorUrl + "getAllUsersDetails?"
                    + "schemaName=" + AppUrls.KEY_SCHEMA_NAME +
                    "&branchId=" + args[0] +
                    "&roleId=" + args[1];


            try {
                Response response = okHttpClient.newCall(requestBuilder.url(url).build()).execute();
                jsonStr = response.body().string();
                Log.v(TAG, "Admin StaffAttendance response - " + jsonStr);
                return jsonStr;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonStr;
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("StatusCode");
                    if (status.equalsIgnoreCase("200")) {

                        // The UserObject array is turned back into a string so that Gson can map
                        // it into AdminStaffObj entries.
                        JSONArray jsonArray = jsonObject.getJSONArray("UserObject");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<AdminStaffObj>>() {
                        }.getType();
                        // Clearing and then adding keeps the same list instance that an earlier
                        // adapter also referred to.
                        listAdminStaffObjs.clear();
                        listAdminStaffObjs.addAll(gson.fromJson(jsonArray.toString(), type));
                        Log.v("TAG", listAdminStaffObjs.size() + "");
                        // A new adapter is set on every load and starts unfiltered, so any search
                        // text already entered is not reapplied to it.
                        adapterClass = new AdapterClass(StaffAttendanceAnalysis.this, listAdminStaffObjs);
                        recyclerView.setAdapter(adapterClass);
                    }

                } catch (JSONException e) {
                    Log.v("TAG", "error " + e.getMessage());
                }
            }

            // Runs on the main thread. The skeleton stays for two more seconds after the response,
            // and then the list is shown, even if loading failed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setVisibility(View.VISIBLE);
                    shimmerLayout.setVisibility(View.GONE);
                    skeletonLayout.setVisibility(View.GONE);
                }
            }, 2000);

        }
    }
}
