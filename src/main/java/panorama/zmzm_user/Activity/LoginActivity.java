/*
 * Signs a user in by phone and password and hands the account on. validate checks the fields and
 * the connection, then gets a Firebase instance token, and callLogin sends phone, password and
 * token. The returned UserData goes to proceed, which opens activation or home. When a sign-in is
 * stored, onCreate first checks its token with callUser while the form is hidden. storeLogin and
 * showWaiting are static, so other screens such as PhoneConfirmationActivity use them too.
 */
package panorama.zmzm_user.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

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

/**
 * The launcher: a stored sign-in (the `isLogin`/`Token` preferences) goes straight to the home
 * screen; otherwise the sign-in form is shown.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText edtPhone;
    private EditText edtPassword;
    private View loginForm;
    /**
     * This holds the latest waiting dialog; callLogin treats a showing one as a sign-in already in
     * flight.
     */
    private Dialog progressDialog;
    private UserService userService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userService = ApiUtlis.getUserService();
        loginForm = findViewById(R.id.loginForm);
        edtPhone = findViewById(R.id.edtPhone);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> validate());
        findViewById(R.id.txtRegister).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        findViewById(R.id.txtForgetPassword).setOnClickListener(v ->
                startActivity(new Intent(this, ActivationActivity.class).putExtra("forgetPass", true)));
        findViewById(R.id.txtGuest).setOnClickListener(v -> {
            SharedClass.isLogin = false;
            // A guest gets no data extra, so HomeActivity's user is null.
            startActivity(new Intent(this, HomeActivity.class).putExtra("isLogin", false));
            finish();
        });

        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The empty default makes a missing token count as not stored.
        String token = preferences.getString("Token", "");
        // The flag and a non-empty token are both needed; otherwise the form stays visible as laid
        // out.
        if (preferences.getBoolean("isLogin", false) && !TextUtils.isEmpty(token)) {
            // INVISIBLE keeps the form's space in the layout, so it reappears in place if the
            // check fails.
            loginForm.setVisibility(View.INVISIBLE);
            checkStoredLogin(token);
        }
    }

    private void checkStoredLogin(String token) {
        progressDialog = showWaiting(this);
        userService.callUser("Bearer " + token).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                // A successful HTTP status is not enough: the body's value must also be true. The
                // flag is set here because this path does not call storeLogin.
                if (response.isSuccessful() && response.body().getValue()) {
                    SharedClass.isLogin = true;
                    proceed(response.body().getData());
                } else {
                    // The stored token is no longer accepted: forget it and ask again.
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                            .remove("isLogin").remove("Token").remove("userID").apply();
                    loginForm.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure keeps the stored sign-in, unlike a rejected token, so the next
                // launch tries it again.
                loginForm.setVisibility(View.VISIBLE);
                Toast.makeText(LoginActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void validate() {
        // Both fields are trimmed, so input of only spaces counts as empty.
        String phone = edtPhone.getText().toString().trim();
        String pass = edtPassword.getText().toString().trim();
        // Checks run in order and stop at the first problem, marking only that field.
        if (TextUtils.isEmpty(phone)) {
            edtPhone.setError(getString(R.string.requirefield));
        } else if (TextUtils.isEmpty(pass)) {
            edtPassword.setError(getString(R.string.requirefield));
        } else if (!PrefUtils.isConnected(this)) {
            Toast.makeText(this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
        } else {
            // Same as RegisterActivity: the listener is tied to this activity.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, result -> {
                // An empty Firebase token shows an error and sends no request.
                if (!TextUtils.isEmpty(result.getToken())) {
                    callLogin(phone, pass, result.getToken());
                } else {
                    Toast.makeText(LoginActivity.this, R.string.error_happen, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void callLogin(String phone, String pass, String token) {
        // A second tap's token arrives while the first sign-in is waiting; it starts none.
        if (progressDialog != null && progressDialog.isShowing())
            return;
        progressDialog = showWaiting(this);
        userService.loginUser(phone, pass, token).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressDialog.dismiss();
                // There are three outcomes: an HTTP error shows the status message, a false value
                // shows the server's msg, and success stores the sign-in and moves on.
                if (!response.isSuccessful()) {
                    Toast.makeText(LoginActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                } else if (!response.body().getValue()) {
                    Toast.makeText(LoginActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // The sign-in is stored before proceed, so it is kept even when proceed opens
                    // the activation screen.
                    storeLogin(LoginActivity.this, response.body().getData());
                    proceed(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the sign-in with the keys and types RegisterActivity uses.
     */
    static void storeLogin(Context context, UserData data) {
        // The preferences file is named after the package. apply writes in the background, while
        // the in-memory flag below changes at once.
        context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE).edit()
                .putBoolean("isLogin", true)
                .putString("Token", data.getToken())
                .putInt("userID", data.getId())
                .apply();
        SharedClass.isLogin = true;
    }

    /**
     * An account not yet activated is sent to the activation screen, stored sign-in or not.
     */
    private void proceed(UserData data) {
        // An activated value of 0 goes to activation and any other value goes home; both paths
        // finish, so Back does not return to the sign-in form.
        if (data.getActivated() == 0) {
            startActivity(new Intent(this, ActivationActivity.class).putExtra("data", data));
            finish();
        } else {
            openHome(data);
        }
    }

    private void openHome(UserData data) {
        // isLogin true is what HomeActivity copies into SharedClass.isLogin.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("isLogin", true);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the not cancelable waiting dialog (view_waiting) on the given screen.
     */
    static Dialog showWaiting(Context context) {
        // The caller must dismiss the dialog, since Back and outside taps cannot close it. The
        // transparent window background leaves only view_waiting's own drawing visible.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_waiting);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
