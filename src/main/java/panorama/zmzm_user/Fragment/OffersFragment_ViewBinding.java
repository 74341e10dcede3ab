/*
 * Looks up OffersFragment's RecyclerView and progress view by id in the inflated layout, assigns
 * them to its fields, and nulls them again on unbind.
 */
package panorama.zmzm_user.Fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import panorama.zmzm_user.R;

public class OffersFragment_ViewBinding implements Unbinder {
  private OffersFragment target;

  @UiThread
  public OffersFragment_ViewBinding(OffersFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view has another type.
    target.offers = Utils.findRequiredViewAsType(source, R.id.offers, "field 'offers'", RecyclerView.class);
    target.offerProgress = Utils.findRequiredViewAsType(source, R.id.offerProgress, "field 'offerProgress'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OffersFragment target = this.target;
    // Clearing target first makes a second unbind throw, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offers = null;
    target.offerProgress = null;
  }
}
