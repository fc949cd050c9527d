/*
 * Shows a searchable list of staff members for the branch and role passed in the launching intent,
 * and lets the user switch between a list and a two-column grid. onCreate sets up the toolbar and
 * the recycler, then starts GetList. GetList shows a blocking spinner, fetches JSON on a
 * background thread, parses its UserObject array with Gson into listAdminStaffObj and installs an
 * AdapterClass over that same list. Search text is passed to the adapter's filter, which swaps in
 * the list of matching members. Tapping a row opens StaffProfile for that member.
 */
package quaretia.io.quaretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import quaretia.io.quaretia.Model.AdminStaffObj;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageMembers extends AppCompatActivity implements SearchView.OnQueryTextListener, androidx.appcompat.widget.SearchView.OnQueryTextListener {

    public static final String TAG = "DevLog -" + ManageMembers.class.getName();
    /**
     * Backing list handed to the adapter by reference, so the clear and addAll in onPostExecute
     * fill the list the adapter treats as unfiltered.
     */
    List<AdminStaffObj> listAdminStaffObj = new ArrayList<AdminStaffObj>();
    @BindView(R.id.search_here)
    androidx.appcompat.widget.SearchView searchView;
    @BindView(R.id.btn_linear)
    ImageButton btnLinear;
    @BindView(R.id.btn_grid)
    ImageButton btnGrid;
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    AdapterClass adapterClass;
    /**
     * Either "List" or "Grid"; it starts as "List" to match the linear manager installed in init.
     * The value is copied into the adapter, which uses it to choose the row layout.
     */
    String orientation = "List";
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_members);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Manage Members");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Runs before the task starts so the recycler already has a layout manager and the search
        // listener when the adapter arrives.
        init();
        // The branchId and roleId extras become params[0] and params[1] in doInBackground, in that
        // order.
        new GetList().execute(getIntent().getStringExtra("branchId"), getIntent().getStringExtra("roleId"));
    }

    public void init() {
        searchView.setOnQueryTextListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // The divider is added only here, and the layout toggles never remove it, so it stays in
        // both list and grid mode.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation()));
        btnGrid = findViewById(R.id.btn_grid);
        btnLinear = findViewById(R.id.btn_linear);
    }

    /**
     * Takes a View so it can act as a click handler.
     */
    public void listAlign(View view) {
        btnLinear.setImageResource(R.mipmap.ic_list_white);
        btnGrid.setImageResource(R.mipmap.ic_grid_black);
        orientation = "List";
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (adapterClass != null)
            adapterClass.updateOrientation(orientation);
        // Setting the adapter again, even the same instance, discards the existing holders, so
        // onCreateViewHolder runs again and inflates the layout for the new orientation. While
        // loading, adapterClass is null and the recycler stays empty.
        recyclerView.setAdapter(adapterClass);
        btnLinear.setBackgroundColor(Color.rgb(0, 79, 145));
        btnGrid.setBackgroundColor(Color.WHITE);
    }

    public void gridAlign(View view) {
        btnLinear.setImageResource(R.mipmap.ic_list_black);
        btnGrid.setImageResource(R.mipmap.ic_grid_white);
        orientation = "Grid";
        // Two columns per row in grid mode.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        if (adapterClass != null)
            adapterClass.updateOrientation(orientation);
        recyclerView.setAdapter(adapterClass);
        btnGrid.setBackgroundColor(Color.rgb(0, 79, 145));
        btnLinear.setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // the adapter only exists once the member list has loaded
        if (adapterClass != null)
            adapterClass.getFilter().filter(query);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The filter runs on every keystroke, and an empty string restores the full list.
        if (adapterClass != null)
            adapterClass.getFilter().filter(newText);
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Takes branchId and roleId and returns the raw response body as text for onPostExecute to
     * parse.
     */
    public class GetList extends AsyncTask<String, Void, String> {
        ProgressDialog loading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading = new ProgressDialog(ManageMembers.this);
            loading.setMessage("Please wait...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user must wait until onPostExecute dismisses the dialog,
            // which it does on every path.
            loading.setCancelable(false);
            loading.show();
        }

        @Override
        public String doInBackground(String... params) {
            // If the call fails, this literal text "null" is returned, not a Java null.
            // onPostExecute then fails to parse it as JSON and only logs the JSONException.
            String response = "null";

            // Connecting, writing and reading each get their own 30-second limit.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Log.v(ManageMembers.TAG, "Admin StaffProfile request - https://members.example/getAllUsersDetails?schemaName=eka5398" +
                    "&branchId=" + params[0] + "&roleId=" + params[1]);

            // branchId and roleId are appended as query parameters by string concatenation.
            okhttp3.Request request = new Request.Builder().url("https://members.example/getAllUsersDetails?" + "schemaName=" + "eka5398" +
                    "&branchId=" + params[0] + "&roleId=" + params[1]).build();

            try {
                // The blocking execute is acceptable here because doInBackground runs off the UI
                // thread. string() reads the whole body into memory.
                response = client.newCall(request).execute().body().string();
                Log.v(ManageMembers.TAG, "Admin StaffProfile response - " + response);
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The string comparison ignores case. Any other StatusCode leaves the list and
                    // the adapter untouched, but the spinner is still dismissed.
                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                        JSONArray resultArray = jsonObject.getJSONArray("UserObject");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic
                        // ArrayList<AdminStaffObj> type, so Gson builds AdminStaffObj elements.
                        Type type = new TypeToken<ArrayList<AdminStaffObj>>() {
                        }.getType();
                        // The list is cleared and refilled instead of being replaced, so the list
                        // reference passed to the adapter below is the activity's own list.
                        listAdminStaffObj.clear();
                        listAdminStaffObj.addAll(gson.fromJson(resultArray.toString(), type));
                        Log.v("TAG", "" + listAdminStaffObj.size());
                        // The adapter is built with the current orientation, so a list or grid
                        // toggle made while loading still applies.
                        adapterClass = new AdapterClass(ManageMembers.this, listAdminStaffObj, orientation);
                        recyclerView.setAdapter(adapterClass);
                    }
                } catch (JSONException e) {
                    Log.v(ManageMembers.TAG, "error " + e.getMessage());
                }
            }

            loading.dismiss();
        }
    }

    /**
     * Keeps the full member list plus list_filtered, which holds what is shown. Filtering replaces
     * list_filtered and never changes list.
     */
    public class AdapterClass extends RecyclerView.Adapter<AdapterClass.ViewHolder> implements Filterable {

        Context context;
        List<AdminStaffObj> list;
        List<AdminStaffObj> list_filtered;
        String orientation;

        AdapterClass(Context context, List<AdminStaffObj> list, String orientation) {
            this.context = context;
            this.list = list;
            this.orientation = orientation;
            // At first both fields point to the same list, so every member is shown.
            this.list_filtered = list;
        }

        /**
         * Only stores the value. The change shows only once holders are recreated, which listAlign
         * and gridAlign cause by resetting the adapter.
         */
        public void updateOrientation(String orientation) {
            this.orientation = orientation;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Because each position is its own view type, the recycler never reuses a holder from
            // one position at another.
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any value other than "List" inflates the grid layout.
            if (orientation.equals("List")) {
                View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cv_adminmembers, parent, false);
                return new ViewHolder(itemLayoutView);
            } else {
                View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.cv_adminmembers_grid, parent, false);
                return new ViewHolder(itemLayoutView);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.tvName.setText(list_filtered.get(position).getUserName());
            holder.tvContact.setText(list_filtered.get(position).getEmailId() + " • " + list_filtered.get(position).getContactNo());

            holder.tvRole.setText(list_filtered.get(position).getRoleName());
            // Members whose roleId is not "2" get an amber background on the role label. Other
            // members keep the label's layout color.
            if (!list_filtered.get(position).getRoleId().equalsIgnoreCase("2")) {
                holder.tvRole.setBackgroundColor(Color.rgb(236, 170, 39));
            }

            // "NA" means there is no picture, so the member's initial is shown instead. For
            // example, user name "member" displays "M". This needs a non-empty user name.
            if (list_filtered.get(position).getProfilePic().equalsIgnoreCase("NA")) {
                char nameChar = list_filtered.get(position).getUserName().charAt(0);
                holder.tvProfName.setText(("" + nameChar).toUpperCase());
                holder.tvProfName.setVisibility(View.VISIBLE);
                holder.ivProf.setVisibility(View.GONE);
            } else {
                // The stored picture path is appended to the download query. The default image
                // shows until Picasso finishes loading.
                Picasso.with(ManageMembers.this).load("https://members.example/userProfileDownload?filePath=" + list_filtered.get(position).getProfilePic())
                        .placeholder(R.drawable.default_student).into(holder.ivProf);
                holder.tvProfName.setVisibility(View.GONE);
                holder.ivProf.setVisibility(View.VISIBLE);
            }

            if (list_filtered.get(position).getSubjects().equalsIgnoreCase("NA")) {
                // INVISIBLE, not GONE, so the subjects line keeps its space in the row.
                holder.tvSubjects.setVisibility(View.INVISIBLE);
            } else {
                holder.tvSubjects.setText(list_filtered.get(position).getSubjects());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ManageMembers.this, StaffProfile.class);
                    // Concatenating with "" turns the ids into strings for the extras. The
                    // position is captured when the row is bound.
                    intent.putExtra("userId", "" + list_filtered.get(position).getUserId());
                    intent.putExtra("roleId", "" + list_filtered.get(position).getRoleId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the filtered list, so the recycler shows only the current matches.
            return list_filtered.size();
        }

        @Override
        public Filter getFilter() {
            // A new Filter is created on each call. By the Filter contract, performFiltering runs
            // on a worker thread and publishResults runs on the UI thread.
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    String query = charSequence.toString();
                    Log.v("TAG", query);
                    List<AdminStaffObj> found;
                    if (query.isEmpty()) {
                        found = list;
                    } else {
                        ArrayList<AdminStaffObj> filteredList = new ArrayList<>();
                        for (final AdminStaffObj member : list) {

                            // A case-sensitive substring match on the user name: query "an"
                            // matches "Dan" but not "ANNA".
                            if (member.getUserName().contains(query)) {
                                Log.v("TAG", "pic " + member.getProfilePic());
                                filteredList.add(member);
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
                    // The unchecked cast holds because performFiltering always stores a
                    // List<AdminStaffObj>. notifyDataSetChanged then rebinds every visible row.
                    list_filtered = (List<AdminStaffObj>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        /**
         * One holder type serves both the list and the grid row layouts, so both layouts must
         * provide all six view ids.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView ivProf;
            TextView tvProfName;
            TextView tvName, tvContact, tvSubjects;
            TextView tvRole;

            ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                ivProf = itemLayoutView.findViewById(R.id.dp);
                tvProfName = itemLayoutView.findViewById(R.id.tv_name_image);
                // The user name goes into the view with id rollNum and the contact line into the
                // view with id name.
                tvName = itemLayoutView.findViewById(R.id.rollNum);
                tvContact = itemLayoutView.findViewById(R.id.name);
                tvSubjects = itemLayoutView.findViewById(R.id.tv_sub);
                tvRole = itemLayoutView.findViewById(R.id.tv_role);
            }
        }
    }

}
