/*
 * Shows one homework group as a fragment: a summary of total, completed and incomplete assignments
 * sits above a list of dates, and each date carries its own nested list of assignments.
 * newInstance packs a HomeWork into the arguments. onCreateView unpacks it, counts the assignments
 * across all dates and hands the date list to DateAdapter. DateAdapter builds an HWAdapter for
 * each bound date. HWAdapter reads the fragment's homeWork field for the type label and opens
 * StudentHWDetails when a row is tapped. Both inner adapters inflate views and start activities
 * through getActivity(), so they rely on the fragment being attached.
 */
package quaretia.io.quaretia.Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import quaretia.io.quaretia.Model.HomeWork;
import quaretia.io.quaretia.Model.HomeWorkDetail;
import quaretia.io.quaretia.Model.HomeWorkDetails;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.StudentHWDetails;

import java.util.ArrayList;
import java.util.List;

public class DairyDynamicFragment extends Fragment {

    private static final String TAG = DairyDynamicFragment.class.getName();
    View view;
    Unbinder unbinder;
    TextView tvTotalHw, tvCompleted, tvIncomplete;
    HomeWork homeWork;
    RecyclerView viewRecycler;
    List<HomeWorkDetail> listHomeWorkDetails = new ArrayList<>();
    DateAdapter dateAdapter;
    int val;

    /**
     * Stores the int and the HomeWork in the argument bundle so the framework keeps them when it
     * re-creates the fragment; putSerializable only accepts HomeWork because it is Serializable.
     */
    public static DairyDynamicFragment newInstance(int someInt, HomeWork homeWork) {
        DairyDynamicFragment myFragment = new DairyDynamicFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putSerializable("homework", homeWork);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_homework_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        tvTotalHw = view.findViewById(R.id.tvTotalHw);
        tvCompleted = view.findViewById(R.id.tvCompleted);
        tvIncomplete = view.findViewById(R.id.tvIncomplete);
        viewRecycler = view.findViewById(R.id.view_recycler);

        // The arguments are expected to come from newInstance; the int falls back to 0 when it is
        // missing.
        val = getArguments().getInt("someInt", 0);
        homeWork = (HomeWork) getArguments().getSerializable("homework");

        listHomeWorkDetails.clear();
        // Copies the HomeWork's date entries into a new ArrayList, and DateAdapter keeps this list
        // as its data.
        listHomeWorkDetails = new ArrayList<>(homeWork.getHomeWorkDetails());

        viewRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Counts every assignment under every date. An assignment whose completion flag is "0"
        // (case-insensitive) is incomplete, and any other value counts as completed; for example,
        // flags "0", "1", "0" give total 3, completed 1 and incomplete 2. The flag must be
        // non-null, or equalsIgnoreCase throws.
        int totalAssignment = 0, completedAssignment = 0, incompletedAssignment = 0;
        for (int i =0; i< listHomeWorkDetails.size(); i++) {
            ArrayList<HomeWorkDetails> homeWorkDetails = new ArrayList<>();
            homeWorkDetails.addAll(listHomeWorkDetails.get(i).getHomeWorkDetail());
            totalAssignment += homeWorkDetails.size();
            for (int j = 0; j < homeWorkDetails.size(); j++) {
                if (homeWorkDetails.get(j).getIsCompleted().equalsIgnoreCase("0")) {
                    incompletedAssignment = incompletedAssignment + 1;
                } else {
                    completedAssignment = completedAssignment + 1;
                }
            }
        }
        // Concatenating with "" turns the count into a String; passing the int directly would make
        // setText treat it as a string resource id.
        tvTotalHw.setText("" + totalAssignment);
        tvCompleted.setText("" + completedAssignment);
        tvIncomplete.setText("" + incompletedAssignment);
        dateAdapter = new DateAdapter(listHomeWorkDetails);
        viewRecycler.setAdapter(dateAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Outer list adapter with one row per date; each row holds a nested RecyclerView of that
     * date's assignments.
     */
    class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {

        List<HomeWorkDetail> listhwDetails;

        DateAdapter(List<HomeWorkDetail> listhwDetails) {
            this.listhwDetails = listhwDetails;
        }

        @Override
        public DateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hw_date, parent, false);
            DateAdapter.ViewHolder holder = new DateAdapter.ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(DateAdapter.ViewHolder holder, int position) {
            holder.tvDate.setText(listhwDetails.get(position).getHWdate());
            ArrayList<HomeWorkDetails> homeWorkDetails = new ArrayList<>();
            homeWorkDetails.clear();
            homeWorkDetails.addAll(listhwDetails.get(position).getHomeWorkDetail());
            // A fresh layout manager and HWAdapter are attached on every bind, so the new date's
            // assignments fully replace whatever a recycled row's nested list showed before.
            holder.rvHWLIst.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The date text just set on tvDate is passed down as the created date, which HWAdapter
            // forwards to the detail screen.
            HWAdapter hwAdapter = new HWAdapter(homeWorkDetails, holder.tvDate.getText().toString());
            holder.rvHWLIst.setAdapter(hwAdapter);
        }

        @Override
        public int getItemCount() {
            return listhwDetails.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvDate;
            RecyclerView rvHWLIst;

            public ViewHolder(View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.hwDate);
                rvHWLIst = itemView.findViewById(R.id.rv_hw_list);
            }
        }
    }


