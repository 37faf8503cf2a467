/*
 * Connects IssueDetailActivity's @BindView fields and its @OnClick method to views in a layout.
 * The constructor resolves each field by id and type, then attaches a click listener to the back
 * button that forwards to onBtnBackClick. unbind reverses this: it nulls every bound field,
 * detaches the listener and marks the binding as cleared, so a second unbind throws.
 */
package tech.melsavio.dothithuduc.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.developer__.BeforeAfterSlider;

import ss.com.bannerslider.views.BannerSlider;

import tech.melsavio.dothithuduc.R;

public class IssueDetailActivity_ViewBinding implements Unbinder {
  private IssueDetailActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View btnBackView;

  @UiThread
  public IssueDetailActivity_ViewBinding(IssueDetailActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IssueDetailActivity_ViewBinding(final IssueDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent from source or the view is not of the
    // given type, so a layout missing any of these ids fails here rather than later.
    target.beforeAfterSlider = Utils.findRequiredViewAsType(source, R.id.before_after_view, "field 'beforeAfterSlider'", BeforeAfterSlider.class);
    target.imagesSlider = Utils.findRequiredViewAsType(source, R.id.image_slider, "field 'imagesSlider'", BannerSlider.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvWard = Utils.findRequiredViewAsType(source, R.id.tv_ward, "field 'tvWard'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.leftImageList = Utils.findRequiredViewAsType(source, R.id.leftImageList, "field 'leftImageList'", RecyclerView.class);
    target.rightImageList = Utils.findRequiredViewAsType(source, R.id.rightImageList, "field 'rightImageList'", RecyclerView.class);
    target.formImageThumb = Utils.findRequiredViewAsType(source, R.id.formImageThumb, "field 'formImageThumb'", LinearLayout.class);
    target.tvTimeFinish = Utils.findRequiredViewAsType(source, R.id.tv_time_finish, "field 'tvTimeFinish'", TextView.class);
    target.formTimeFinish = Utils.findRequiredViewAsType(source, R.id.formTimeFinish, "field 'formTimeFinish'", LinearLayout.class);
    target.tvNoiDungTraLoi = Utils.findRequiredViewAsType(source, R.id.tvNoiDungTraLoi, "field 'tvNoiDungTraLoi'", TextView.class);
    target.formNoiDungTraLoi = Utils.findRequiredViewAsType(source, R.id.formNoiDungTraLoi, "field 'formNoiDungTraLoi'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBackClick'");
    btnBackView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap calls
    // onBtnBackClick only once.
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
    IssueDetailActivity target = this.target;
    // target is cleared before the fields, so a second call takes this branch and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeAfterSlider = null;
    target.imagesSlider = null;
    target.tvAddress = null;
    target.tvTime = null;
    target.tvWard = null;
    target.tvCategory = null;
    target.tvDescription = null;
    target.tvState = null;
    target.leftImageList = null;
    target.rightImageList = null;
    target.formImageThumb = null;
    target.tvTimeFinish = null;
    target.formTimeFinish = null;
    target.tvNoiDungTraLoi = null;
    target.formNoiDungTraLoi = null;

    // Detaching the listener drops the anonymous class's reference to the activity along with the
    // view reference.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
