/*
 * Looks up the favourites grid and its loading spinner in the given root view and stores both in
 * the fragment; unbind clears both fields and may run only once.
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

public class FavouriteFragment_ViewBinding implements Unbinder {
  private FavouriteFragment target;

  @UiThread
  public FavouriteFragment_ViewBinding(FavouriteFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from source or belongs to a view of another type.
    target.favourites = Utils.findRequiredViewAsType(source, R.id.favourites, "field 'favourites'", RecyclerView.class);
    target.favoriteProgress = Utils.findRequiredViewAsType(source, R.id.favoriteProgress, "field 'favoriteProgress'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouriteFragment target = this.target;
    // target is nulled just below, so this check catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favourites = null;
    target.favoriteProgress = null;
  }
}
