/*
 * Wires the AddNewCircular screen to its layout. The constructor fills the activity's view fields
 * by id and attaches one click handler to each of three buttons. All three handlers call
 * target.onViewClicked, so that method has to tell the buttons apart by view id. The button views
 * are kept in fields only so that unbind can later detach their listeners; unbind also nulls every
 * field it set and refuses a second call.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddNewCircular_ViewBinding implements Unbinder {
  private AddNewCircular target;

  private View btnAddPdf;

  private View btnSaveCc;

  private View btnStaffOption;

  public AddNewCircular_ViewBinding(AddNewCircular target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public AddNewCircular_ViewBinding(final AddNewCircular target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llAttachment = Utils.findRequiredViewAsType(source, R.id.ll_add, "field 'llAttachment'", LinearLayout.class);
    target.tvImgName = Utils.findRequiredViewAsType(source, R.id.tv_img_name, "field 'tvImgName'", TextView.class);
    target.spType = Utils.findRequiredViewAsType(source, R.id.sp_type, "field 'spType'", Spinner.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.ivOverlay = Utils.findRequiredViewAsType(source, R.id.iv_options_overlay, "field 'ivOverlay'", ImageView.class);
    target.branchedView = Utils.findRequiredViewAsType(source, R.id.rv_expanded_menu, "field 'branchedView'", RecyclerView.class);
    target.cbParent = Utils.findRequiredViewAsType(source, R.id.cb_parent, "field 'cbParent'", CheckBox.class);
    target.cbStudent = Utils.findRequiredViewAsType(source, R.id.cb_student, "field 'cbStudent'", CheckBox.class);
    // Button lookups use findRequiredView without a type because only a click listener is
    // attached, and the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_add_pdf, "method 'onViewClicked'");
    btnAddPdf = view;
    // Butterknife's debouncing listener drops a click that arrives before the main thread has run
    // its queued re-enable after the previous click, so a fast double tap reaches doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_cc, "method 'onViewClicked'");
    btnSaveCc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_staff_option, "method 'onViewClicked'");
    btnStaffOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddNewCircular target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.llAttachment = null;
    target.tvImgName = null;
    target.spType = null;
    target.etName = null;
    target.tvDate = null;
    target.ivOverlay = null;
    target.branchedView = null;
    target.cbParent = null;
    target.cbStudent = null;

    // Clearing each listener drops the anonymous listener's hold on the activity before the button
    // field is released.
    btnAddPdf.setOnClickListener(null);
    btnAddPdf = null;
    btnSaveCc.setOnClickListener(null);
    btnSaveCc = null;
    btnStaffOption.setOnClickListener(null);
    btnStaffOption = null;
  }
}
