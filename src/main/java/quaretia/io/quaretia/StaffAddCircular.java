package quaretia.io.quaretia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "Staff" page of a circular: the branches whose staff get it, ticked as in AddNewCircular's own list.
 */
public class StaffAddCircular extends Fragment {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(((AddNewCircular) getActivity()).new StaffAdapter());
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
