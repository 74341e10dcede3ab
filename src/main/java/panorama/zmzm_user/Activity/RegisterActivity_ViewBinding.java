/*
 * Connects RegisterActivity's annotated fields to the views found under a root view, and routes
 * clicks on signUP, signIN and txtTerms to onViewClicked. unbind reverses all of this. The
 * one-argument constructor uses the window's decor view as that root. The three extra View fields
 * keep the clickable views so their listeners can be removed later.
 */
package panorama.zmzm_user.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import panorama.zmzm_user.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Kept only so unbind can clear this view's click listener; the same holds for the next two
   * fields.
   */
  private View view7f0a01f2;

  private View view7f0a01f1;

  private View view7f0a024a;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired lookup throws if the id is missing or has another type, naming the field in
   * its message. A layout change therefore fails at bind time, not at first use.
   */
  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.EdtUsername = Utils.findRequiredViewAsType(source, R.id.edtUsername, "field 'EdtUsername'", EditText.class);
    target.EdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'EdtPhone'", EditText.class);
    target.EdtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'EdtEmail'", EditText.class);
    target.EdtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'EdtPassword'", EditText.class);
    target.EdtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edtConfirmPassword, "field 'EdtConfirmPassword'", EditText.class);
    // Clickable views are looked up as plain View first and then cast, because the uncast view is
    // stored for unbind.
    view = Utils.findRequiredView(source, R.id.signUP, "field 'signUP' and method 'onViewClicked'");
    target.signUP = Utils.castView(view, R.id.signUP, "field 'signUP'", Button.class);
    view7f0a01f2 = view;
    // The debouncing listener ignores a tap that comes before the previous click's reset has run,
    // so a quick double tap on sign-up reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.signIN, "field 'signIN' and method 'onViewClicked'");
    target.signIN = Utils.castView(view, R.id.signIN, "field 'signIN'", TextView.class);
    view7f0a01f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.layer = Utils.findRequiredViewAsType(source, R.id.layer, "field 'layer'", ImageView.class);
    target.chkTerms = Utils.findRequiredViewAsType(source, R.id.chkTerms, "field 'chkTerms'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.txtTerms, "field 'txtTerms' and method 'onViewClicked'");
    target.txtTerms = Utils.castView(view, R.id.txtTerms, "field 'txtTerms'", TextView.class);
    view7f0a024a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.linear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linear'", RelativeLayout.class);
  }

  /**
   * Can run only once: target is cleared first, so a second call throws IllegalStateException.
   * Afterwards the activity's view fields are null and the three clickable views hold no listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.EdtUsername = null;
    target.EdtPhone = null;
    target.EdtEmail = null;
    target.EdtPassword = null;
    target.EdtConfirmPassword = null;
    target.signUP = null;
    target.signIN = null;
    target.layer = null;
    target.chkTerms = null;
    target.txtTerms = null;
    target.linear = null;

    view7f0a01f2.setOnClickListener(null);
    view7f0a01f2 = null;
    view7f0a01f1.setOnClickListener(null);
    view7f0a01f1 = null;
    view7f0a024a.setOnClickListener(null);
    view7f0a024a = null;
  }
}
