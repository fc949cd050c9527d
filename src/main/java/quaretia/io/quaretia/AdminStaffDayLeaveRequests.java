/*
 * Lists the branch's staff leave requests for today and lets the admin answer the open ones.
 * GetLeaveRequests fetches the day's list and replaces the adapter. Each answer runs
 * UpdateLeaveRequest, which sends the new status and then starts GetLeaveRequests again, so rows
 * are redrawn from the server's data rather than edited locally. The static callUrl here is also
 * the blocking GET helper that the other admin screens call from their background tasks.
 */
package quaretia.io.quaretia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The staff leave requests that cover today in the branch (opened from StaffAttendanceAnalysis with "branchId" and
 * "userId"); the admin approves (ALR) or rejects (R) a request still asked for (LR).
 */
public class AdminStaffDayLeaveRequests extends AppCompatActivity {

    public static final String TAG = "AppLog -" + AdminStaffDayLeaveRequests.class.getName();
    RecyclerView rvRequests;
    TextView tvNoLeaves;
    /**
     * branchId scopes the list query, and userId is sent as the one answering a request.
     */
    String branchId, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_day_leave_requests);
        branchId = getIntent().getStringExtra("branchId");
        userId = getIntent().getStringExtra("userId");
        tvNoLeaves = findViewById(R.id.tv_no_leaves);
        rvRequests = findViewById(R.id.rv_request_list);
        rvRequests.setLayoutManager(new LinearLayoutManager(this));
        new GetLeaveRequests().execute();
    }

    /**
     * Blocks until the response body is read, so callers must run it off the main thread. Each
     * call builds its own client with 30-second connect and read timeouts and logs the URL at
     * verbose level.
     */
    static String callUrl(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Log.v(TAG, "request - " + url);
        try {
            return client.newCall(new Request.Builder().url(url).build()).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException yields the text null instead of a body, which the callers' JSONObject
            // parsing then rejects into their catch blocks.
            return "null";
        }
    }

    public class GetLeaveRequests extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... args) {
            // The date parameter is today in the device's time zone as yyyy-MM-dd, so the list
            // moves to the next day at local midnight on the next reload.
            return callUrl(new AppUrls().vendorUrl + "getStffLeaveRequestsByDate?schemaName=" + AppUrls.KEY_SCHEMA_NAME
                    + "&branchId=" + branchId + "&date=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    rvRequests.setAdapter(new LeaveAdapter(jsonObject.getJSONArray("staffLeaveReq")));
                    tvNoLeaves.setVisibility(View.GONE);
                } else {
                    // A non-200 status swaps in an empty adapter so that old rows disappear, and
                    // shows the no-leaves text.
                    rvRequests.setAdapter(new LeaveAdapter(new JSONArray()));
                    tvNoLeaves.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A parse failure, including one caused by the null text from callUrl, only logs
                // and leaves whatever rows were shown before.
                Log.v(TAG, "error " + e.getMessage());
            }
        }
    }

    public class UpdateLeaveRequest extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... args) {
            // args[0] is the request id and args[1] the new status code, ALR or R.
            return callUrl(new AppUrls().vendorUrl + "updateStaffLeaveRequest?schemaName=" + AppUrls.KEY_SCHEMA_NAME
                    + "&leaveRequestId=" + args[0] + "&leaveRequestStatus=" + args[1] + "&userId=" + userId);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list is reloaded whatever the answer, so a failed update simply shows the
            // unchanged status.
            new GetLeaveRequests().execute();
        }
    }

    class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.ViewHolder> {
        JSONArray list;

        LeaveAdapter(JSONArray list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(AdminStaffDayLeaveRequests.this).inflate(R.layout.item_day_leave_request, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final JSONObject leave = list.optJSONObject(position);
            String status = leave.optString("leaveRequestStatus");
            holder.tvName.setText(leave.optString("userName"));
            holder.tvDate.setText(leave.optString("leaveFrom") + " to " + leave.optString("leaveTo"));
            holder.tvReason.setText(leave.optString("reason"));
            // Any status other than ALR or R, including LR or an empty status, reads as Requested.
            holder.tvStatus.setText(status.equals("ALR") ? "Approved" : status.equals("R") ? "Rejected" : "Requested");
            // Buttons appear only for exactly LR, so an answered request cannot be answered again
            // from this screen.
            holder.llActions.setVisibility(status.equals("LR") ? View.VISIBLE : View.GONE);
            // One listener serves both buttons and tells them apart by id: the approve button
            // sends ALR and any other button sends R.
            View.OnClickListener answer = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new UpdateLeaveRequest().execute(leave.optString("leaveRequestId"), view.getId() == R.id.btn_approve ? "ALR" : "R");
                }
            };
            // Listeners are set on every bind so that a recycled row acts on the request it now
            // shows.
            holder.itemView.findViewById(R.id.btn_approve).setOnClickListener(answer);
            holder.itemView.findViewById(R.id.btn_reject).setOnClickListener(answer);
        }

        @Override
        public int getItemCount() {
            return list.length();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvDate, tvReason, tvStatus;
            LinearLayout llActions;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvDate = itemView.findViewById(R.id.tv_date);
                tvReason = itemView.findViewById(R.id.tv_reason);
                tvStatus = itemView.findViewById(R.id.tv_status);
                llActions = itemView.findViewById(R.id.ll_actions);
            }
        }
    }
}
