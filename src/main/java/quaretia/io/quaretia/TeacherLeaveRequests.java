/*
 * Shows the signed-in teacher's leave requests as a list that can be tapped open. onCreate binds
 * the views, reads the teacher record that was saved as JSON in shared preferences, and shows a
 * shimmering placeholder. Every onResume then starts a background task that downloads the requests
 * for that teacher's user id. The task fills the shared list and hands it to the adapter, or shows
 * the empty message, and hides the placeholder. The add button opens the screen for a new request,
 * and returning from it runs onResume again, so the list reloads.
 */
package quaretia.io.quaretia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.StaffLeaveObj;
import quaretia.io.quaretia.Model.TeacherObj;
import quaretia.io.quaretia.Utils.Utils;
import quaretia.io.quaretia.Utils.NetworkConnectivity;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherLeaveRequests extends AppCompatActivity {
    public static final String TAG = TeacherLeaveRequests.class.getName();

    @BindView(R.id.skeletonLayout)
    LinearLayout skeletonLayout;

    @BindView(R.id.ll_layout)
    LinearLayout llLayout;
    @BindView(R.id.shimmerSkeleton)
    ShimmerLayout shimmerSkeleton;

    @BindView(R.id.rv_request_list)
    RecyclerView rvRequestList;
    @BindView(R.id.img_newleave)
    ImageView imgNewleave;

    @BindView(R.id.tv_no_leaves)
    TextView tvNoLeaves;

    private Toolbar toolbar;

    /**
     * Holds the rows from the latest download; the adapter keeps this same list object rather than
     * its own copy.
     */
    List<StaffLeaveObj> listLeaves = new ArrayList<>();
    TeacherObj teacherObj;

    /**
     * Preferences file that holds the teacher record read in init, under the key "teacherObj".
     */
    SharedPreferences sh_Pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Leave Requests");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Leave Requests");
        init();
    }

    /**
     * Runs after onCreate, so init has already set teacherObj; it also runs on every return to
     * this screen, which starts a fresh download each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetworkConnectivity.isConnected(this)) {
            new GetTeacherLeaveRequests().execute(""+teacherObj.getUserId());

        } else {
            // With no connection nothing is fetched, and the placeholder from showSkeleton stays
            // on screen.
            new Utils().alertDialog(1, this, getString(R.string.error_connect), getString(R.string.error_internet), getString(R.string.action_settings), getString(R.string.action_close));
        }
    }

    /**
     * The record is stored as a JSON string, and Gson rebuilds it into a TeacherObj whose user id
     * is sent as the staff id in onResume.
     */
    private void init() {
        sh_Pref = getSharedPreferences("eka5398", Context.MODE_PRIVATE);
        String teacherData = sh_Pref.getString("teacherObj", "");
        Gson gson = new Gson();

        teacherObj = gson.fromJson(teacherData, TeacherObj.class);
        imgNewleave.setVisibility(View.VISIBLE);
        showSkeleton();

    }

    /**
     * Sets up the list's layout manager and divider, then shows a placeholder row with a running
     * shimmer until onPostExecute hides it.
     */
    private void showSkeleton() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvRequestList.getContext(), linearLayoutManager.getOrientation());
        rvRequestList.setLayoutManager(linearLayoutManager);
        rvRequestList.addItemDecoration(dividerItemDecoration);


        shimmerSkeleton = findViewById(R.id.shimmerSkeleton);
        skeletonLayout = findViewById(R.id.skeletonLayout);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent and then added to skeletonLayout, so the placeholder is added
        // once each time this method runs.
        View view = layoutInflater.inflate(R.layout.skeleton_lr, null, false);

        skeletonLayout.addView(view);
        shimmerSkeleton.startShimmerAnimation();
        // Draws the placeholder above the list, which is made visible at the same time underneath
        // it.
        skeletonLayout.bringToFront();

        shimmerSkeleton.setVisibility(View.VISIBLE);
        skeletonLayout.setVisibility(View.VISIBLE);
        rvRequestList.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.img_newleave)
    public void onViewClicked() {
        startActivity(new Intent(this, NewLeaveRequest.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * The request runs off the main thread in doInBackground; onPostExecute then updates the views
     * back on the main thread.
     */
    private class GetTeacherLeaveRequests extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds a client with 30-second connect, write and read timeouts and makes one blocking
         * GET, with the staff id from params[0] as a query value. It returns the raw response
         * body.
         */
        @Override
        public String doInBackground(String... params) {

            // If the call throws an IOException this literal text is returned. It is not a JSON
            // object, so parsing it in onPostExecute throws and is caught.
            String jsonStr = "null";

            OkHttpClient loOkHttpClient;
            loOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");


            Log.v(TAG, "URL - https://school-portal.example/getTotalLeaveRequestsForStaff?schemaName=eka5398&staffId=" + params[0]);


            Request.Builder loReqBuilder = new Request.Builder();

            // Uses the same fixed schema name that names the preferences file in init.
            Request loRequest = loReqBuilder.url("https://school-portal.example/getTotalLeaveRequestsForStaff?schemaName=eka5398&staffId=" + params[0]).build();

            try {
                Response loResponse = loOkHttpClient.newCall(loRequest).execute();
                jsonStr = loResponse.body().string();
                Log.v("TAG", "Leave Details- " + jsonStr);
            } catch (IOException e) {
                e.printStackTrace();
            }


            return jsonStr;
        }


        /**
         * The field "StatusCode" decides the outcome. "200" loads "staffLeaveReqArray" into the
         * list and shows it, while "300" hides the list and shows the no-leaves text. Any other
         * code leaves the visibility as it was.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parse errors and missing keys are caught below, so this branch still reaches the
            // delayed hide of the placeholder.
            if (result != null) {
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("staffLeaveReqArray");

                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                        // StaffLeaveObj elements instead of plain maps.
                        Type listType = new TypeToken<List<StaffLeaveObj>>() {
                        }.getType();
                        // Clearing first stops a repeat resume from adding the same requests a
                        // second time.
                        listLeaves.clear();
                        listLeaves.addAll((Collection<? extends StaffLeaveObj>) gson.fromJson(jsonArray.toString(), listType));

                        // A new adapter is set on each successful load, and it wraps the list that
                        // was just refilled.
                        rvRequestList.setAdapter(new LeaveAdapter(listLeaves));
                        llLayout.setVisibility(View.VISIBLE);
                        tvNoLeaves.setVisibility(View.GONE);
                    } else if (jsonObject.getString("StatusCode").equalsIgnoreCase("300")) {
                        llLayout.setVisibility(View.GONE);
                        tvNoLeaves.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
                // Keep the skeleton on screen briefly before revealing the list
                Handler handler = new Handler();
                // Runs on the main thread two seconds later (2000 ms), whatever the parse outcome
                // was, and then hides both placeholder views.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shimmerSkeleton.setVisibility(View.GONE);
                        skeletonLayout.setVisibility(View.GONE);
                        rvRequestList.setVisibility(View.VISIBLE);
                    }
                }, 2000);

            } else {
                // Hides the placeholder at once, without the two-second delay used above.
                shimmerSkeleton.setVisibility(View.GONE);
                skeletonLayout.setVisibility(View.GONE);
                rvRequestList.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Binds each StaffLeaveObj to one row. The start date is shown all the time, and tapping it
     * shows or hides the rest of the details.
     */
    class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.ViewHolder> {
        List<StaffLeaveObj> listLeave = new ArrayList<>();

        LeaveAdapter(List<StaffLeaveObj> listLeave) {
            this.listLeave = listLeave;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached to it, so RecyclerView can attach the row
            // and use the parent's layout params.
            View view = LayoutInflater.from(TeacherLeaveRequests.this).inflate(R.layout.item_staff_leaverequests, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
            viewHolder.tvDate.setText(listLeave.get(position).getLeaveFrom());
            // Flips the visibility of the row's own details panel, so each row opens and closes on
            // its own.
            viewHolder.tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewHolder.llLeaveDetails.getVisibility()==View.VISIBLE) {
                        viewHolder.llLeaveDetails.setVisibility(View.GONE);
                    } else {
                        viewHolder.llLeaveDetails.setVisibility(View.VISIBLE);
                    }
                }
            });
            viewHolder.tvDateUpto.setText(listLeave.get(position).getLeaveTo());
            viewHolder.tvReason.setText(listLeave.get(position).getReason());
            // The comparison ignores case, so "NA", "na" or "Na" all show as an empty comment.
            if(listLeave.get(position).getDescription().equalsIgnoreCase("NA")) {
                viewHolder.tvTeacherComments.setText("");
            } else {
                viewHolder.tvTeacherComments.setText(listLeave.get(position).getDescription());
            }
            String status = listLeave.get(position).getLeaveRequestStatus();
            // The status is matched exactly and is case sensitive. "LR", "ALR" and "R" each get
            // their own icon, and any other value sets no image on this bind.
            if (status.equals("LR")) {
                viewHolder.ivStatus.setImageResource(R.drawable.ic_att_absentdot);
            } else if (status.equals("ALR")) {
                viewHolder.ivStatus.setImageResource(R.drawable.ic_att_absentinfo);

            } else if (status.equals("R")) {
                viewHolder.ivStatus.setImageResource(R.drawable.ic_att_absentcross);
            }

        }

        @Override
        public int getItemCount() {
            // Counts the list passed to the constructor, which is the activity's listLeaves.
            return listLeave.size();
        }

        /**
         * Looks up each row's child views once when the row is created, so binding can reuse them
         * without searching again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvDate;
            TextView tvDateUpto;
            TextView tvReason;
            TextView tvTeacherComments;
            LinearLayout llLeaveDetails;
            ImageView ivStatus;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tv_date);
                tvDateUpto = itemView.findViewById(R.id.tv_leave_to);
                tvReason = itemView.findViewById(R.id.tv_reason);
                tvTeacherComments = itemView.findViewById(R.id.tv_teacher_comments);
                llLeaveDetails = itemView.findViewById(R.id.ll_leave_details);
                ivStatus = itemView.findViewById(R.id.iv_status);
            }
        }

    }
}
