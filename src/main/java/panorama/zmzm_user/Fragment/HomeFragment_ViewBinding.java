/*
 * Looks up the home screen's pager, indicator, spinner, three lists, request button and parent
 * layout in the given root view and stores them in the fragment. Three views get debouncing click
 * listeners: the request button and both show-all links. Each listener passes the clicked view to
 * onViewClicked, which tells them apart by id. unbind clears every stored field, detaches the
 * three listeners, and may run only once.
 */
package panorama.zmzm_user.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shuhart.bubblepagerindicator.BubblePageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import panorama.zmzm_user.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These three fields keep the clickable views so unbind can detach their listeners; the two
   * show-all links have no field on the fragment.
   */
  private View view7f090291;

  private View view7f090293;

  private View view7f0900d0;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", BubblePageIndicator.class);
    target.homeProgress = Utils.findRequiredViewAsType(source, R.id.homeProgress, "field 'homeProgress'", AVLoadingIndicatorView.class);
    target.rvCategories = Utils.findRequiredViewAsType(source, R.id.rvCategories, "field 'rvCategories'", RecyclerView.class);
    target.rvTopRated = Utils.findRequiredViewAsType(source, R.id.rvTopRated, "field 'rvTopRated'", RecyclerView.class);
    target.rvMostWatched = Utils.findRequiredViewAsType(source, R.id.rvMostWatched, "field 'rvMostWatched'", RecyclerView.class);
    // The request button is both a field and a click source, so it is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.btnRequestService, "field 'btnRequestService' and method 'onViewClicked'");
    target.btnRequestService = Utils.castView(view, R.id.btnRequestService, "field 'btnRequestService'", Button.class);
    view7f0900d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    // The show-all links are looked up only for their clicks; a missing id throws just as a
    // missing field view would.
    view = Utils.findRequiredView(source, R.id.txtShowAllTopRated, "method 'onViewClicked'");
    view7f090293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtShowAllMostWatched, "method 'onViewClicked'");
    view7f090291 = view;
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
    HomeFragment target = this.target;
    // A repeated unbind ends here, since target is nulled right after the first check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.indicator = null;
    target.homeProgress = null;
    target.rvCategories = null;
    target.rvTopRated = null;
    target.rvMostWatched = null;
    target.btnRequestService = null;
    target.parentLayout = null;

    // Listeners are removed through the kept references, because the fragment fields for these
    // views are null by now or do not exist.
    view7f0900d0.setOnClickListener(null);
    view7f0900d0 = null;
    view7f090293.setOnClickListener(null);
    view7f090293 = null;
    view7f090291.setOnClickListener(null);
    view7f090291 = null;
  }
}
