/*
 * Binds the views of SendIssueActivity to its fields and sends clicks to its handler methods. The
 * two-argument constructor looks up each required view under the given root, casts it to the
 * field's type and stores it on the target. For the six clickable views it also keeps a private
 * reference and attaches a debouncing listener that calls the matching handler. The one-argument
 * constructor uses the activity window's decor view as that root. unbind may run only once per
 * instance: it nulls the target's fields, then detaches the listeners from the kept views.
 */
package tech.melsavio.dothithuduc.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tech.melsavio.dothithuduc.Helper.ChatEditText;
import tech.melsavio.dothithuduc.R;

/**
 * One instance serves one bind of one activity; after unbind it cannot be reused, since the target
 * reference it checks is gone.
 */
public class SendIssueActivity_ViewBinding implements Unbinder {
  /**
   * Null only after unbind, and that null is what makes a second unbind call throw.
   */
  private SendIssueActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener after the activity's own
   * fields have been nulled.
   */
  private View view2131296322;

  private View view2131296323;

  private View view2131296324;

  private View view2131296309;

  private View view2131296318;

  private View view2131296313;

  @UiThread
  public SendIssueActivity_ViewBinding(SendIssueActivity target) {
    // Searches the whole window, so it only works once the activity has set its content view;
    // otherwise the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendIssueActivity_ViewBinding(final SendIssueActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message when the id is not found under
    // source.
    view = Utils.findRequiredView(source, R.id.camera_1, "field 'camera1' and method 'onCamera1Click'");
    // castView fails with the given description if the found view is not an ImageView, so a layout
    // change to another widget type shows up here.
    target.camera1 = Utils.castView(view, R.id.camera_1, "field 'camera1'", ImageView.class);
    view2131296322 = view;
    // The debouncing listener lets a rapid double tap reach onCamera1Click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCamera1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_2, "field 'camera2' and method 'onCamera2Click'");
    target.camera2 = Utils.castView(view, R.id.camera_2, "field 'camera2'", ImageView.class);
    view2131296323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCamera2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_3, "field 'camera3' and method 'onCamera3Click'");
    target.camera3 = Utils.castView(view, R.id.camera_3, "field 'camera3'", ImageView.class);
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCamera3Click();
      }
    });
    // Views with no click handler are looked up and cast in one step, and no reference to them is
    // kept for unbind.
    target.spWard = Utils.findRequiredViewAsType(source, R.id.sp_ward, "field 'spWard'", Spinner.class);
    target.spCategory = Utils.findRequiredViewAsType(source, R.id.sp_category, "field 'spCategory'", Spinner.class);
    target.edtDescription = Utils.findRequiredViewAsType(source, R.id.edt_description, "field 'edtDescription'", EditText.class);
    // Must be the app's ChatEditText in the layout, not a plain EditText, or the cast fails.
    target.edtSoNha = Utils.findRequiredViewAsType(source, R.id.edt_soNha, "field 'edtSoNha'", ChatEditText.class);
    target.layoutIssueId = Utils.findRequiredViewAsType(source, R.id.layout_issue_id, "field 'layoutIssueId'", RelativeLayout.class);
    target.tvIssueId = Utils.findRequiredViewAsType(source, R.id.tv_issue_id, "field 'tvIssueId'", TextView.class);
    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edt_phone_number, "field 'edtPhoneNumber'", EditText.class);
    target.spStreets = Utils.findRequiredViewAsType(source, R.id.sp_streets, "field 'spStreets'", Spinner.class);
    target.lnStreet = Utils.findRequiredViewAsType(source, R.id.lnStreet, "field 'lnStreet'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    view2131296309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackClick();
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
    target.edtStreets = Utils.findRequiredViewAsType(source, R.id.edt_streets, "field 'edtStreets'", EditText.class);
    target.lnStreet2 = Utils.findRequiredViewAsType(source, R.id.lnStreet2, "field 'lnStreet2'", LinearLayout.class);
    // Send and confirm buttons are bound like the camera images, with their own kept view and
    // handler.
    view = Utils.findRequiredView(source, R.id.btn_send_issue, "field 'btnSendIssue' and method 'onBtnSendIssueClick'");
    target.btnSendIssue = Utils.castView(view, R.id.btn_send_issue, "field 'btnSendIssue'", Button.class);
    view2131296318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSendIssueClick();
      }
    });
    target.layoutIssueContent = Utils.findRequiredViewAsType(source, R.id.layout_issue_content, "field 'layoutIssueContent'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_issue_id_confirm, "field 'btnIssueIdConfirm' and method 'onBtnIssueIdConfirmClick'");
    target.btnIssueIdConfirm = Utils.castView(view, R.id.btn_issue_id_confirm, "field 'btnIssueIdConfirm'", Button.class);
    view2131296313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnIssueIdConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendIssueActivity target = this.target;
    // Calling unbind twice is treated as an error instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the instance is marked
    // used even if a later step throws.
    this.target = null;

    target.camera1 = null;
    target.camera2 = null;
    target.camera3 = null;
    target.spWard = null;
    target.spCategory = null;
    target.edtDescription = null;
    target.edtSoNha = null;
    target.layoutIssueId = null;
    target.tvIssueId = null;
    target.edtPhoneNumber = null;
    target.spStreets = null;
    target.lnStreet = null;
    target.btnBack = null;
    target.toolbarTitle = null;
    target.layoutHeader = null;
    target.edtStreets = null;
    target.lnStreet2 = null;
    target.btnSendIssue = null;
    target.layoutIssueContent = null;
    target.btnIssueIdConfirm = null;

    // The listeners capture the activity, so removing them lets it be released even if a view
    // outlives it.
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
    view2131296323.setOnClickListener(null);
    view2131296323 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
  }
}
