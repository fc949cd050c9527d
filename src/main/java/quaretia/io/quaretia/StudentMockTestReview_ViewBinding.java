/*
 * Connects each view field of StudentMockTestReview to its view in the layout by id and type, and
 * clears them again later. The one-argument constructor searches from the activity's decor view;
 * the two-argument one searches from any given root. Right after each of the four WebViews is
 * found, it turns on JavaScript and automatic image loading for it. unbind nulls the fields and
 * may run only once per binding.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StudentMockTestReview_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private StudentMockTestReview target;

  public StudentMockTestReview_ViewBinding(StudentMockTestReview target) {
    // The decor view is the top of the window's view tree, so views set by setContentView are
    // found from it; the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public StudentMockTestReview_ViewBinding(StudentMockTestReview target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type, so a layout change shows up at bind time.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgList = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'imgList'", ImageView.class);
    target.tvQueno = Utils.findRequiredViewAsType(source, R.id.tv_queno, "field 'tvQueno'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.wvQue = Utils.findRequiredViewAsType(source, R.id.wv_que, "field 'wvQue'", WebView.class);
    // These settings are applied once to the found WebView, so any content later loaded into it
    // can run scripts and load images.
    target.wvQue.getSettings().setJavaScriptEnabled(true);
    target.wvQue.getSettings().setLoadsImagesAutomatically(true);
    target.tvQueresult = Utils.findRequiredViewAsType(source, R.id.tv_queresult, "field 'tvQueresult'", TextView.class);
    target.llMcqOptions = Utils.findRequiredViewAsType(source, R.id.ll_mcqOptions, "field 'llMcqOptions'", LinearLayout.class);
    target.llTf = Utils.findRequiredViewAsType(source, R.id.ll_tf, "field 'llTf'", LinearLayout.class);
    target.llMfqOptions = Utils.findRequiredViewAsType(source, R.id.ll_mfqOptions, "field 'llMfqOptions'", LinearLayout.class);
    target.llMfqResponce = Utils.findRequiredViewAsType(source, R.id.ll_mfqResponce, "field 'llMfqResponce'", LinearLayout.class);
    // llMfq is bound as a ScrollView, so the field's declared type in the activity has to accept
    // one.
    target.llMfq = Utils.findRequiredViewAsType(source, R.id.ll_mfq, "field 'llMfq'", ScrollView.class);
    target.tvMfqResponce = Utils.findRequiredViewAsType(source, R.id.tv_mfqResponce, "field 'tvMfqResponce'", TextView.class);
    target.tvMfqResult = Utils.findRequiredViewAsType(source, R.id.tv_mfqResult, "field 'tvMfqResult'", TextView.class);
    // The field llMFQQue is bound from id ll_que, not from an id matching its name.
    target.llMFQQue = Utils.findRequiredViewAsType(source, R.id.ll_que, "field 'llMFQQue'", LinearLayout.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.imgPrev = Utils.findRequiredViewAsType(source, R.id.img_prev, "field 'imgPrev'", ImageView.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'imgNext'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
    target.rvQuelist = Utils.findRequiredViewAsType(source, R.id.rv_quelist, "field 'rvQuelist'", RecyclerView.class);
    target.hiddenPanel = Utils.findRequiredViewAsType(source, R.id.hidden_panel, "field 'hiddenPanel'", RelativeLayout.class);
    target.wvQuereview = Utils.findRequiredViewAsType(source, R.id.wv_quereview, "field 'wvQuereview'", WebView.class);
    target.wvQuereview.getSettings().setJavaScriptEnabled(true);
    target.wvQuereview.getSettings().setLoadsImagesAutomatically(true);
    target.wvOption = Utils.findRequiredViewAsType(source, R.id.wv_option, "field 'wvOption'", WebView.class);
    target.wvOption.getSettings().setJavaScriptEnabled(true);
    target.wvOption.getSettings().setLoadsImagesAutomatically(true);
    target.wvExplanation = Utils.findRequiredViewAsType(source, R.id.wv_explanation, "field 'wvExplanation'", WebView.class);
    target.wvExplanation.getSettings().setJavaScriptEnabled(true);
    target.wvExplanation.getSettings().setLoadsImagesAutomatically(true);
    target.explanationPanel = Utils.findRequiredViewAsType(source, R.id.explanation_panel, "field 'explanationPanel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StudentMockTestReview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be collected while the activity object lives
    // on; the WebView settings made at bind time are not undone.
    target.imgBack = null;
    target.tvTitle = null;
    target.imgList = null;
    target.tvQueno = null;
    target.tvTime = null;
    target.wvQue = null;
    target.tvQueresult = null;
    target.llMcqOptions = null;
    target.llTf = null;
    target.llMfqOptions = null;
    target.llMfqResponce = null;
    target.llMfq = null;
    target.tvMfqResponce = null;
    target.tvMfqResult = null;
    target.llMFQQue = null;
    target.tvExplain = null;
    target.imgPrev = null;
    target.imgNext = null;
    target.imgClose = null;
    target.rvQuelist = null;
    target.hiddenPanel = null;
    target.wvQuereview = null;
    target.wvOption = null;
    target.wvExplanation = null;
    target.explanationPanel = null;
  }
}
