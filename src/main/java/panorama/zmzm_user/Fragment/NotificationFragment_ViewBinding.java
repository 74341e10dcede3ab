/*
 * Looks up NotificationFragment's list, empty-state layout and progress view by id in the inflated
 * layout, assigns them to its fields, and nulls them on unbind.
 */
package panorama.zmzm_user.Fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import panorama.zmzm_user.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so the layout must
    // contain all three.
    target.notifications = Utils.findRequiredViewAsType(source, R.id.notifications, "field 'notifications'", RecyclerView.class);
    target.emptyChat = Utils.findRequiredViewAsType(source, R.id.emptyChat, "field 'emptyChat'", LinearLayout.class);
    target.notiProgress = Utils.findRequiredViewAsType(source, R.id.notiProgress, "field 'notiProgress'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFragment target = this.target;
    // Clearing target first means a second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling notiProgress is what the request callbacks test to know the view is gone.
    target.notifications = null;
    target.emptyChat = null;
    target.notiProgress = null;
  }
}
