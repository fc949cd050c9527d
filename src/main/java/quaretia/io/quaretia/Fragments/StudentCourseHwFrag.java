/*
 * Lists a student's homework for one subject of the student's section. onCreateView reads the
 * stored student's id and section and asks the host, which must be a StudentCourseTopicView, for
 * the subject id, then GetHomeWorks fetches the list. On a 200 status the same JSON array is kept
 * twice: raw, for the date and type fields, and parsed by Gson into HomeWorkDetails, for the rest.
 * HWAdapter reads both at the same position. Tapping a row opens StudentHWDetails with that
 * homework, its date and its type.
 */
package quaretia.io.quaretia.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quaretia.io.quaretia.Model.HomeWorkDetails;
import quaretia.io.quaretia.Model.StudentObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.StudentCourseTopicView;
import quaretia.io.quaretia.StudentHWDetails;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HomeWorks tab of a student's topic: the homework given to the student's section in the topic's subject,
 * newest first; a homework opens its details.
 */
public class StudentCourseHwFrag extends Fragment {

    RecyclerView rvHomeworks;
    TextView tvNotavailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_course_hw, container, false);
        rvHomeworks = view.findViewById(R.id.rv_homeworks);
        tvNotavailable = view.findViewById(R.id.tv_notavailable);
        rvHomeworks.setLayoutManager(new LinearLayoutManager(getActivity()));
        StudentObj sObj = new Gson().fromJson(getActivity().getSharedPreferences("eka5398", Context.MODE_PRIVATE).getString("studentObj", ""), StudentObj.class);
        // The three arguments arrive in doInBackground as strings[0] for the student, strings[1]
        // for the section and strings[2] for the subject.
        new GetHomeWorks().execute(sObj.getStudentId(), sObj.getClassCourseSectionId(), ((StudentCourseTopicView) getActivity()).getSubjectId());
        return view;
    }

    private class GetHomeWorks extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            String url = "https://learning-portal.example/getStudentSubjectHomeWorks?schemaName=eka5398&studentId=" + strings[0]
                    + "&sectionId=" + strings[1] + "&subjectId=" + strings[2];
            // try-with-resources closes the response once its body has been read.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // "null" makes new JSONObject throw in onPostExecute, and that exception is only
                // logged.
                return "null";
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("StatusCode").equalsIgnoreCase("200")) {
                    JSONArray homeWorks = jsonObject.getJSONArray("homeWorks");
                    // Parsing the same array keeps list index i and homeWorks index i on the same
                    // homework, which onBindViewHolder relies on.
                    List<HomeWorkDetails> list = new Gson().fromJson(homeWorks.toString(), new TypeToken<List<HomeWorkDetails>>() {
                    }.getType());
                    rvHomeworks.setAdapter(new HWAdapter(homeWorks, list));
                } else {
                    // The not-available text replaces the list only on a non-200 StatusCode; a
                    // JSON error leaves both views as they were.
                    tvNotavailable.setVisibility(View.VISIBLE);
                    rvHomeworks.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class HWAdapter extends RecyclerView.Adapter<HWAdapter.ViewHolder> {
        /**
         * The raw objects are read by key with optString for the fields the adapter shows directly
         * from JSON.
         */
        JSONArray homeWorks;
        List<HomeWorkDetails> list;

        HWAdapter(JSONArray homeWorks, List<HomeWorkDetails> list) {
            this.homeWorks = homeWorks;
            this.list = list;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvDate, tvDesc, tvType, tvSubmitDate, tvStatus;

            ViewHolder(View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tv_subname);
                tvDesc = itemView.findViewById(R.id.tv_hwdescp);
                tvType = itemView.findViewById(R.id.tv_hwtype);
                tvSubmitDate = itemView.findViewById(R.id.tv_subdate);
                tvStatus = itemView.findViewById(R.id.tv_status);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_hw, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // position stays below list.size(), which is the array's length, so the object is
            // found.
            final JSONObject hw = homeWorks.optJSONObject(position);
            // optString yields an empty string when the key is missing, so the row then reads
            // "Given on " with nothing after it.
            holder.tvDate.setText("Given on " + hw.optString("hwDate"));
            holder.tvDesc.setText(list.get(position).getHomeDetails());
            holder.tvType.setText(hw.optString("homeWorkDesc"));
            holder.tvSubmitDate.setText("Submit by " + list.get(position).getSubmissionDate());
            // Only the value "1" counts as complete; any other value shows Incomplete.
            holder.tvStatus.setText(list.get(position).getIsCompleted().equals("1") ? "Complete" : "Incomplete");
            // The attachment icon shows only when the homework's file details are not empty.
            holder.itemView.findViewById(R.id.img_attachments).setVisibility(list.get(position).getFilesDetails().isEmpty() ? View.GONE : View.VISIBLE);
            // A new listener is set on each bind, so a recycled row opens the homework it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), StudentHWDetails.class);
                    // The parsed homework goes to StudentHWDetails under "hwObj", and the raw date
                    // and type go under their own keys.
                    intent.putExtra("hwObj", list.get(position));
                    intent.putExtra("hwCreatedDate", hw.optString("hwDate"));
                    intent.putExtra("homeworkType", hw.optString("homeWorkDesc"));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the parsed list, which has the same length as homeWorks.
            return list.size();
        }
    }
}
