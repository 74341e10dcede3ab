/*
 * Fills FirmsActivity's recycler, progress indicator and toolbar fields by looking up their ids in
 * a view tree, and clears them again in unbind. Each lookup fails with an exception naming the
 * field when the view is absent or of another type.
 */
package panorama.zmzm_user.Activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import panorama.zmzm_user.R;

public class FirmsActivity_ViewBinding implements Unbinder {
  private FirmsActivity target;

  @UiThread
  public FirmsActivity_ViewBinding(FirmsActivity target) {
    // Looks up views in the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirmsActivity_ViewBinding(FirmsActivity target, View source) {
    this.target = target;

    target.firmsRecycler = Utils.findRequiredViewAsType(source, R.id.firmsRecycler, "field 'firmsRecycler'", RecyclerView.class);
    target.homeProgress = Utils.findRequiredViewAsType(source, R.id.homeProgress, "field 'homeProgress'", AVLoadingIndicatorView.class);
    target.firmsToolbar = Utils.findRequiredViewAsType(source, R.id.firmsToolbar, "field 'firmsToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmsActivity target = this.target;
    // unbind can run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first is what lets a second unbind detect that bindings are gone.
    this.target = null;

    target.firmsRecycler = null;
    target.homeProgress = null;
    target.firmsToolbar = null;
  }
}
