/*
 * Binds SentIssueActivity's list view, progress bar and no-issue text to its fields and sends
 * clicks on the back button to onBtnBackClick through a debouncing listener. unbind, allowed once,
 * clears those fields and removes the listener.
 */
package tech.melsavio.dothithuduc.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tech.melsavio.dothithuduc.R;

public class SentIssueActivity_ViewBinding implements Unbinder {
  private SentIssueActivity target;

  private View view2131296309;

  @UiThread
  public SentIssueActivity_ViewBinding(SentIssueActivity target) {
    // Uses the window's decor view as search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SentIssueActivity_ViewBinding(final SentIssueActivity target, View source) {
    this.target = target;

    View view;
    target.lvIssues = Utils.findRequiredViewAsType(source, R.id.lv_issues, "field 'lvIssues'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvNoIssue = Utils.findRequiredViewAsType(source, R.id.tv_no_issue, "field 'tvNoIssue'", TextView.class);
    // The back button has no field on the activity; this kept reference is the only one, used by
    // unbind to remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
    view2131296309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SentIssueActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvIssues = null;
    target.progressBar = null;
    target.tvNoIssue = null;

    // Removing the listener drops its captured reference to the activity.
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
  }
}
