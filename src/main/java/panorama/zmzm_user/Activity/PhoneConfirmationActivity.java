/*
 * Serves two flows chosen by the forgetPass extra. In activation mode, validate needs only a code,
 * and activate sends it with the user's token; success stores the sign-in through
 * LoginActivity.storeLogin and opens home. In reset mode, the code is checked against the code
 * extra, then new password and confirmation must be filled and match, and resetPassword sends
 * code, contact and both passwords; success returns to sign-in on a fresh task. Both requests use
 * LoginActivity.showWaiting's dialog.
 */
package panorama.zmzm_user.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import panorama.zmzm_user.Modules.LoginResponse.LoginResponse;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.SimpleDataResponse.StringResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the code sent to `contact`: activates the account (`data`) or, with `forgetPass`, sets a
 * new password.
 */
public class PhoneConfirmationActivity extends AppCompatActivity {

    private EditText edtCode;
    private EditText edtNewPassword;
    private EditText edtConfirmPassword;
    private Dialog progressDialog;
    private UserService userService;
    private boolean isForget;
    private String contact;
    /**
     * This is set only in reset mode. If the code extra is absent it stays null, and any code is
     * passed on to the server.
     */
    private String sentCode;
    /**
     * This is set only in activation mode; its token authorises the Activate call.
     */
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_confirmation);
        userService = ApiUtlis.getUserService();
        Bundle extras = getIntent().getExtras();
        contact = extras.getString("contact");
        isForget = extras.getBoolean("forgetPass", false);
        // contactType defaults to the phone string and fills the first placeholder of
        // confirm_code_sent; contact fills the second.
        String contactType = extras.getString("contactType", getString(R.string.phone));
        if (isForget) {
            sentCode = extras.getString("code");
        } else {
            userData = (UserData) extras.get("data");
        }

        TextView txtCodeSent = findViewById(R.id.txtCodeSent);
        txtCodeSent.setText(getString(R.string.confirm_code_sent, contactType, contact));
        edtCode = findViewById(R.id.edtCode);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        Button btnConfirm = findViewById(R.id.btnConfirm);
        if (isForget) {
            btnConfirm.setText(R.string.confirm_reset);
        } else {
            // In activation mode only the code field shows; validate still reads the hidden
            // password fields but does not use them.
            edtNewPassword.setVisibility(View.GONE);
            edtConfirmPassword.setVisibility(View.GONE);
        }
        btnConfirm.setOnClickListener(v -> validate());
    }

    private void validate() {
        String code = edtCode.getText().toString().trim();
        String pass = edtNewPassword.getText().toString().trim();
        String rePass = edtConfirmPassword.getText().toString().trim();
        // The empty-code check comes first in both modes; activation checks nothing more locally.
        if (TextUtils.isEmpty(code)) {
            edtCode.setError(getString(R.string.requirefield));
        } else if (!isForget) {
            activate(code);
        } else if (sentCode != null && !sentCode.equals(code)) {
            edtCode.setError(getString(R.string.confirm_wrong_code));
        } else if (TextUtils.isEmpty(pass)) {
            edtNewPassword.setError(getString(R.string.requirefield));
        } else if (!pass.equals(rePass)) {
            edtConfirmPassword.setError(getString(R.string.PassAndRepassMatch));
        } else {
            resetPassword(code, pass, rePass);
        }
    }

    private void activate(String code) {
        progressDialog = LoginActivity.showWaiting(this);
        // The token comes from the data extra, so activation mode needs that extra.
        userService.Activate("Bearer " + userData.getToken(), code).enqueue(new Callback<StringResponse>() {
            @Override
            public void onResponse(Call<StringResponse> call, Response<StringResponse> response) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(PhoneConfirmationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                } else if (!response.body().getValue()) {
                    Toast.makeText(PhoneConfirmationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // The UserData from the extra, not from the response, is stored and passed on
                    // to home.
                    LoginActivity.storeLogin(PhoneConfirmationActivity.this, userData);
                    Intent intent = new Intent(PhoneConfirmationActivity.this, HomeActivity.class);
                    intent.putExtra("data", userData);
                    intent.putExtra("isLogin", true);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<StringResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PhoneConfirmationActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void resetPassword(String code, String pass, String rePass) {
        progressDialog = LoginActivity.showWaiting(this);
        userService.resetPass(code, contact, pass, rePass).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(PhoneConfirmationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                } else if (!response.body().getValue()) {
                    Toast.makeText(PhoneConfirmationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // Success also shows the server's message before the screen moves on.
                    Toast.makeText(PhoneConfirmationActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PhoneConfirmationActivity.this, LoginActivity.class);
                    // CLEAR_TASK drops the screens beneath, so the user starts again from the
                    // sign-in form with the new password.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PhoneConfirmationActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
