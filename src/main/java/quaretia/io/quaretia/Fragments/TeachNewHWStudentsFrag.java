/*
 * Lets a teacher pick individual students for a new homework from the host TeacherNewHomework
 * activity's student list, then hands their ids back to that activity. A vertical list shows every
 * student with a checkbox and can be narrowed with the search box. Each checked student is
 * appended to a horizontal strip above the list, and tapping a strip entry unchecks that student
 * again. Both adapters work on the same two list objects the fragment creates, the full studList
 * and the selected studTopList, and each refreshes the other after changing them. This keeps each
 * student's checked flag and the contents of studTopList in step. The add button sends the
 * selected ids in the order the students were picked.
 */
package quaretia.io.quaretia.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import quaretia.io.quaretia.Model.TeacherHwStudentObj;
import quaretia.io.quaretia.R;
import quaretia.io.quaretia.TeacherNewHomework;

import java.util.ArrayList;
import java.util.List;

public class TeachNewHWStudentsFrag extends Fragment implements SearchView.OnQueryTextListener {

    public static final String TAG = TeachNewHWStudentsFrag.class.getName();

    @BindView(R.id.rv_studTopList)
    RecyclerView rvStudTopList;
    @BindView(R.id.search_studlist)
    SearchView searchStudlist;
    @BindView(R.id.rv_studList)
    RecyclerView rvStudList;

    /**
     * studList is filled in onCreateView with the same student objects the activity holds.
     * studTopList holds the selected students in the order they were checked. Both are handed by
     * reference to the adapters, which change them directly.
     */
    List<TeacherHwStudentObj> studList = new ArrayList<>();
    List<TeacherHwStudentObj> studTopList = new ArrayList<>();

    Unbinder unbinder;

    /**
     * Set in onCreateView; onResume and the add button both depend on it.
     */
    TeacherNewHomework tNewHW;

    View teachHWFragStudView;

