/*
 * Binds a TeacherTopicQuesFrag's view fields to views found by id in a source view, and sends
 * clicks on the left and right image views to the fragment's onViewClicked. The constructor looks
 * up each required view and checks its type. unbind then clears fields on the fragment and removes
 * both click listeners. It may run only once, because a second call throws.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TeacherTopicQuesFrag_ViewBinding implements Unbinder {
  private TeacherTopicQuesFrag target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View viewImgLeft;

  private View viewImgRight;

  public TeacherTopicQuesFrag_ViewBinding(final TeacherTopicQuesFrag target, View source) {
    this.target = target;

    View view;
    target.tvQueNo = Utils.findRequiredViewAsType(source, R.id.tv_queNo, "field 'tvQueNo'", TextView.class);
    target.wvQa = Utils.findRequiredViewAsType(source, R.id.wv_qa, "field 'wvQa'", WebView.class);
    target.tvNotavailable = Utils.findRequiredViewAsType(source, R.id.tv_notavailable, "field 'tvNotavailable'", TextView.class);
    // Fetched as a plain View first because it both fills a field and gets a listener; castView
    // then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
    target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
    viewImgLeft = view;
    // DebouncingOnClickListener hands the click on through doClick; both image views call the same
    // onViewClicked, which receives the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llMFQQue = Utils.findRequiredViewAsType(source, R.id.ll_que, "field 'llMFQQue'", LinearLayout.class);
    target.llmfqans = Utils.findRequiredViewAsType(source, R.id.ll_mfqans, "field 'llmfqans'", LinearLayout.class);
    target.llmfq = Utils.findRequiredViewAsType(source, R.id.ll_mfq, "field 'llMFQQue'", LinearLayout.class);
    target.tvmfqans = Utils.findRequiredViewAsType(source, R.id.tv_mfqans, "field 'tvmfqans'", TextView.class);
    target.tvmfqqa = Utils.findRequiredViewAsType(source, R.id.tv_mfqqa, "field 'tvmfqqa'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onViewClicked'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    viewImgRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.spQType = Utils.findRequiredViewAsType(source, R.id.sp_ques_type, "field 'spQType'", Spinner.class);
  }

  @Override
  public void unbind() {
    TeacherTopicQuesFrag target = this.target;
    // After the first call the target is null, so calling unbind again throws instead of acting
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQueNo = null;
    target.wvQa = null;
    target.tvNotavailable = null;
    target.imgLeft = null;
    target.imgRight = null;
    target.spQType = null;

    // Removing the listeners ends the anonymous classes' hold on the fragment.
    viewImgLeft.setOnClickListener(null);
    viewImgLeft = null;
    viewImgRight.setOnClickListener(null);
    viewImgRight = null;
  }
}
