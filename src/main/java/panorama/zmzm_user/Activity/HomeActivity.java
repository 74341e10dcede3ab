/*
 * Runs the main screen. onCreate takes the user and the sign-in flag from the intent, wires each
 * menu tab to put its fragment into home_container, and starts from the home fragment. Tab
 * fragments get the static userData and often their menu TextView through their constructors. The
 * public static views are shared with other classes, and bindStatics points them at this
 * activity's views at create and on every resume. Logout asks the server to end the session, then
 * clears the stored sign-in and starts LoginActivity on a fresh task.
 */
package panorama.zmzm_user.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Fragment.BloodBankFragment;
import panorama.zmzm_user.Fragment.ContactUsFragment;
import panorama.zmzm_user.Fragment.FavouriteFragment;
import panorama.zmzm_user.Fragment.HomeFragment;
import panorama.zmzm_user.Fragment.InboxFragment;
import panorama.zmzm_user.Fragment.MapFragment;
import panorama.zmzm_user.Fragment.MostWatchedFragment;
import panorama.zmzm_user.Fragment.NotificationFragment;
import panorama.zmzm_user.Fragment.OffersFragment;
import panorama.zmzm_user.Fragment.RequestService1Fragment;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.SimpleDataResponse.StringResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hub: a toolbar (title, blood bank, filter), a row of menu tabs and the fragment container.
 * Each tab replaces the home fragment on a single back-stack entry, so Back returns home.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * These views are reachable from other classes and hold the views of whichever HomeActivity
     * last ran bindStatics.
     */
    public static TextView txtTitle, ServiceRequest;
    public static View Filter, Blood;
    /**
     * Every HomeActivity shares this field. onCreate overwrites it from the data extra, which a
     * guest entry does not carry, and updateUserData replaces it.
     */
    private static UserData userData;

    public static void updateUserData(UserData data) {
        userData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        userData = (UserData) getIntent().getSerializableExtra("data");
        // A missing extra counts as signed out.
        SharedClass.isLogin = getIntent().getBooleanExtra("isLogin", false);
        TextView menuHome = findViewById(R.id.menuHome), menuMost = findViewById(R.id.menuMost),
                menuFavourite = findViewById(R.id.menuFavourite), menuOffers = findViewById(R.id.menuOffers),
                menuNotifications = findViewById(R.id.menuNotifications), menuInbox = findViewById(R.id.menuInbox),
                menuMap = findViewById(R.id.menuMap), menuContact = findViewById(R.id.menuContact);
        // Home clears the whole back stack, leaving the home fragment that onCreate added.
        menuHome.setOnClickListener(v -> getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE));
        // Listeners read the static userData only when tapped, so a later updateUserData reaches
        // fragments opened afterwards.
        menuMost.setOnClickListener(v -> show(new MostWatchedFragment(userData, menuMost)));
        menuFavourite.setOnClickListener(v -> {
            // Favourite, notifications and inbox open only when signed in; otherwise signedIn
            // shows SharedClass's dialog and nothing opens.
            if (signedIn()) show(new FavouriteFragment(userData, menuFavourite));
        });
        menuOffers.setOnClickListener(v -> show(new OffersFragment(menuOffers)));
        menuNotifications.setOnClickListener(v -> {
            if (signedIn()) show(new NotificationFragment(userData, menuNotifications));
        });
        menuInbox.setOnClickListener(v -> {
            if (signedIn()) show(new InboxFragment(menuInbox, userData));
        });
        menuMap.setOnClickListener(v -> show(new MapFragment(userData, menuMap, this)));
        menuContact.setOnClickListener(v -> show(new ContactUsFragment(userData, menuContact)));
        findViewById(R.id.menuRequest).setOnClickListener(v -> {
            RequestService1Fragment fragment = new RequestService1Fragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", userData);
            fragment.setArguments(bundle);
            // RequestService1Fragment sets no title of its own.
            txtTitle.setText(R.string.requestService);
            // Only this tab hides the filter here.
            Filter.setVisibility(View.GONE);
            show(fragment);
        });
        findViewById(R.id.blood).setOnClickListener(v -> show(new BloodBankFragment(userData)));
        View changePassword = findViewById(R.id.menuChangePassword), logout = findViewById(R.id.menuLogout);
        // Change password and logout appear only for a signed-in user.
        changePassword.setVisibility(SharedClass.isLogin ? View.VISIBLE : View.GONE);
        logout.setVisibility(SharedClass.isLogin ? View.VISIBLE : View.GONE);
        changePassword.setOnClickListener(v -> startActivity(new Intent(this, ChangePasswordActivity.class).putExtra("data", userData)));
        logout.setOnClickListener(v -> logout());
        // The statics are bound before the first fragment transaction, so they already point at
        // this layout's views.
        bindStatics();

        // A recreated screen starts again from home; a restored tab entry would bring back
        // fragments without their menu views.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Reordering lets the home fragment stay without a view when the blood bank opens at once.
        getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                .replace(R.id.home_container, new HomeFragment(userData, menuHome)).commit();
        // The shortcut goes through show, so its entry sits above the home replace queued just
        // before.
        if (getIntent().getBooleanExtra("openBloodBank", false))
            show(new BloodBankFragment(userData));
    }

    /**
     * Another HomeActivity (opened by the blood-bank shortcuts) may have taken the statics, so each
     * resume points them back at this screen's views before the fragments resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindStatics();
    }

    private void bindStatics() {
        txtTitle = findViewById(R.id.txtTitle);
        Filter = findViewById(R.id.filter);
        Blood = findViewById(R.id.blood);
        ServiceRequest = findViewById(R.id.menuRequest);
    }

    private boolean signedIn() {
        // When the flag is false, this shows SharedClass's dialog as well as returning false.
        if (!SharedClass.isLogin)
            SharedClass.setDialog(this);
        return SharedClass.isLogin;
    }

    private void show(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // popBackStack and commit are both queued on the same manager and run in that order, so
        // the pop finishes before the replace.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().setReorderingAllowed(true)
                .replace(R.id.home_container, fragment).addToBackStack(null).commit();
    }

    /**
     * The stored sign-in is dropped whatever the server answers, so an offline logout still works.
     */
    private void logout() {
        ApiUtlis.getUserService().logout("Bearer " + userData.getToken()).enqueue(new Callback<StringResponse>() {
            @Override
            public void onResponse(Call<StringResponse> call, Response<StringResponse> response) {
                signOut();
            }

            @Override
            public void onFailure(Call<StringResponse> call, Throwable t) {
                signOut();
            }
        });
    }

    private void signOut() {
        // This removes the three keys LoginActivity.storeLogin writes, so the next launch shows
        // the sign-in form.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                .remove("isLogin").remove("Token").remove("userID").apply();
        SharedClass.isLogin = false;
        userData = null;
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the task, so Back from the sign-in form
        // cannot return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
