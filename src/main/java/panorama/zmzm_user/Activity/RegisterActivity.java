/*
 * Collects name, phone, email, password and its confirmation, checks them in a fixed order, gets a
 * Firebase instance-ID token and posts everything to the register endpoint. On success it stores
 * the session in shared preferences and opens HomeActivity. Control runs onViewClicked, then
 * validate, then getToken, then callRegister, with progressDialog shared between ShowWaiting and
 * callRegister so that overlapping submissions are dropped. A terms dialog loads its text from the
 * server and sets the checkbox that validate requires. A connectivity receiver, registered from
 * onStart to onStop, shows a blocking dialog while offline.
 */
package panorama.zmzm_user.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Objects;

import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.LoginResponse;
import panorama.zmzm_user.Modules.SimpleDataResponse.StringResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Set in initView and read only by callRegister. onCreate runs initView before any tap can
     * reach sign-up, so it is set by then.
     */
    private UserService userService;
    /**
     * The bound fields below are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.edtUsername)
    EditText EdtUsername;
    @BindView(R.id.edtPhone)
    EditText EdtPhone;
    @BindView(R.id.edtEmail)
    EditText EdtEmail;
    @BindView(R.id.edtPassword)
    EditText EdtPassword;
    @BindView(R.id.edtConfirmPassword)
    EditText EdtConfirmPassword;
    @BindView(R.id.signUP)
    Button signUP;
    @BindView(R.id.signIN)
    TextView signIN;
    @BindView(R.id.layer)
    ImageView layer;
    @BindView(R.id.chkTerms)
    CheckBox chkTerms;
    @BindView(R.id.txtTerms)
    TextView txtTerms;
    @BindView(R.id.linear)
    RelativeLayout linear;
    /**
     * Created anew by ShowWaiting for each registration. callRegister checks whether it is showing
     * to refuse a second request, and every response path dismisses it.
     */
    private Dialog progressDialog;
    private String tokenFire;

    /**
     * Copied from the register response, then written by inputRefrencesData under "userID". That
     * call unboxes it, so it must be set first.
     */
    private Integer userId;

    /**
     * Written only by the receiver and false until the first broadcast arrives. The try-again
     * button reads it.
     */
    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;
    private static final String TAG = "RegisterActivity";

    /**
     * Runs on every connectivity broadcast. It refreshes `connection`, which the dialog's "try
     * again" button reads. A broadcast reporting no connection shows the dialog unless it is already
     * showing.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connection = PrefUtils.isConnected(context);
            if (!connection && (networkDialog == null || !networkDialog.isShowing())) {
                openNetworkDialog();
            }
        }
    };

    /**
     * Registering here pairs with unregistering in onStop. Calling unregisterReceiver without a
     * matching register throws IllegalArgumentException.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * Builds a non-cancelable dialog with a transparent background. It closes only through its two
     * buttons: try again closes it when connection is true, and cancel also finishes the activity.
     */
    private void openNetworkDialog() {
        Dialog dialog = networkDialog = new Dialog(this);
        dialog.setContentView(R.layout.connection_dialog);
        Button dialogButton = dialog.findViewById(R.id.tryagain);
        Button cancelBtn = dialog.findViewById(R.id.cancel);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Copies the current window attributes and changes only the width, so the other attributes
        // keep their values.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Does not check the network itself but relies on connection as last set by the receiver.
        // While no broadcast has reported a connection, the dialog stays open.
        dialogButton.setOnClickListener(view -> {
            if (connection) {
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    /**
     * Binding must come before initView and confirmPass, because both touch bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initView();
        confirmPass();

    }

    /**
     * Only localization "ar" sets layer's X scale to 1; other locales keep the scale from the
     * layout.
     */
    private void initView() {
        if (SharedClass.getLocalization(this).equals("ar")) {
            layer.setScaleX(1);
        }
        userService = ApiUtlis.getUserService();
    }

    /**
     * Runs only after edits to the confirmation field, comparing trimmed texts. Editing the
     * password field alone does not re-run it.
     */
    private void confirmPass() {
        EdtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: password "abc1" with confirmation "abc" sets the error, and typing "1"
                // makes them equal, so no new error is set.
                if (!EdtConfirmPassword.getText().toString().trim().equals(EdtPassword.getText().toString().trim()))
                    EdtConfirmPassword.setError(getString(R.string.confirm_password));
            }
        });
    }

    /**
     * Stops at the first failing check and marks only that field with an error and a shake. With
     * an empty name and a bad email, only the name is flagged. Inputs are trimmed, so a password
     * of spaces counts as empty.
     */
    private void validate() {

        String email = EdtEmail.getText().toString().trim();
        String name = EdtUsername.getText().toString().trim();
        String phone = EdtPhone.getText().toString().trim();
        String pass = EdtPassword.getText().toString().trim();
        String rePass = EdtConfirmPassword.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            EdtUsername.setError(getString(R.string.enter_name));
            setAnimation(EdtUsername);
        } else if (TextUtils.isEmpty(phone)) {
            EdtPhone.setError(getString(R.string.enter_phone));
            setAnimation(EdtPhone);
        } else if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            EdtEmail.setError(getString(R.string.enter_email));
            setAnimation(EdtEmail);
        } else if (TextUtils.isEmpty(pass)) {
            EdtPassword.setError(getString(R.string.enter_password));
            setAnimation(EdtPassword);
        } else if (!rePass.equals(pass)) {
            EdtConfirmPassword.setError(getString(R.string.confirm_password));
            setAnimation(EdtConfirmPassword);
        } else if (!chkTerms.isChecked()) {
            Toast.makeText(this, getResources().getString(R.string.must_agree_terms), Toast.LENGTH_SHORT).show();
        } else {
            getToken(name, email, pass, rePass, phone);
        }

    }

    private void getToken(String name, String email, String pass, String rePass, String phone) {
        // The listener is tied to this activity through the Activity overload, so it is removed
        // when the activity stops. Only a non-empty token continues to registration.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult TokenResult) {
                if (!TextUtils.isEmpty(TokenResult.getToken())) {

                    String token = TokenResult.getToken();
                    // The argument order changes here: callRegister takes phone before pass.
                    callRegister(name, email, phone, pass, rePass, token);
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.error_happen, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void callRegister(String name, String email, String phone, String pass, String rePass, String token) {
        // A second tap's token arrives while the first registration is waiting; it starts none.
        if (progressDialog != null && progressDialog.isShowing())
            return;
        ShowWaiting();
        // Sends both coordinates as 0.0 along with the Firebase token. The waiting dialog shown
        // just before blocks the screen until a callback dismisses it.
        userService.Register(name, email, phone, pass, rePass, token, 0.0, 0.0).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The user has left: this screen's dialog is gone and it opens nothing.
                if (isDestroyed())
                    return;
                if (response.isSuccessful()) {
                    // A value of true means the account was created, and data then carries the
                    // user id and session token.
                    if (response.body().getValue()) {

                        progressDialog.dismiss();
                        // Must be set before inputRefrencesData, which reads userId.
                        userId = response.body().getData().getId();
                        inputRefrencesData(response.body().getData().getToken());
                        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                        // The whole user data object goes to HomeActivity with isLogin true.
                        // finish removes this screen so Back does not return to it.
                        intent.putExtra("data", response.body().getData());
                        intent.putExtra("isLogin", true);
                        startActivity(intent);
                        finish();

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    progressDialog.dismiss();
                    // A non-2xx status shows the HTTP reason phrase rather than a server message.
                    Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (isDestroyed())
                    return;
                progressDialog.dismiss();
                Toast.makeText(RegisterActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Single handler for the three bound views, routed by view id. Sign-in opens LoginActivity
     * without finishing this screen.
     */
    @OnClick({R.id.signUP, R.id.signIN, R.id.txtTerms})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.signUP:
                validate();
                break;
            case R.id.signIN:
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));

                break;
            case R.id.txtTerms:
                openTermsDialog();
                break;
        }
    }

    /**
     * The dialog shows at once with its wait view and is filled when the terms request answers. On
     * a loaded response, only accept or decline closes it, and each one sets chkTerms.
     */
    private void openTermsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_terms_and_conditions);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        TextView txtTerms = dialog.findViewById(R.id.terms);
        RelativeLayout wait = dialog.findViewById(R.id.wait);
        RelativeLayout buttonsLay = dialog.findViewById(R.id.buttonsLay);
        Button btnAccepet = dialog.findViewById(R.id.btnAccept);
        Button btnDecline = dialog.findViewById(R.id.btnRefuse);

        // Terms are requested in the current localization. Accept and decline live in
        // `buttonsLay`, which is shown only when the response has value true; otherwise the
        // dialog closes, so it never stays without its buttons.
        ApiUtlis.getUserService().getTerms(SharedClass.getLocalization(this)).enqueue(new Callback<StringResponse>() {
            @Override
            public void onResponse(Call<StringResponse> call, Response<StringResponse> response) {
                // The wait view hides on any HTTP response, successful or not; a network failure
                // dismisses the whole dialog instead.
                wait.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        txtTerms.setText(response.body().getData());
                        buttonsLay.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        Toast.makeText(RegisterActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    dialog.dismiss();
                    Toast.makeText(RegisterActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<StringResponse> call, Throwable t) {
                dialog.dismiss();
                // Shows the throwable's own message, unlike registration, which shows a fixed
                // connection string.
                Toast.makeText(RegisterActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();

        // Attaching the listeners after show and enqueue still works, because Retrofit's Android
        // callbacks and taps both run on the main thread after this method returns.
        btnDecline.setOnClickListener(view -> {
            dialog.dismiss();
            chkTerms.setChecked(false);
        });


        btnAccepet.setOnClickListener(view -> {
            dialog.dismiss();
            chkTerms.setChecked(true);
        });

    }

    /**
     * Plays the shake once for 1000 ms; repeat(0) adds no further runs.
     */
    private void setAnimation(EditText editText) {
        YoYo.with(Techniques.Shake)
                .duration(1000)
                .repeat(0)
                .playOn(editText);
    }

    /**
     * Writes to the private preferences file named by the package: isLogin true, the server token
     * under "Token" and userId under "userID". apply saves asynchronously, so the next
     * startActivity does not wait for the disk.
     */
    private void inputRefrencesData(String token) {

        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isLogin", true);
        editor.putString("Token", token);
        editor.putInt("userID", userId);
        editor.apply();
    }

    /**
     * Each call replaces progressDialog with a new dialog. The showing check in callRegister keeps
     * a second one from being created while one is up.
     */
    private void ShowWaiting() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.view_waiting);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
