/*
 * Looks up the contact screen's views in the given root view, stores them in the fragment's
 * fields, and wires the send button so a click calls the fragment's onViewClicked. unbind undoes
 * both steps: it clears each field it set and detaches the click listener, and it may run only
 * once per binding.
 */
package panorama.zmzm_user.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import panorama.zmzm_user.R;

public class ContactUsFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; unbind sets it to null and uses that null to reject
   * a second call.
   */
  private ContactUsFragment target;

  /**
   * Keeps the send button so unbind can remove its click listener after the fragment's own field
   * has been cleared.
   */
  private View view7f090091;

  @UiThread
  public ContactUsFragment_ViewBinding(final ContactUsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the view is absent from source or has
    // another type, so the layout must contain every one of these ids.
    target.zamzamPhone = Utils.findRequiredViewAsType(source, R.id.zamzamPhone, "field 'zamzamPhone'", TextView.class);
    target.zamzamEmail = Utils.findRequiredViewAsType(source, R.id.zamzamEmail, "field 'zamzamEmail'", TextView.class);
    target.zamzamWebsite = Utils.findRequiredViewAsType(source, R.id.zamzamWebsite, "field 'zamzamWebsite'", TextView.class);
    target.facebook = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'facebook'", ImageView.class);
    target.instagram = Utils.findRequiredViewAsType(source, R.id.instagram, "field 'instagram'", ImageView.class);
    target.snapchat = Utils.findRequiredViewAsType(source, R.id.snapchat, "field 'snapchat'", ImageView.class);
    target.twitter = Utils.findRequiredViewAsType(source, R.id.twitter, "field 'twitter'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", EditText.class);
    // The button is first taken as a plain View so the same reference can serve the field and the
    // listener below.
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
    view7f090091 = view;
    // The debouncing listener ignores repeated clicks that come in quick succession, so a burst of
    // taps does not fire onViewClicked for each tap.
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
    ContactUsFragment target = this.target;
    // A second unbind ends here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zamzamPhone = null;
    target.zamzamEmail = null;
    target.zamzamWebsite = null;
    target.facebook = null;
    target.instagram = null;
    target.snapchat = null;
    target.twitter = null;
    target.userName = null;
    target.phone = null;
    target.msgText = null;
    target.btnSend = null;

    // The listener is removed through the stored reference because target.btnSend is already null
    // at this point.
    view7f090091.setOnClickListener(null);
    view7f090091 = null;
  }
}
