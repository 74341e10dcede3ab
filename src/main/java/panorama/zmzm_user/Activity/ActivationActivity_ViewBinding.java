/*
 * Connects ActivationActivity's annotated fields to the views of its layout, and routes taps on
 * the continue button to onViewClicked through a debouncing listener. unbind clears those fields
 * and the listener. It can run only once per binding.
 */
package panorama.zmzm_user.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import panorama.zmzm_user.R;

public class ActivationActivity_ViewBinding implements Unbinder {
  private ActivationActivity target;

  private View view7f0a00ab;

  @UiThread
  public ActivationActivity_ViewBinding(ActivationActivity target) {
    // Looks views up from the window's decor view, so the content view must already be set.
    // onCreate calls bind after setContentView for this reason.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivationActivity_ViewBinding(final ActivationActivity target, View source) {
    this.target = target;

    View view;
    target.btnMobile = Utils.findRequiredViewAsType(source, R.id.btnMobile, "field 'btnMobile'", RadioButton.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", EditText.class);
    target.btnEmail = Utils.findRequiredViewAsType(source, R.id.btnEmail, "field 'btnEmail'", RadioButton.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    // The button is found first as a plain View and then cast. The same reference is kept so
    // unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.continueBtn, "field 'continueBtn' and method 'onViewClicked'");
    target.continueBtn = Utils.castView(view, R.id.continueBtn, "field 'continueBtn'", Button.class);
    view7f0a00ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivationActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMobile = null;
    target.edtPhone = null;
    target.btnEmail = null;
    target.edtEmail = null;
    target.continueBtn = null;

    // Removes the listener so the button no longer holds the activity.
    view7f0a00ab.setOnClickListener(null);
    view7f0a00ab = null;
  }
}
