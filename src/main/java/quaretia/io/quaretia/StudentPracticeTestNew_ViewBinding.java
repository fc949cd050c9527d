/*
 * Binds a StudentPracticeTestNew activity to 27 views of its test screen: question and explanation
 * web views, answer panels for several question layouts, cards, timers and titles. Clicks on five
 * views are routed to the activity's onViewClicked(View). The one-argument constructor searches
 * from the window decor view and defers to the two-argument one. Each clickable view is kept in
 * its own field here, so unbind can detach the listeners after nulling the activity's fields.
 * unbind works only once.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StudentPracticeTestNew_ViewBinding implements Unbinder {
  private StudentPracticeTestNew target;

  /**
   * The five click-source fields are held in the binding because unbind still needs them after
   * every target field has been set to null.
   */
  private View btnCheckansView;

  private View btnPauseView;

  private View tvCorrectExplainView;

  private View tvWrongExplainView;

  private View tvWrongSkipView;

  public StudentPracticeTestNew_ViewBinding(StudentPracticeTestNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudentPracticeTestNew_ViewBinding(final StudentPracticeTestNew target, View source) {
    this.target = target;

    View view;
    target.tvQuetimetaken = Utils.findRequiredViewAsType(source, R.id.tv_quetimetaken, "field 'tvQuetimetaken'", TextView.class);
    target.tvCorrectExplain = Utils.findRequiredViewAsType(source, R.id.tv_correct_explain, "field 'tvCorrectExplain'", TextView.class);
    target.tvWrongExplain = Utils.findRequiredViewAsType(source, R.id.tv_wrong_explain, "field 'tvWrongExplain'", TextView.class);
    // btn_checkans, tv_correct_explain and tv_wrong_explain are bound here as fields and again
    // below as click sources. Each id is looked up twice in the same source, so the field and the
    // listener end up on the same view.
    target.btnCheckans = Utils.findRequiredViewAsType(source, R.id.btn_checkans, "field 'btnCheckans'", Button.class);
    target.tvQueNo = Utils.findRequiredViewAsType(source, R.id.que_no, "field 'tvQueNo'", TextView.class);
    target.verifypanel = Utils.findRequiredViewAsType(source, R.id.verify_panel, "field 'verifypanel'", RelativeLayout.class);
    target.explanationPanel = Utils.findRequiredViewAsType(source, R.id.exp_panel, "field 'explanationPanel'", RelativeLayout.class);
    target.llQueTimer = Utils.findRequiredViewAsType(source, R.id.que_timer, "field 'llQueTimer'", LinearLayout.class);
    // Several field names differ from their ids: question goes into wvTest, checkans into tvCans,
    // additional_info into llQue and next into llNext. Search by id when tracing a view back to
    // the layout.
    target.wvTest = Utils.findRequiredViewAsType(source, R.id.question, "field 'wvTest'", WebView.class);
    target.tvCans = Utils.findRequiredViewAsType(source, R.id.checkans, "field 'tvCans'", TextView.class);
    target.imgExpclose = Utils.findRequiredViewAsType(source, R.id.img_expclose, "field 'imgExpclose'", ImageView.class);
    target.imgHrglass = Utils.findRequiredViewAsType(source, R.id.hourglass, "field 'imgHrglass'", ImageView.class);
    target.exp_wvQuestion = Utils.findRequiredViewAsType(source, R.id.wv_exp_question, "field 'exp_wvQuestion'", WebView.class);
    target.exp_wvOption = Utils.findRequiredViewAsType(source, R.id.wv_exp_option, "field 'exp_wvOption'", WebView.class);
    target.exp_wvexplanation = Utils.findRequiredViewAsType(source, R.id.wv_exp_explain, "field 'exp_wvexplanation'", WebView.class);
    target.llMcq = Utils.findRequiredViewAsType(source, R.id.ll_mcq, "field 'llMcq'", LinearLayout.class);
    target.llTf = Utils.findRequiredViewAsType(source, R.id.ll_tf, "field 'llTf'", LinearLayout.class);
    target.llFib = Utils.findRequiredViewAsType(source, R.id.ll_fib, "field 'llFib'", LinearLayout.class);
    target.llFibans = Utils.findRequiredViewAsType(source, R.id.ll_fib_ans, "field 'llFibans'", LinearLayout.class);
    target.tlAnswer = Utils.findRequiredViewAsType(source, R.id.tl_mfqAns, "field 'tlAnswer'", TableLayout.class);
    target.cvCorrect = Utils.findRequiredViewAsType(source, R.id.card_correct, "field 'cvCorrect'", CardView.class);
    target.cvWrong = Utils.findRequiredViewAsType(source, R.id.card_wrong, "field 'cvWrong'", CardView.class);
    // llMfq is bound as a ScrollView, not a LinearLayout. If the layout changes that element's
    // type, the activity's field type must change with it, or this lookup throws.
    target.llMfq = Utils.findRequiredViewAsType(source, R.id.ll_mfq, "field 'llMfq'", ScrollView.class);
    target.testTitle = Utils.findRequiredViewAsType(source, R.id.test_title, "field 'testTitle'", TextView.class);
    target.llNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'llNext'", LinearLayout.class);
    target.llQue = Utils.findRequiredViewAsType(source, R.id.additional_info, "field 'llQue'", LinearLayout.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    // All five listeners call the same onViewClicked(View) with the clicked view, so the activity
    // must branch on its id. For example, a tap on tv_correct_explain arrives with that view's id.
    view = Utils.findRequiredView(source, R.id.btn_checkans, "method 'onViewClicked'");
    btnCheckansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // btn_pause is only a click source; no activity field is assigned for it here.
    view = Utils.findRequiredView(source, R.id.btn_pause, "method 'onViewClicked'");
    btnPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_correct_explain, "method 'onViewClicked'");
    tvCorrectExplainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wrong_explain, "method 'onViewClicked'");
    tvWrongExplainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_wrong_skip, like btn_pause, is only a click source.
    view = Utils.findRequiredView(source, R.id.tv_wrong_skip, "method 'onViewClicked'");
    tvWrongSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    StudentPracticeTestNew target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuetimetaken = null;
    target.tvCorrectExplain = null;
    target.tvWrongExplain = null;
    target.btnCheckans = null;
    target.tvQueNo = null;
    target.verifypanel = null;
    target.explanationPanel = null;
    target.llQueTimer = null;
    target.wvTest = null;
    target.tvCans = null;
    target.imgExpclose = null;
    target.imgHrglass = null;
    target.exp_wvQuestion = null;
    target.exp_wvOption = null;
    target.exp_wvexplanation = null;
    target.llMcq = null;
    target.llTf = null;
    target.llFib = null;
    target.llFibans = null;
    target.tlAnswer = null;
    target.cvCorrect = null;
    target.cvWrong = null;
    target.llMfq = null;
    target.testTitle = null;
    target.llNext = null;
    target.llQue = null;
    target.chronometer = null;

    // Each removal drops an anonymous listener that holds the activity. Each field is then
    // cleared, so the binding keeps no view either.
    btnCheckansView.setOnClickListener(null);
    btnCheckansView = null;
    btnPauseView.setOnClickListener(null);
    btnPauseView = null;
    tvCorrectExplainView.setOnClickListener(null);
    tvCorrectExplainView = null;
    tvWrongExplainView.setOnClickListener(null);
    tvWrongExplainView = null;
    tvWrongSkipView.setOnClickListener(null);
    tvWrongSkipView = null;
  }
}
