/*
 * Finds the three password fields and the save button under a root view, stores them in the
 * activity, and wires a click on save to the activity's onClick. The one-argument constructor uses
 * the window's decor view as that root. Each lookup throws if its id is missing or the view has
 * the wrong type. unbind clears the fields, removes the click listener and drops the target, so
 * calling it twice throws IllegalStateException.
 */
package panorama.zmzm_user.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import panorama.zmzm_user.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    private ChangePasswordActivity target;

    /**
     * Keeps the save view after its field is cleared, so unbind can still remove its click
     * listener.
     */
    private View view7f0a01c9;

    @UiThread
    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        target.oldPasswordEdt = Utils.findRequiredViewAsType(source, R.id.oldPasswordEdt, "field 'oldPasswordEdt'", EditText.class);
        target.newPasswordEdt = Utils.findRequiredViewAsType(source, R.id.newPasswordEdt, "field 'newPasswordEdt'", EditText.class);
        target.confirmationNewPasswordEdt = Utils.findRequiredViewAsType(source, R.id.confirmationNewPasswordEdt, "field 'confirmationNewPasswordEdt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
        target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
        view7f0a01c9 = view;
        // The debouncing listener filters rapid repeated taps before passing the click to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.oldPasswordEdt = null;
        target.newPasswordEdt = null;
        target.confirmationNewPasswordEdt = null;
        target.save = null;

        view7f0a01c9.setOnClickListener(null);
        view7f0a01c9 = null;
    }
}
