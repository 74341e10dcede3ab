/*
 * Lets a user change the password. The save button checks three fields; when they pass, it sends
 * the old, new and confirmation values with a bearer token and the localization value, and closes
 * the screen on success. The UserData carrying the token comes from the "data" intent extra read
 * in onCreate. While the screen is started, a connectivity receiver opens a blocking dialog when
 * the network drops. Try again closes that dialog once a connection is seen, and Cancel also
 * finishes the screen.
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
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.LoginResponse;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    @BindView(R.id.oldPasswordEdt)
    EditText oldPasswordEdt;
    @BindView(R.id.newPasswordEdt)
    EditText newPasswordEdt;
    @BindView(R.id.confirmationNewPasswordEdt)
    EditText confirmationNewPasswordEdt;
    @BindView(R.id.save)
    Button save;
    UserService userService;

    /**
     * Holds the token used in the authorization header; it is set only from the intent extras.
     */
    UserData data;

    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;
    /**
     * Same connectivity handling as the other screens: a broadcast without a connection opens the
     * blocking dialog unless it is already showing.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            connection = PrefUtils.isConnected(context);
            if (!connection && (networkDialog == null || !networkDialog.isShowing()))
                openNetworkDialog();


        }
    };

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop keeps the pair balanced, so the
        // receiver runs only while the screen is started.
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkStateReceiver);

    }


    /****
     * Dialog to show if no network connection is found
     *
     ******/
    private void openNetworkDialog() {
        // Assigning the field as well lets the receiver see that this dialog is showing, so it
        // does not open another.
        Dialog networkDialog = this.networkDialog = new Dialog(this);
        networkDialog.setContentView(R.layout.connection_dialog);
        Button tryAgain = networkDialog.findViewById(R.id.tryagain);
        Button cancel = networkDialog.findViewById(R.id.cancel);
        // Because it is not cancelable, only the two buttons can close it.
        networkDialog.setCancelable(false);
        // get window from dialog
        networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        // copy current attributes to the new one
        lWindowParams.copyFrom(networkDialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //set the new window attributes to the dialog
        networkDialog.getWindow().setAttributes(lWindowParams);
        tryAgain.setOnClickListener(v -> {
            // connection is updated only by the receiver, so Try again closes the dialog only
            // after a broadcast has reported a working network.
            if (connection) {
                networkDialog.dismiss();
            }
        });
        cancel.setOnClickListener(v -> {
            networkDialog.dismiss();
            finish();
        });
        networkDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        // Init runs first so userService exists before any save click uses it.
        Init();
        getInfo();
    }

    private void Init() {
        userService= ApiUtlis.getUserService();
    }

    private void getInfo() {
        Bundle extras = getIntent().getExtras();
        if (!extras.isEmpty()) {
            // The "data" extra must hold the UserData whose token callResetPassword sends.
            data = (UserData) extras.get("data");
        }
    }

    @OnClick(R.id.save)
    public void onClick() {
        // isValid both checks the fields and, when they pass, sends the request itself.
        isValid();
    }

    private void isValid() {
        // Values are trimmed, so surrounding spaces are neither compared nor sent; for example,
        // "abc " and "abc" match.
        String oldPass = oldPasswordEdt.getText().toString().trim();
        String newPass = newPasswordEdt.getText().toString().trim();
        String conFirmPass = confirmationNewPasswordEdt.getText().toString().trim();

        // Checks run in order and stop at the first failure, which gets the error and the focus.
        // Only the old and new fields are checked for being empty, so an empty confirmation fails
        // the match test below instead.
        if (TextUtils.isEmpty(oldPass)) {
            oldPasswordEdt.setError(getString(R.string.requirefield));
            oldPasswordEdt.requestFocus();
            return;
        }

        else if (TextUtils.isEmpty(newPass)){
            newPasswordEdt.setError(getString(R.string.requirefield));
            newPasswordEdt.requestFocus();
            return;

        }

        else if (!newPass.equals(conFirmPass)){
            // Example: a new password of "abc" with a confirmation of "abd" stops here.
            confirmationNewPasswordEdt.setError(getString(R.string.PassAndRepassMatch));
            confirmationNewPasswordEdt.requestFocus();
            return;

        }

        else{
            // The confirmation is sent as well, though at this point it equals newPass.
            callResetPassword(oldPass,newPass,conFirmPass);
        }

    }

    private void callResetPassword(String oldPass, String newPass, String conFirmPass) {
        // The authorization value is "bearer " plus the stored token; the localization value comes
        // from SharedClass.
        userService.ProfileResetPassword(SharedClass.getLocalization(this),
                "bearer " + data.getToken(),oldPass,newPass,conFirmPass)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (response.isSuccessful()){
                            // An HTTP success with value false shows the server's msg and keeps
                            // the screen open so the user can try again.
                            if (response.body().getValue()){
                                finish();
                            }

                            else {
                                Toast.makeText(ChangePasswordActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        else {
                            // response.message() is the HTTP status text.
                            Toast.makeText(ChangePasswordActivity.this, response.message(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Network and response-conversion failures both end here and show the
                        // generic connection message.
                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

                    }
                });
    }
}
