/*
 * Binds a TeacherTopicTextBookFrag's notes web view and not-available text view from a source view
 * in the constructor. unbind sets those fields back to null and throws if it is called a second
 * time.
 */
package quaretia.io.quaretia;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TeacherTopicTextBookFrag_ViewBinding implements Unbinder {
  private TeacherTopicTextBookFrag target;

  public TeacherTopicTextBookFrag_ViewBinding(TeacherTopicTextBookFrag target, View source) {
    this.target = target;

    target.wvNotes = Utils.findRequiredViewAsType(source, R.id.wv_notes, "field 'wvNotes'", WebView.class);
    target.tvNotavailable = Utils.findRequiredViewAsType(source, R.id.tv_notavailable, "field 'tvNotavailable'", TextView.class);
  }

  @Override
  public void unbind() {
    TeacherTopicTextBookFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the null check.
    this.target = null;

    target.wvNotes = null;
    target.tvNotavailable = null;
  }
}
