/*
 * Binds the views of the TeacherCourseQAFrag layout to the fragment's fields, sends clicks on the
 * left and right images to the fragment's onViewClicked, and undoes all of this in unbind. The
 * constructor looks up each view by id in the source view and fails at once if any required id is
 * missing. The two clickable views are also kept here, so unbind can remove their listeners after
 * the fragment's fields are nulled. unbind succeeds only once per binding.
 */
package quaretia.io.quaretia.Fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class TeacherCourseQAFrag_ViewBinding implements Unbinder {
    private TeacherCourseQAFrag target;

    /**
     * These are held apart from the fragment's imgLeft and imgRight so that unbind can still reach
     * the views to detach their listeners.
     */
    private View imgLeftView;
    private View imgRightView;

    public TeacherCourseQAFrag_ViewBinding(final TeacherCourseQAFrag teacherCourseQAFrag, View source) {
        this.target = teacherCourseQAFrag;

        teacherCourseQAFrag.wvQa = Utils.findRequiredViewAsType(source, R.id.wv_qa, "field 'wvQa'", WebView.class);
        teacherCourseQAFrag.tvQueNo = Utils.findRequiredViewAsType(source, R.id.tv_queNo, "field 'tvQueNo'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
        teacherCourseQAFrag.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
        this.imgLeftView = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                teacherCourseQAFrag.onViewClicked(clickedView);
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
        teacherCourseQAFrag.imgRight = Utils.castView(view1, R.id.img_right, "field 'imgRight'", ImageView.class);
        this.imgRightView = view1;
        // This shares the same onViewClicked handler as the left image, so the handler must tell
        // the two apart by the clicked view's id.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                teacherCourseQAFrag.onViewClicked(clickedView);
            }
        });
        teacherCourseQAFrag.tvNotavailable = Utils.findRequiredViewAsType(source, R.id.tv_notavailable, "field 'tvNotavailable'", TextView.class);
    }

    @Override
    public void unbind() {
        TeacherCourseQAFrag teacherCourseQAFrag = this.target;
        if (teacherCourseQAFrag != null) {
            this.target = null;
            teacherCourseQAFrag.wvQa = null;
            teacherCourseQAFrag.tvQueNo = null;
            teacherCourseQAFrag.imgLeft = null;
            teacherCourseQAFrag.imgRight = null;
            teacherCourseQAFrag.tvNotavailable = null;
            // Removing the listeners drops each view's reference to the anonymous listener, which
            // holds the fragment.
            this.imgLeftView.setOnClickListener(null);
            this.imgLeftView = null;
            this.imgRightView.setOnClickListener(null);
            this.imgRightView = null;
            return;
        }
        // This is reached on a second unbind, because the first one set target to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
