/*
 * Finds the RecyclerView and the totals LinearLayout in TeacherHWDynamicFragment's layout by id
 * and stores them in the fragment's fields. Either lookup fails if its id is absent. unbind nulls
 * both fields so the fragment stops referencing the views.
 */
package quaretia.io.quaretia.Fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class TeacherHWDynamicFragment_ViewBinding implements Unbinder {
    private TeacherHWDynamicFragment target;

    public TeacherHWDynamicFragment_ViewBinding(TeacherHWDynamicFragment teacherHWDynamicFragment, View source) {
        this.target = teacherHWDynamicFragment;

        teacherHWDynamicFragment.viewRecycler = Utils.findRequiredViewAsType(source, R.id.view_recycler, "field 'viewRecycler'", RecyclerView.class);
        teacherHWDynamicFragment.llTotals = Utils.findRequiredViewAsType(source, R.id.ll_totals, "field 'llTotals'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TeacherHWDynamicFragment teacherHWDynamicFragment = this.target;
        if (teacherHWDynamicFragment != null) {
            // Nulling target first means any later unbind call falls through to the exception
            // below instead of clearing the fields twice.
            this.target = null;
            teacherHWDynamicFragment.viewRecycler = null;
            teacherHWDynamicFragment.llTotals = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
