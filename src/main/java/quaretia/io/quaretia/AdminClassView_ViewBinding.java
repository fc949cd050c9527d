/*
 * Binds an AdminClassView activity's views, resolved by id from a root view, and wires its click
 * handlers through ButterKnife's Unbinder contract. The constructor assigns three view fields on
 * the activity and attaches debounced listeners to eleven more views. Every listener forwards to
 * the activity's single onViewClicked(View). unbind reverses both steps once: it clears the
 * fields, detaches each listener and drops the reference to the activity.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdminClassView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; once it is null the binding counts as cleared and a second unbind
   * throws.
   */
  private AdminClassView target;

  /**
   * Each of these fields keeps a clickable view so that unbind can detach its listener without
   * looking the view up again.
   */
  private View viewTvAttendance;

  private View viewTvOnline;

  private View viewTvLiveclasses;

  private View viewTvAddhw;

  private View viewTvHwSubmits;

  private View viewTvPresentClass;

  private View viewCvHomeworks;

  private View viewCvAttendReg;

  private View viewCvClsTimeetable;

  private View viewCvExamsReports;

  private View viewCvClassStudents;

  /**
   * Uses the activity's decor view as the lookup root, so it has to run after the activity's
   * content view is set or the required lookups fail.
   */
  public AdminClassView_ViewBinding(AdminClassView target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdminClassView_ViewBinding(final AdminClassView target, View source) {
    this.target = target;

    View view;
    // The required lookups throw IllegalStateException naming the quoted field or method when the
    // id is absent or the view has the wrong type; they never leave a field null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_className, "field 'tvClassName'", TextView.class);
    target.tvSecName = Utils.findRequiredViewAsType(source, R.id.tv_secName, "field 'tvSecName'", TextView.class);
    // All eleven click bindings follow this pattern and pass the clicked view to the same
    // onViewClicked, which has to tell them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.tv_attendance, "method 'onViewClicked'");
    viewTvAttendance = view;
    // DebouncingOnClickListener ignores further debounced clicks until the main thread has run
    // once more, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_online, "method 'onViewClicked'");
    viewTvOnline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_liveclasses, "method 'onViewClicked'");
    viewTvLiveclasses = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addhw, "method 'onViewClicked'");
    viewTvAddhw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hwSubmits, "method 'onViewClicked'");
    viewTvHwSubmits = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_presentClass, "method 'onViewClicked'");
    viewTvPresentClass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_homeworks, "method 'onViewClicked'");
    viewCvHomeworks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_attendReg, "method 'onViewClicked'");
    viewCvAttendReg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_clsTimeetable, "method 'onViewClicked'");
    viewCvClsTimeetable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_examsReports, "method 'onViewClicked'");
    viewCvExamsReports = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_classStudents, "method 'onViewClicked'");
    viewCvClassStudents = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and cleared first, so any later unbind fails the null check
    // and throws.
    AdminClassView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops them from pointing at views of a layout that is being
    // discarded.
    target.toolbar = null;
    target.tvClassName = null;
    target.tvSecName = null;

    // Every anonymous listener captures target, so each one has to be detached; a listener left in
    // place would keep the activity reachable from its view.
    viewTvAttendance.setOnClickListener(null);
    viewTvAttendance = null;
    viewTvAddhw.setOnClickListener(null);
    viewTvAddhw = null;
    viewTvHwSubmits.setOnClickListener(null);
    viewTvHwSubmits = null;
    viewTvPresentClass.setOnClickListener(null);
    viewTvPresentClass = null;
    viewCvHomeworks.setOnClickListener(null);
    viewCvHomeworks = null;
    viewCvAttendReg.setOnClickListener(null);
    viewCvAttendReg = null;
    viewCvClsTimeetable.setOnClickListener(null);
    viewCvClsTimeetable = null;
    viewCvExamsReports.setOnClickListener(null);
    viewCvExamsReports = null;
    viewCvClassStudents.setOnClickListener(null);
    viewCvClassStudents = null;
    viewTvOnline.setOnClickListener(null);
    viewTvOnline = null;
    viewTvLiveclasses.setOnClickListener(null);
    viewTvLiveclasses = null;
  }
}
