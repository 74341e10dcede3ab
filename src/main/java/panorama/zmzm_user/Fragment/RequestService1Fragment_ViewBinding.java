/*
 * Connects RequestService1Fragment to its inflated layout. The constructor looks up each view by
 * id, casts it to the field's type, stores it in the fragment, and attaches a click listener to
 * the search button that calls onViewClicked. unbind reverses this by nulling every bound field
 * and removing that listener. It can run only once, and the fragment relies on homeProgress
 * becoming null afterwards.
 */
package panorama.zmzm_user.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import panorama.zmzm_user.R;

public class RequestService1Fragment_ViewBinding implements Unbinder {
  private RequestService1Fragment target;

  /**
   * Keeps the search button so unbind can remove its click listener.
   */
  private View view7f0a01d4;

  @UiThread
  public RequestService1Fragment_ViewBinding(final RequestService1Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view has a different type.
    target.spinnerMainSection = Utils.findRequiredViewAsType(source, R.id.spinnerMainSection, "field 'spinnerMainSection'", Spinner.class);
    target.spinnerSubSection = Utils.findRequiredViewAsType(source, R.id.spinnerSubSection, "field 'spinnerSubSection'", Spinner.class);
    target.spinnerGovernorate = Utils.findRequiredViewAsType(source, R.id.spinnerGovernorate, "field 'spinnerGovernorate'", Spinner.class);
    target.spinnerCities = Utils.findRequiredViewAsType(source, R.id.spinnerCities, "field 'spinnerCities'", Spinner.class);
    target.ckeckUseCurrentLocation = Utils.findRequiredViewAsType(source, R.id.ckeckUseCurrentLocation, "field 'ckeckUseCurrentLocation'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onViewClicked'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", Button.class);
    view7f0a01d4 = view;
    // The debouncing listener ignores clicks that come in rapid succession, so a fast double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.homeProgress = Utils.findRequiredViewAsType(source, R.id.homeProgress, "field 'homeProgress'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestService1Fragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerMainSection = null;
    target.spinnerSubSection = null;
    target.spinnerGovernorate = null;
    target.spinnerCities = null;
    target.ckeckUseCurrentLocation = null;
    target.search = null;
    target.homeProgress = null;

    view7f0a01d4.setOnClickListener(null);
    view7f0a01d4 = null;
  }
}
