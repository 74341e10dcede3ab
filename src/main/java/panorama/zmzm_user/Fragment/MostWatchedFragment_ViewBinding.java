/*
 * Looks up MostWatchedFragment's RecyclerView and progress view in the inflated layout and assigns
 * them to its bound fields, and clears those fields again on unbind.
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

public class MostWatchedFragment_ViewBinding implements Unbinder {
  private MostWatchedFragment target;

  @UiThread
  public MostWatchedFragment_ViewBinding(MostWatchedFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view has another type, so the layout must
    // contain both views.
    target.mostWatched = Utils.findRequiredViewAsType(source, R.id.mostWatched, "field 'mostWatched'", RecyclerView.class);
    target.mostProgress = Utils.findRequiredViewAsType(source, R.id.mostProgress, "field 'mostProgress'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MostWatchedFragment target = this.target;
    // Clearing target first makes a second unbind throw, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mostWatched = null;
    target.mostProgress = null;
  }
}
