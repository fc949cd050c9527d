/*
 * Lists one student's leave requests, fetched from a web endpoint by the "studentId" extra. The
 * fetch runs in onResume rather than onCreate, so the list reloads each time the screen returns,
 * including after NewLeaveRequest closes. GetStudentLeaveRequests downloads on a background
 * thread. Then, on the main thread, it parses the reply with org.json and Gson into StaffLeaveObj
 * items for LeaveAdapter, or shows the empty-state text. Without a connection no request is made
 * and a dialog is shown instead.
 */
package quaretia.io.quaretia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.StaffLeaveObj;
import quaretia.io.quaretia.Utils.NetworkConnectivity;
import quaretia.io.quaretia.Utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The leave requests of one student (extra "studentId"), newest first, with their status and the
 * approver's comment; a new one is asked for through NewLeaveRequest.
 */
public class StudentLeaveRequest extends AppCompatActivity {
    public static final String TAG = StudentLeaveRequest.class.getName();

    RecyclerView rvRequestList;
    TextView tvNoLeaves;
    String studentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_leave_request);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Leave Requests");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once here and reused by every onResume request.
        studentId = getIntent().getStringExtra("studentId");
        tvNoLeaves = findViewById(R.id.tv_no_leaves);
        rvRequestList = findViewById(R.id.rv_request_list);
        // A vertical list layout; the adapter is attached only once a reply with data arrives.
        rvRequestList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.img_newleave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StudentLeaveRequest.this, NewLeaveRequest.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so coming back online and returning to the screen triggers a
        // fresh load.
        if (NetworkConnectivity.isConnected(this)) {
            new GetStudentLeaveRequests().execute(studentId);
        } else {
            new Utils().alertDialog(1, this, getString(R.string.error_connect), getString(R.string.error_internet),
                    getString(R.string.action_settings), getString(R.string.action_close));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private class GetStudentLeaveRequests extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            String jsonStr = "null";
            // Both timeouts are 30 seconds, and a new client is built for each load.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/getStudentLeaveRequests?schemaName=eka5398&studentId=" + params[0]).build();
            try {
                // The whole body is read into one string. An IOException leaves jsonStr as the
                // literal "null", which the parser rejects, so nothing on screen changes.
                jsonStr = client.newCall(request).execute().body().string();
                Log.v(TAG, "Leave Details- " + jsonStr);
            } catch (IOException e) {
                Log.e(TAG, "Error while getting the leave requests", e);
            }
            return jsonStr;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                // "StatusCode" is compared as a string. "200" carries the list under
                // "studentLeaveReqArray" and "300" means there are no requests. Any other code
                // leaves the screen as it was.
                if (obj.getString("StatusCode").equalsIgnoreCase("200")) {
                    // The anonymous TypeToken subclass carries the generic List<StaffLeaveObj>
                    // type to Gson, which a plain class literal cannot express.
                    List<StaffLeaveObj> leaves = new Gson().fromJson(obj.getJSONArray("studentLeaveReqArray").toString(),
                            new TypeToken<List<StaffLeaveObj>>() {
                            }.getType());
                    // A new adapter replaces the previous one on each successful load, so the list
                    // shows only the latest reply.
                    rvRequestList.setAdapter(new LeaveAdapter(leaves));
                    tvNoLeaves.setVisibility(View.GONE);
                } else if (obj.getString("StatusCode").equalsIgnoreCase("300")) {
                    tvNoLeaves.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.ViewHolder> {
        List<StaffLeaveObj> listLeave;

        LeaveAdapter(List<StaffLeaveObj> listLeave) {
            this.listLeave = listLeave;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(StudentLeaveRequest.this).inflate(R.layout.item_staff_leaverequests, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            StaffLeaveObj leave = listLeave.get(position);
            holder.tvDate.setText(leave.getLeaveFrom());
            holder.tvDateUpto.setText(leave.getLeaveTo());
            holder.tvReason.setText(leave.getReason());
            // A description of "NA", in any case, is shown as empty text; any other value is shown
            // as it is.
            holder.tvComments.setText(leave.getDescription().equalsIgnoreCase("NA") ? "" : leave.getDescription());
            // Status values are matched exactly and case-sensitively; a value other than "LR",
            // "ALR" or "R" sets no image.
            if (leave.getLeaveRequestStatus().equals("LR")) {
                holder.ivStatus.setImageResource(R.drawable.ic_att_absentdot);
            } else if (leave.getLeaveRequestStatus().equals("ALR")) {
                holder.ivStatus.setImageResource(R.drawable.ic_att_absentinfo);
            } else if (leave.getLeaveRequestStatus().equals("R")) {
                holder.ivStatus.setImageResource(R.drawable.ic_att_absentcross);
            }
        }

        @Override
        public int getItemCount() {
            // The count is the size of the list Gson built for this adapter.
            return listLeave.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvDate, tvDateUpto, tvReason, tvComments;
            ImageView ivStatus;

            /**
             * The row's views are found once per holder and reused each time the row is rebound.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tv_date);
                tvDateUpto = itemView.findViewById(R.id.tv_leave_to);
                tvReason = itemView.findViewById(R.id.tv_reason);
                tvComments = itemView.findViewById(R.id.tv_teacher_comments);
                ivStatus = itemView.findViewById(R.id.iv_status);
            }
        }
    }
}