    public TeachNewHWStudentsFrag() {

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        teachHWFragStudView = inflater.inflate(R.layout.fragment_teach_new_hwstudents, container, false);
        unbinder = ButterKnife.bind(this,teachHWFragStudView);

        tNewHW = (TeacherNewHomework) getActivity();
        // Clearing first stops the list from gaining duplicates when onCreateView runs again on
        // the same fragment instance, whose fields survive.
        studList.clear();
        studList.addAll(tNewHW.studList);

        Log.v(TAG,"studList - "+studList.size());
        for (int i = 0;i < studList.size();i++){
            Log.v(TAG,"rollNo -- "+studList.get(i).getRollnumber());
            Log.v(TAG,"rollNo -- "+studList.get(i).getStudentName());
        }

        searchStudlist.setOnQueryTextListener(this);

        rvStudList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvStudTopList.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.HORIZONTAL,false));
        // The strip adapter is built first because the list adapter needs it to push selection
        // changes into the strip.
        final StudentTopListAdapter studentTopListAdapter = new StudentTopListAdapter(getActivity(),studTopList,studList);
        rvStudTopList.setAdapter(studentTopListAdapter);
        rvStudList.setAdapter(new StudentListAdapter(getActivity(),studList,rvStudTopList,studTopList,studentTopListAdapter));
        rvStudList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        return teachHWFragStudView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back whenever this fragment returns to the
        // foreground.
        tNewHW.settoolbbarTitle("Assign to individual students",0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Filters on every keystroke rather than on submit. Returning false from both callbacks leaves
     * the SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        ((StudentListAdapter) rvStudList.getAdapter()).getFilter().filter(newText);
        return false;
    }

    /**
     * Displays list_filtered, which starts as the very same object as list and is replaced by the
     * filter. The checked state lives on the student objects, which every list shares, so a change
     * made through one list is seen through the others.
     */
    public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.ViewHolder> implements Filterable {

        Context ctx;
        List<TeacherHwStudentObj> list;
        List<TeacherHwStudentObj> list_filtered;
        List<TeacherHwStudentObj> top_list;
        RecyclerView topScroll;
        StudentTopListAdapter studentTopListAdapter;

        StudentListAdapter(Context ctx, List<TeacherHwStudentObj> list, RecyclerView topScroll, List<TeacherHwStudentObj> top_list, StudentTopListAdapter studentTopListAdapter){
            this.ctx = ctx;
            this.list = list;
            // Aliased, not copied: list_filtered and list are one object until a non-empty search
            // replaces it.
            this.list_filtered = list;
            this.top_list = top_list;
            this.topScroll = topScroll;
            this.studentTopListAdapter = studentTopListAdapter;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_studlist, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            Log.v(TAG,"rollNo - "+list_filtered.get(i).getRollnumber());
            viewHolder.tvStudRollNo.setText(list_filtered.get(i).getRollnumber());
            viewHolder.tvStudName.setText(list_filtered.get(i).getStudentName());

            // Registers this adapter with the strip adapter on every bind, so the strip can
            // refresh the main list after removing an entry. Strip entries only exist after a row
            // has been checked, and that needs a bind first, so the reference is set before any
            // strip tap.
            studentTopListAdapter.adapterInit(StudentListAdapter.this);

            // Detach the listener before restoring the state so a recycled view doesn't fire it
            if(list_filtered.get(i).isChecked()){
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                viewHolder.checkBox.setChecked(true);
            }else{
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                viewHolder.checkBox.setChecked(false);
            }

            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The new state comes from flipping the stored flag, not from isChecked. The
                    // flag is also written through the full list at the object's indexOf position,
                    // so it holds even while a filtered list is shown. handle(i) then adds the
                    // student to the strip or removes it.
                    if(list_filtered.get(i).isChecked()) {

                        list.get(list.indexOf(list_filtered.get(i))).setChecked(false);
                        list_filtered.get(i).setChecked(false);
                    }else{
                        list.get(list.indexOf(list_filtered.get(i))).setChecked(true);
                        list_filtered.get(i).setChecked(true);
                    }

                    handle(i);
                }
            });

            // A tap anywhere on the row toggles the checkbox, which fires the listener above, so
            // row taps and checkbox taps take the same path.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(list_filtered.get(i).isChecked()){
                        viewHolder.checkBox.setChecked(false);
                    }else{
                        viewHolder.checkBox.setChecked(true);
                    }
                }
            });

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position here and in getItemId gives every row its own view type, so
         * RecyclerView only reuses a holder for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return list_filtered.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            CheckBox checkBox;
            ImageView imgDp;
            TextView tvStudRollNo,tvStudName;

            ViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.check);
                imgDp = itemView.findViewById(R.id.img_dp);
                tvStudRollNo = itemView.findViewById(R.id.tv_studrollno);
                tvStudName = itemView.findViewById(R.id.tv_studname);
            }
        }

        /**
         * Updates the strip to match row i's flag, which the caller has already flipped. A checked
         * student is appended, and an unchecked one is found with indexOf and removed. The scroll
         * is posted so that it runs after the strip has laid out the changed data.
         */
        public void handle(int i){
            if(list_filtered.get(i).isChecked()) {
                top_list.add(list_filtered.get(i));
                studentTopListAdapter.notifyDataSetChanged();

                topScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        topScroll.smoothScrollToPosition(studentTopListAdapter.getItemCount()-1);
                    }
                });
            }else{
                int pos = top_list.indexOf(list_filtered.get(i));
                top_list.remove(top_list.get(pos));

                studentTopListAdapter.notifyDataSetChanged();
                // Skipped when the strip is now empty, because getItemCount()-1 would be -1. For
                // example, with three students selected, removing one scrolls to position 1.
                if(top_list.size() > 0)
                topScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        topScroll.smoothScrollToPosition(studentTopListAdapter.getItemCount()-1);
                    }
                });
            }
        }

        /**
         * Builds a new Filter on each call. Filter runs performFiltering on a worker thread and
         * publishResults on the main thread.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    String query = constraint.toString();
                    List<TeacherHwStudentObj> result;
                    // An empty query restores the full list object itself. Otherwise the match is
                    // a case-sensitive substring test on roll number or name: the query "12" keeps
                    // roll numbers "12" and "112" but not "21".
                    if (query.isEmpty()) {
                        result = list;
                    } else {
                        List<TeacherHwStudentObj> filteredList = new ArrayList<>();
                        for (TeacherHwStudentObj row : list) {
                            if (row.getRollnumber().contains(query) || row.getStudentName().contains(query)) {
                                filteredList.add(row);
                            }
                        }

                        result = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Swaps the displayed list and redraws it; the positions that row listeners
                    // receive now index into this list.
                    list_filtered = (List<TeacherHwStudentObj>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
    }


    /**
     * Shows the selected students as a horizontal strip. Here list is the fragment's studTopList
     * and list_second is the full studList.
     */
    public class StudentTopListAdapter extends RecyclerView.Adapter<StudentTopListAdapter.ViewHolder> {

        Context ctx;
        List<TeacherHwStudentObj> list;
        List<TeacherHwStudentObj> list_second;
        StudentListAdapter adapter;

        StudentTopListAdapter(Context ctx, List<TeacherHwStudentObj> list, List<TeacherHwStudentObj> list_second){
            this.ctx = ctx;
            this.list = list;
            this.list_second = list_second;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_studtoplist, parent, false));
        }

        public void adapterInit(StudentListAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            viewHolder.tvStudname.setText(list.get(i).getStudentName());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an entry deselects that student. The entry leaves the selection, the
                    // matching object in the full list is unchecked, and both adapters redraw so
                    // the main list's checkbox clears too.
                    int pos = list_second.indexOf(list.get(i));
                    list.remove(i);
                    list_second.get(pos).setChecked(false);
                    notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            ImageView tvDp,close;
            TextView tvStudname;

            ViewHolder(View itemView) {
                super(itemView);
                tvStudname = itemView.findViewById(R.id.tv_studname);
                close = itemView.findViewById(R.id.close);
            }
        }
    }

    /**
     * Bound to the add button through ButterKnife. It collects each selected student's id as a
     * string, in selection order, and passes the list to the activity. With nothing selected it
     * only shows a toast.
     */
    @OnClick(R.id.btn_addHW)
    public void onViewClicked() {

        if(studTopList.size() > 0){

            ArrayList<String> studIds = new ArrayList<>();
            for(int j = 0;j < studTopList.size();j++){
                studIds.add(""+studTopList.get(j).getStudentId());
            }

            tNewHW.setFrag2Values(studIds);
        }else{
            Toast.makeText(getActivity(),"Please select alteast One Student",Toast.LENGTH_LONG).show();
        }
    }
}
