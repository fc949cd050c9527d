/*
 * Attaches click handling to the eleven hub tiles of StudentPuzzles, from ll_flashcards to
 * ll_puzzleHome, each forwarding the tapped view to the activity's single onViewClicked(View). No
 * view is stored in an activity field. Instead the binder keeps its own reference to each tile,
 * and unbind uses those references to remove every listener. All eleven ids are required, so a
 * layout missing any of them makes construction throw.
 */
package quaretia.io.quaretia.NewTestActivitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quaretia.io.quaretia.R;

public class StudentPuzzles_ViewBinding implements Unbinder {
  private StudentPuzzles target;

  /**
   * One saved reference per tile. These exist so unbind can detach the listeners, since the
   * activity itself holds none of these views.
   */
  private View viewLlFlashcards;

  private View viewLlMtf;

  private View viewLlChop;

  private View viewLlFib;

  private View viewLlScramble;

  private View viewLlQuiz;

  private View viewLlWordSearch;

  private View viewLlImgPuzzle;

  private View viewLlTruefalse;

  private View viewLlHangMan;

  private View viewLlPuzzleHome;

  @UiThread
  public StudentPuzzles_ViewBinding(StudentPuzzles target) {
    // Uses the window's decor view as the search root, which works only after setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentPuzzles_ViewBinding(final StudentPuzzles target, View source) {
    this.target = target;

    // Reused for each lookup; its value is copied into the matching field before the next lookup
    // overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.ll_flashcards, "method 'onViewClicked'");
    viewLlFlashcards = view;
    // ButterKnife's debouncing gate is shared by every such listener. Two taps landing before the
    // main thread re-enables it, even on different tiles, yield one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view p0 rather than a fixed id, so onViewClicked must branch on p0's
        // id to tell the eleven tiles apart; all the handlers are identical.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mtf, "method 'onViewClicked'");
    viewLlMtf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each remaining tile follows the same pattern: look it up, remember it for unbind, attach a
    // forwarding listener.
    view = Utils.findRequiredView(source, R.id.ll_chop, "method 'onViewClicked'");
    viewLlChop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fib, "method 'onViewClicked'");
    viewLlFib = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scramble, "method 'onViewClicked'");
    viewLlScramble = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_quiz, "method 'onViewClicked'");
    viewLlQuiz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wordSearch, "method 'onViewClicked'");
    viewLlWordSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_imgPuzzle, "method 'onViewClicked'");
    viewLlImgPuzzle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_truefalse, "method 'onViewClicked'");
    viewLlTruefalse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hangMan, "method 'onViewClicked'");
    viewLlHangMan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last tile bound; if an earlier lookup threw, this tile and any before it that were not yet
    // reached get no listener.
    view = Utils.findRequiredView(source, R.id.ll_puzzleHome, "method 'onViewClicked'");
    viewLlPuzzleHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentPuzzles target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Unlike the other binders, this one clears no activity fields, because it never assigned any;
    // only the listeners are released.
    this.target = null;


    // Setting the listener to null drops the listener's captured target, so the tile no longer
    // keeps the activity reachable.
    viewLlFlashcards.setOnClickListener(null);
    viewLlFlashcards = null;
    viewLlMtf.setOnClickListener(null);
    viewLlMtf = null;
    viewLlChop.setOnClickListener(null);
    viewLlChop = null;
    viewLlFib.setOnClickListener(null);
    viewLlFib = null;
    viewLlScramble.setOnClickListener(null);
    viewLlScramble = null;
    viewLlQuiz.setOnClickListener(null);
    viewLlQuiz = null;
    viewLlWordSearch.setOnClickListener(null);
    viewLlWordSearch = null;
    viewLlImgPuzzle.setOnClickListener(null);
    viewLlImgPuzzle = null;
    viewLlTruefalse.setOnClickListener(null);
    viewLlTruefalse = null;
    viewLlHangMan.setOnClickListener(null);
    viewLlHangMan = null;
    viewLlPuzzleHome.setOnClickListener(null);
    viewLlPuzzleHome = null;
  }
}