    /**
     * Inner list adapter for one date's assignments; createdDate is the date label of the parent
     * row.
     */
    class HWAdapter extends RecyclerView.Adapter<HWAdapter.ViewHolder> {

        List<HomeWorkDetails> listHwDetail;
        String createdDate;

        HWAdapter(List<HomeWorkDetails> listHwDetail, String createdDate) {
            this.listHwDetail = listHwDetail;
            this.createdDate = createdDate;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvHWName, tvCompletion, tvSubmitDate, tvHwDesc, tvHwType;
            ImageView imgAttachments;

            public ViewHolder(View itemView) {
                super(itemView);

                tvHWName = itemView.findViewById(R.id.tv_subname);
                tvCompletion = itemView.findViewById(R.id.tv_status);
                tvSubmitDate = itemView.findViewById(R.id.tv_subdate);
                tvHwDesc = itemView.findViewById(R.id.tv_hwdescp);
                tvHwType = itemView.findViewById(R.id.tv_hwtype);
                imgAttachments = itemView.findViewById(R.id.img_attachments);
            }
        }

        @Override
        public HWAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hw, parent, false);
            HWAdapter.ViewHolder holder = new HWAdapter.ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(HWAdapter.ViewHolder holder, final int position) {
            holder.tvHWName.setText(listHwDetail.get(position).getSubjectName());
            holder.tvHwDesc.setText(listHwDetail.get(position).getHomeDetails());
            // The type label comes from the fragment-level HomeWork, so every row shows the same
            // one.
            holder.tvHwType.setText(homeWork.getHomeWorkDesc());
            holder.tvSubmitDate.setText("Submit by " + listHwDetail.get(position).getSubmissionDate());

            // Uses the same rule as the summary count: "0" shows Incomplete with its icon above
            // the text, and any other value shows Complete.
            if (listHwDetail.get(position).getIsCompleted().equalsIgnoreCase("0")) {
                holder.tvCompletion.setText("Incomplete");
                holder.tvCompletion.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tick_incomp, 0, 0);
            } else {
                holder.tvCompletion.setText("Complete");
                holder.tvCompletion.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tick_greencirbg, 0, 0);
            }

            // Hides the attachment icon when the entry has no files.
            if (listHwDetail.get(position).getFilesDetails().isEmpty()) {
                holder.imgAttachments.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), StudentHWDetails.class);
                    // Passes the entry itself plus its date and homework type as extras, so
                    // HomeWorkDetails has to be Serializable or Parcelable for putExtra to accept
                    // it.
                    intent.putExtra("hwObj", listHwDetail.get(position));
                    intent.putExtra("hwCreatedDate", createdDate);
                    intent.putExtra("homeworkType", homeWork.getHomeWorkDesc());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listHwDetail.size();
        }
    }

}
