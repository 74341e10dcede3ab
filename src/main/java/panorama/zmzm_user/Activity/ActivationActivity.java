/*
 * Lets the user pick phone or email, checks that the chosen field is not blank, and moves on to
 * PhoneConfirmationActivity. In the normal path the contact, its type label and the UserData from
 * the launching intent go straight to the next screen. In the forgot-password path the server is
 * first asked to send a code, and that code is forwarded instead. The "forgetPass" extra, read
 * once in onCreate, decides which path runs, and isMobile decides which field is read. While the
 * screen is visible, a connectivity receiver opens a retry dialog whenever the device goes
 * offline.
 */
package panorama.zmzm_user.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.ForgetPasswordResponse.ForgetPasswordResponse;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivationActivity extends AppCompatActivity {

    @BindView(R.id.btnMobile)
    RadioButton btnMobile;
    @BindView(R.id.edtPhone)
    EditText edtPhone;
    @BindView(R.id.btnEmail)
    RadioButton btnEmail;
    @BindView(R.id.edtEmail)
    EditText edtEmail;
    @BindView(R.id.continueBtn)
    Button continueBtn;
    /**
     * Starts true, matching the radio button checked in onCreate. After that only the two radio
     * listeners change it.
     */
    private Boolean isMobile = true;
    private UserData userData;
    private UserService userService;
    private boolean isForget;

    /**
     * Paired with onStop, so the receiver listens only while the activity is visible.
     * Unregistering a receiver that was never registered would throw, so both calls must stay in
     * these matching callbacks.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * Latest state reported by PrefUtils.isConnected on each broadcast. The dialog's retry button
     * reads it rather than checking the network again.
     */
    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            connection = PrefUtils.isConnected(context);
            if (!connection && (networkDialog == null || !networkDialog.isShowing())) {
                openNetworkDialog();
            }
        }
    };

    private void openNetworkDialog() {
        // Stored in the field before show(), so the receiver can see a dialog is already open and
        // skip opening another.
        Dialog dialog = networkDialog = new Dialog(this);
        dialog.setContentView(R.layout.connection_dialog);
        Button btnAgain = dialog.findViewById(R.id.tryagain);
        Button btnCancel = dialog.findViewById(R.id.cancel);
        // Back and outside taps cannot close it, so the user must pick retry or cancel.
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copies the window's current attributes and overrides only the width, so the dialog spans
        // the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        // Does nothing while connection is still false. It closes only after a broadcast has
        // reported the network back.
        btnAgain.setOnClickListener(view -> {
            if (connection) {
                dialog.dismiss();
            }
        });

        // Cancel leaves the screen entirely instead of staying offline on it.
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        // Must run before getIntentData and onRadioCheck, because the listeners use the bound
        // views.
        ButterKnife.bind(this);
        getIntentData();
        onRadioCheck();

        initView();
        // Set after the listeners are attached so the phone listener fires: it enables edtPhone
        // and disables edtEmail.
        btnMobile.setChecked(true);
    }

    private void initView() {
        userService = ApiUtlis.getUserService();
    }

    /**
     * With no extras, isForget stays false and userData stays null. In the forgot-password case
     * "data" is not read at all.
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isForget = extras.getBoolean("forgetPass", false);
            if (!isForget) {
                userData = (UserData) extras.get("data");
            }
        }
    }

    private void onRadioCheck() {

        // Each listener reacts only to its own button becoming checked. It enables its field,
        // disables the other one and sets isMobile, so only the chosen field can be edited and
        // read.
        btnEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtEmail.requestFocus();
                    edtEmail.setEnabled(true);
                    edtPhone.setEnabled(false);
                    isMobile = false;
                }

            }
        });

        btnMobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtPhone.requestFocus();
                    edtEmail.setEnabled(false);
                    edtPhone.setEnabled(true);
                    isMobile = true;
                }
            }
        });

    }

    /**
     * A blank or all-space entry shows an error and a shake and stops there. Otherwise the trimmed
     * text is passed on, for example " 0501 " becomes "0501".
     */
    @OnClick(R.id.continueBtn)
    public void onViewClicked() {

        if (isMobile) {
            if (edtPhone.getText().toString().trim().isEmpty()) {
                edtPhone.setError(getString(R.string.enter_phone));
                setAnimation(edtPhone);
                return;
            }

            openConfirmationActivity(edtPhone.getText().toString().trim(), getString(R.string.phone));

        } else {
            if (edtEmail.getText().toString().trim().isEmpty()) {
                edtEmail.setError(getString(R.string.enter_email));
                setAnimation(edtEmail);
                return;
            }

            openConfirmationActivity(edtEmail.getText().toString().trim(), getString(R.string.email));
        }

    }

    /**
     * contactType is the localized label string, and only the normal path sends it. In the
     * forgot-password path it is dropped, and the screen stays open until the server replies.
     */
    private void openConfirmationActivity(String contact, String contactType) {
        if (!isForget) {
            Intent intent = new Intent(ActivationActivity.this, PhoneConfirmationActivity.class);
            intent.putExtra("contact", contact);
            intent.putExtra("contactType", contactType);
            intent.putExtra("data", userData);
            startActivity(intent);
            finish();
        } else {
            getCode(contact);
        }
    }


    /**
     * The activity finishes only when the body's value is true. A false value shows the server's
     * message, an HTTP error shows the status message, and a network failure shows the connection
     * hint. In every failure case the user stays here and can try again.
     */
    private void getCode(String contact) {
        userService.forgetPass(SharedClass.getLocalization(this), contact).enqueue(new Callback<ForgetPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgetPasswordResponse> call, Response<ForgetPasswordResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        Intent intent = new Intent(ActivationActivity.this, PhoneConfirmationActivity.class);
                        intent.putExtra("contact", contact);
                        intent.putExtra("forgetPass", isForget);
                        intent.putExtra("code", response.body().getData().getCode());
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(ActivationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivationActivity.this, response.message(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<ForgetPasswordResponse> call, Throwable t) {
                Toast.makeText(ActivationActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * A single one-second shake, since repeat(0) adds no extra plays.
     */
    private void setAnimation(EditText editText) {
        YoYo.with(Techniques.Shake)
                .duration(1000)
                .repeat(0)
                .playOn(editText);
    }

}
