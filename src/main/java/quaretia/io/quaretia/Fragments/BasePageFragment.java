package quaretia.io.quaretia.Fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page of a ViewPager that loads its data only when the page is shown: fetchData() runs once
 * the page is visible to the user and its view exists, and again after its view is made anew.
 */
public abstract class BasePageFragment extends Fragment {

    /**
     * Both flags are cleared in onDestroyView, so a recreated view fetches its data again.
     */
    private boolean viewCreated, dataFetched;

    public abstract void fetchData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view exists; prepareFetchData waits for viewCreated in
        // that case.
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataFetched = false;
    }

    private void prepareFetchData() {
        if (getUserVisibleHint() && viewCreated && !dataFetched) {
            // Set before fetchData runs, so a call arriving during fetchData does not fetch a
            // second time.
            dataFetched = true;
            fetchData();
        }
    }
}
