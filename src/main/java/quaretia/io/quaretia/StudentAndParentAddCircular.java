package quaretia.io.quaretia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "Student" and "Parent" pages of a circular: the branch, course, class and section tree whose students
 * and parents get it, ticked as in AddNewCircular's own tree.
 */
public class StudentAndParentAddCircular extends Fragment {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(((AddNewCircular) getActivity()).new BranchLevelAdapter());
        return recyclerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // shows what was ticked elsewhere meanwhile
        if (isVisibleToUser && recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
