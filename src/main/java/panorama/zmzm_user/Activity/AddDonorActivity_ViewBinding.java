/*
 * Connects AddDonorActivity's annotated view fields and its subscribe click handler to views found
 * under a given root, and undoes that on unbind. The one-argument constructor uses the activity
 * window's decor view as the root. Each lookup is required and fails with an exception naming the
 * field if the view is absent or of the wrong type. unbind nulls every field, detaches the click
 * listener, and throws if the bindings were already cleared.
 */
package panorama.zmzm_user.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import panorama.zmzm_user.R;

public class AddDonorActivity_ViewBinding implements Unbinder {
  private AddDonorActivity target;

  /**
   * Holds the subscribe button so unbind can remove its click listener.
   */
  private View view7f0a0212;

  @UiThread
  public AddDonorActivity_ViewBinding(AddDonorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDonorActivity_ViewBinding(final AddDonorActivity target, View source) {
    this.target = target;

    View view;
    target.donorName = Utils.findRequiredViewAsType(source, R.id.donorName, "field 'donorName'", EditText.class);
    target.donorPhone = Utils.findRequiredViewAsType(source, R.id.donorPhone, "field 'donorPhone'", EditText.class);
    target.spinnerAreas = Utils.findRequiredViewAsType(source, R.id.spinnerAreas, "field 'spinnerAreas'", Spinner.class);
    target.spinnerCities = Utils.findRequiredViewAsType(source, R.id.spinnerCities, "field 'spinnerCities'", Spinner.class);
    target.donorLocation = Utils.findRequiredViewAsType(source, R.id.donorLocation, "field 'donorLocation'", TextView.class);
    target.locationcheck = Utils.findRequiredViewAsType(source, R.id.locationcheck, "field 'locationcheck'", CheckBox.class);
    target.spinnerBloodTypes = Utils.findRequiredViewAsType(source, R.id.spinnerBloodTypes, "field 'spinnerBloodTypes'", Spinner.class);
    // One lookup serves both the subscribe field and its click handler.
    view = Utils.findRequiredView(source, R.id.subscribe, "field 'subscribe' and method 'onViewClicked'");
    target.subscribe = Utils.castView(view, R.id.subscribe, "field 'subscribe'", Button.class);
    view7f0a0212 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // debounced, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDonorActivity target = this.target;
    // A second unbind finds target null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.donorName = null;
    target.donorPhone = null;
    target.spinnerAreas = null;
    target.spinnerCities = null;
    target.donorLocation = null;
    target.locationcheck = null;
    target.spinnerBloodTypes = null;
    target.subscribe = null;

    view7f0a0212.setOnClickListener(null);
    view7f0a0212 = null;
  }
}
