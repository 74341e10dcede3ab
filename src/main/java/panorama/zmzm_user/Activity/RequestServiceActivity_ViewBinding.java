/*
 * Binds RequestServiceActivity's views on construction and releases them in unbind. The
 * constructor looks each view up by id, failing with the quoted field description if it is
 * missing, and casts it to the field's type. requestService also gets a debounced listener that
 * calls onViewClicked. That view is kept in view7f0a0190 so unbind can detach the listener, and
 * unbind may run only once.
 */
package panorama.zmzm_user.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import panorama.zmzm_user.R;

/**
 * Binds the six annotated views. txtTitle has no binding here; setToolbar assigns it.
 */
public class RequestServiceActivity_ViewBinding implements Unbinder {
  private RequestServiceActivity target;

  private View view7f0a0190;

  @UiThread
  public RequestServiceActivity_ViewBinding(RequestServiceActivity target) {
    // This form binds against the window's decor view, so it needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequestServiceActivity_ViewBinding(final RequestServiceActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerServices = Utils.findRequiredViewAsType(source, R.id.recyclerServices, "field 'recyclerServices'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.servicesLayout = Utils.findRequiredViewAsType(source, R.id.servicesLayout, "field 'servicesLayout'", LinearLayout.class);
    target.homeProgress = Utils.findRequiredViewAsType(source, R.id.homeProgress, "field 'homeProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.requestService, "field 'requestService' and method 'onViewClicked'");
    target.requestService = Utils.castView(view, R.id.requestService, "field 'requestService'", Button.class);
    // The view is kept only so unbind can remove its listener.
    view7f0a0190 = view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread has handled the first
    // one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.selectedServicesNumber = Utils.findRequiredViewAsType(source, R.id.selectedServicesNumber, "field 'selectedServicesNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestServiceActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerServices = null;
    target.toolbar = null;
    target.servicesLayout = null;
    target.homeProgress = null;
    target.requestService = null;
    target.selectedServicesNumber = null;

    // Removing the listener means the button no longer holds a reference to the activity through
    // this binding.
    view7f0a0190.setOnClickListener(null);
    view7f0a0190 = null;
  }
}
