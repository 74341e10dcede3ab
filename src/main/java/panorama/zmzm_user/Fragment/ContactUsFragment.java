/*
 * Loads the contact details once per view, fills the text fields, and wires the four social icons
 * to open links built from the returned accounts. onViewClicked checks that name, phone and
 * message are filled and posts them joined by newlines. ButterKnife binds the views in
 * onCreateView and nulls them through unbind in onDestroyView, and the contact callback checks for
 * that before writing. onResume and onPause colour the menu entry passed to the constructor, and
 * onResume also resets HomeActivity's title and the Back handling.
 */
package panorama.zmzm_user.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.ContactUsResponse.ContactUsResponse;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.SimpleDataResponse.StringResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the app's contact details and social links, and sends a message (name, phone, text) to
 * the backend, signed with the token when the user is signed in.
 */
@SuppressLint("ValidFragment")
public class ContactUsFragment extends Fragment {
    /**
     * ButterKnife fills these package-private fields on bind and clears them on unbind.
     */
    @BindView(R.id.zamzamPhone)
    TextView zamzamPhone;
    @BindView(R.id.zamzamEmail)
    TextView zamzamEmail;
    @BindView(R.id.zamzamWebsite)
    TextView zamzamWebsite;
    @BindView(R.id.facebook)
    ImageView facebook;
    @BindView(R.id.instagram)
    ImageView instagram;
    @BindView(R.id.snapchat)
    ImageView snapchat;
    @BindView(R.id.twitter)
    ImageView twitter;
    @BindView(R.id.userName)
    EditText userName;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.msgText)
    EditText msgText;
    @BindView(R.id.btnSend)
    Button btnSend;
    /**
     * Returned by bind and used once, in onDestroyView.
     */
    Unbinder unbinder;
    private View view;
    /**
     * Its token is read only while SharedClass.isLogin is true.
     */
    private UserData userData;
    /**
     * The menu entry that is coloured primary while this screen is shown.
     */
    private TextView textMenu;

    /** The system recreates a restored fragment through this constructor. */
    public ContactUsFragment() {
    }

    @SuppressLint("ValidFragment")
    public ContactUsFragment(UserData userData, TextView textMenu) {
        this.userData = userData;
        this.textMenu = textMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // Binding must come before getContact, because its answer writes to the bound views.
        unbinder = ButterKnife.bind(this, view);
        getContact();
        return view;
    }

    private void getContact() {
        ApiUtlis.getUserService().contact().enqueue(new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                // unbind nulls the views when the answer comes after the screen was left.
                if (zamzamPhone == null)
                    return;
                // For an error status Retrofit's body() is null; it is read only in the other two
                // branches.
                ContactUsResponse body = response.body();
                if (!response.isSuccessful()) {
                    Toast.makeText(view.getContext(), response.message(), Toast.LENGTH_SHORT).show();
                } else if (!body.getValue()) {
                    Toast.makeText(view.getContext(), body.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    zamzamPhone.setText(body.getData().getPhone());
                    zamzamEmail.setText(body.getData().getEmail());
                    zamzamWebsite.setText(body.getData().getWebsite());
                    // Icons get listeners only after a good answer, so until then a tap does
                    // nothing; each lambda keeps this answer's body.
                    facebook.setOnClickListener(v -> openLink("https://www.facebook.com/", body.getData().getFacebook()));
                    instagram.setOnClickListener(v -> openLink("https://www.instagram.com/", body.getData().getInstagram()));
                    snapchat.setOnClickListener(v -> openLink("https://www.snapchat.com/add/", body.getData().getSnapchat()));
                    twitter.setOnClickListener(v -> openLink("https://twitter.com/", body.getData().getTwitter()));
                }
            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                Toast.makeText(view.getContext(), R.string.checkconnection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The server sends account names (a full address is taken as it is).
     */
    private void openLink(String site, String account) {
        if (!TextUtils.isEmpty(account))
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(account.startsWith("http") ? account : site + account)));
    }

    /**
     * Marks every empty field (non-short-circuit &) before refusing to send.
     */
    public void onViewClicked() {
        // Trimmed, so text of only spaces counts as empty.
        String name = userName.getText().toString().trim(), number = phone.getText().toString().trim(),
                text = msgText.getText().toString().trim();
        // With name and message empty, both fields get an error; the text sent is name, phone and
        // message on three lines.
        if (filled(userName, name) & filled(phone, number) & filled(msgText, text))
            send(name + "\n" + number + "\n" + text);
    }

    private boolean filled(EditText editText, String value) {
        if (TextUtils.isEmpty(value))
            editText.setError(getString(R.string.requirefield));
        return !TextUtils.isEmpty(value);
    }

    private void send(String message) {
        // Null for a guest; a signed-in user sends a Bearer token.
        String auth = SharedClass.isLogin ? "Bearer " + userData.getToken() : null;
        ApiUtlis.getUserService().sendContactMessage(auth, message).enqueue(new Callback<StringResponse>() {
            @Override
            public void onResponse(Call<StringResponse> call, Response<StringResponse> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(view.getContext(), response.message(), Toast.LENGTH_SHORT).show();
                } else if (response.body().getValue()) {
                    // On success the data string is the text shown to the user.
                    Toast.makeText(view.getContext(), response.body().getData(), Toast.LENGTH_SHORT).show();
                    // The view may be unbound when the answer arrives; only the message is
                    // cleared, while name and phone stay.
                    if (msgText != null)
                        msgText.setText("");
                } else {
                    Toast.makeText(view.getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StringResponse> call, Throwable t) {
                Toast.makeText(view.getContext(), R.string.checkconnection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Highlights the menu entry while this screen is on top; onPause turns it back to black.
        textMenu.setTextColor(getResources().getColor(R.color.colorPrimary));
        HomeActivity.txtTitle.setText(getString(R.string.home_contact_us));
        // This screen has no filter, so the shared button is hidden.
        HomeActivity.Filter.setVisibility(View.GONE);
        SharedClass.back(view, getFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        textMenu.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
