/*
 * Looks up the single WebView in TeacherCourseSynopsisFrag's layout, stores it in wvSummary, and
 * fails if the id is missing. unbind clears that field once and throws if it is called again.
 */
package quaretia.io.quaretia.Fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class TeacherCourseSynopsisFrag_ViewBinding implements Unbinder {
    private TeacherCourseSynopsisFrag target;

    public TeacherCourseSynopsisFrag_ViewBinding(TeacherCourseSynopsisFrag teacherCourseSynopsisFrag, View source) {
        this.target = teacherCourseSynopsisFrag;

        teacherCourseSynopsisFrag.wvSummary = Utils.findRequiredViewAsType(source, R.id.wv_summary, "field 'wvSummary'", WebView.class);
    }

    @Override
    public void unbind() {
        TeacherCourseSynopsisFrag teacherCourseSynopsisFrag = this.target;
        if (teacherCourseSynopsisFrag != null) {
            this.target = null;
            teacherCourseSynopsisFrag.wvSummary = null;
            return;
        }
        // A repeated unbind finds target already null and ends here.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
