/*
 * Lists one homework type's entries for a teacher, grouped by date, as a list nested inside a
 * list. newInstance packs an int and a HomeWork into the arguments; onCreateView unpacks them,
 * copies the HomeWork's date groups into listHomeWorkDetails and hands that list to DateAdapter.
 * Each date row gets its own HWAdapter over that date's items. Tapping an item opens
 * TeacherHWDetails with the item, its date, the homework type and the branch and section supplied
 * by the host activity, which must be a TeacherHomeWorks.
 */
package quaretia.io.quaretia.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import quaretia.io.quaretia.Model.HomeWork;
import quaretia.io.quaretia.Model.HomeWorkDetail;
import quaretia.io.quaretia.Model.HomeWorkDetails;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.TeacherHWDetails;
import quaretia.io.quaretia.TeacherHomeWorks;

import java.util.ArrayList;
import java.util.List;

public class TeacherHWDynamicFragment extends Fragment {
    private static final String TAG = TeacherHWDynamicFragment.class.getName();
    Unbinder unbinder;
    View view;
    int val;
    @BindView(R.id.view_recycler)
    RecyclerView viewRecycler;
    @BindView(R.id.ll_totals)
    LinearLayout llTotals;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so all inputs
     * travel in the arguments set by newInstance.
     */
    public TeacherHWDynamicFragment() {
    }

    /**
     * The HomeWork goes into the Bundle through putSerializable, so it must be Serializable.
     */
    public static TeacherHWDynamicFragment newInstance(int someInt, HomeWork homeWork) {
        TeacherHWDynamicFragment myFragment = new TeacherHWDynamicFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putSerializable("homework", homeWork);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_homework_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        val = getArguments().getInt("someInt", 0);
        homeWork = (HomeWork) getArguments().getSerializable("homework");
        // The cast throws ClassCastException if the fragment is hosted by any other activity;
        // teachHW later supplies the branch and section ids when an item is tapped.
        teachHW = (TeacherHomeWorks) getActivity();
        // The list field outlives the view, so clearing before addAll keeps a recreated view from
        // showing every date group twice.
        listHomeWorkDetails.clear();
        listHomeWorkDetails.addAll(homeWork.getHomeWorkDetails());
        viewRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The totals row in the shared layout is hidden on this screen.
        llTotals.setVisibility(View.GONE);
        dateAdapter = new DateAdapter(listHomeWorkDetails);
        viewRecycler.setAdapter(dateAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Read by both inner adapters; HWAdapter uses homeWork for the type label and type id of every
     * row.
     */
    HomeWork homeWork;
    TeacherHomeWorks teachHW;
    List<HomeWorkDetail> listHomeWorkDetails = new ArrayList<>();
    DateAdapter dateAdapter;

    /**
     * Outer adapter with one row per date group; each row hosts an inner RecyclerView for that
     * date's homework items.
     */
    class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {
        List<HomeWorkDetail> listhwDetails;

        DateAdapter(List<HomeWorkDetail> listhwDetails) {
            // Keeps a reference to the fragment's list, not a copy, so a later refill of
            // listHomeWorkDetails is what this adapter shows.
            this.listhwDetails = listhwDetails;
        }

        @Override
        public DateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DateAdapter.ViewHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.layout_hw_date, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.tvDate.setText(listhwDetails.get(position).getHWdate());
            ArrayList<HomeWorkDetails> homeWorkDetails = new ArrayList<>();
            homeWorkDetails.clear();
            homeWorkDetails.addAll(listhwDetails.get(position).getHomeWorkDetail());
            // Every bind installs a new layout manager and a new HWAdapter, replacing whatever
            // items the recycled holder showed before.
            holder.rvHWLIst.setLayoutManager(new LinearLayoutManager(getActivity()));
            // createdDate is taken back from the text just set, so it equals that group's HWdate
            // as a string.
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
     * Inner adapter over the items of one date; createdDate is carried only so the detail screen
     * receives it.
     */
    class HWAdapter extends RecyclerView.Adapter<HWAdapter.ViewHolder> {
        List<HomeWorkDetails> listHwDetail;
        String createdDate;

        HWAdapter(List<HomeWorkDetails> listHwDetail, String createdDate) {
            this.listHwDetail = listHwDetail;
            this.createdDate = createdDate;
        }

        @Override
        public HWAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HWAdapter.ViewHolder(LayoutInflater.from(getActivity()).
                    inflate(R.layout.item_homeworkdetails_teacher, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tvHWName.setText(listHwDetail.get(position).getSubjectName());
            holder.tvHwDesc.setText(listHwDetail.get(position).getHomeworkDetail());
            // The type label comes from the enclosing HomeWork, so it is the same on every row.
            holder.tvHwType.setText(homeWork.getHomeWorkDesc());
            holder.tvComp.setText(listHwDetail.get(position).getSubmitted());
            holder.tvPending.setText(listHwDetail.get(position).getNotSubmitted());
            holder.tvSubmitDate.setText("Submit by " + listHwDetail.get(position).getSubmissionDate());

            // The attachment icon appears only when the item has at least one file entry;
            // getFilesDetails must not return null here.
            if (listHwDetail.get(position).getFilesDetails().isEmpty()) {
                holder.imgAttachments.setVisibility(View.GONE);
            } else {
                holder.imgAttachments.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind, so it always uses the position of the item this
            // holder currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TeacherHWDetails.class);
                    // The HomeWorkDetails object is passed as an Intent extra, so it must be
                    // Serializable or Parcelable.
                    intent.putExtra("hwObj", listHwDetail.get(position));
                    intent.putExtra("hwCreatedDate", createdDate);
                    intent.putExtra("homeworkType", homeWork.getHomeWorkDesc());
                    intent.putExtra("homeworkTypeId", homeWork.getHomeworkTypeId());
                    intent.putExtra("branchId", teachHW.getBranchId());
                    intent.putExtra("sectionId", teachHW.getSectionId());
                    // Copies the subjects list from the host activity's own intent; that intent
                    // must carry a subjects extra, or addAll receives null and throws
                    // NullPointerException.
                    ArrayList subjects = new ArrayList<>();
                    subjects.addAll((List) getActivity().getIntent().getSerializableExtra("subjects"));
                    intent.putExtra("subjects", subjects);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listHwDetail.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvHWName, tvSubmitDate, tvHwDesc, tvHwType, tvComp, tvPending;
            ImageView imgAttachments;

            public ViewHolder(View view) {
                super(view);

                tvHWName = view.findViewById(R.id.tv_subname);
                tvSubmitDate = view.findViewById(R.id.tv_subdate);
                tvHwDesc = view.findViewById(R.id.tv_hwdescp);
                tvHwType = view.findViewById(R.id.tv_hwtype);
                tvComp = view.findViewById(R.id.tv_comp);
                tvPending = view.findViewById(R.id.tv_pending);
                imgAttachments = view.findViewById(R.id.img_attachments);
            }
        }
    }
}
