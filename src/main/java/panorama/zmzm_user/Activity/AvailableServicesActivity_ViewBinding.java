/*
 * Connects the activity's annotated view fields to views found under a root view, and later clears
 * them. The one-argument constructor uses the activity window's decor view as that root. Each
 * lookup throws if its id is absent or the view has the wrong type. unbind nulls the four fields
 * and drops the target, so a second call throws IllegalStateException.
 */
package panorama.zmzm_user.Activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.wang.avi.AVLoadingIndicatorView;

import panorama.zmzm_user.R;

public class AvailableServicesActivity_ViewBinding implements Unbinder {
    private AvailableServicesActivity target;

    @UiThread
    public AvailableServicesActivity_ViewBinding(AvailableServicesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AvailableServicesActivity_ViewBinding(AvailableServicesActivity target, View source) {
        this.target = target;

        target.toggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'toggle'", LabeledSwitch.class);
        target.providersRecycler = Utils.findRequiredViewAsType(source, R.id.providersRecycler, "field 'providersRecycler'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.homeProgress = Utils.findRequiredViewAsType(source, R.id.homeProgress, "field 'homeProgress'", AVLoadingIndicatorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AvailableServicesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target reference is what makes a second unbind fail at the check above.
        this.target = null;

        target.toggle = null;
        target.providersRecycler = null;
        target.toolbar = null;
        target.homeProgress = null;
    }
}
