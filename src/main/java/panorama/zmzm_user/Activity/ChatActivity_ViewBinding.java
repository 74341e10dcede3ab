/*
 * Binds ChatActivity's views for ButterKnife. The constructor finds each view by id in the source
 * view, which is the window's decor view by default, and assigns it to the activity's field. It
 * fails if a required view is missing or has the wrong type, and it wires the send button to
 * onClick. unbind clears those fields and the listener, and it may run only once.
 */
package panorama.zmzm_user.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import panorama.zmzm_user.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View viewBtnSend;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.chatMsgs = Utils.findRequiredViewAsType(source, R.id.chatMsgs, "field 'chatMsgs'", RecyclerView.class);
    target.txtMsg = Utils.findRequiredViewAsType(source, R.id.txtMsg, "field 'txtMsg'", EditText.class);
    // The send button is both a bound field and a click target, so it is kept in viewBtnSend for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", ImageView.class);
    viewBtnSend = view;
    // The debouncing listener ignores rapid repeat taps before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.emptyChat = Utils.findRequiredViewAsType(source, R.id.emptyChat, "field 'emptyChat'", LinearLayout.class);
    target.progressOldMessages = Utils.findRequiredViewAsType(source, R.id.progressOldMessages, "field 'progressOldMessages'", ProgressBar.class);
    target.txtService = Utils.findRequiredViewAsType(source, R.id.txtService, "field 'txtService'", TextView.class);
    target.laySend = Utils.findRequiredViewAsType(source, R.id.laySend, "field 'laySend'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatMsgs = null;
    target.txtMsg = null;
    target.btnSend = null;
    target.emptyChat = null;
    target.progressOldMessages = null;
    target.txtService = null;
    target.laySend = null;

    // Detaching the listener stops the view from keeping a reference to the activity.
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
  }
}
