/*
 * Shows the subcategories of one category in a two-column grid. It loads them page by page from
 * the server and asks for the next page when the user scrolls to the end. onCreate reads the
 * category id and user data from the intent, builds the adapter and service, requests page one,
 * then adds the scroll listener. The fields page, mLoading and previousDy are shared between the
 * request callback and that listener. While the activity is started, a receiver watches
 * connectivity and opens a blocking dialog when the connection drops; when user data is present,
 * the current location is also written into it and sent to the server.
 */
package panorama.zmzm_user.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Adapters.SubCategoryAdapter;
import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Classes.UserCurrentLocation;
import panorama.zmzm_user.Modules.LoginResponse.LoginResponse;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.SubCategoryResponse.Category;
import panorama.zmzm_user.Modules.SubCategoryResponse.SubCategoryResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoryActivity extends AppCompatActivity {
    @BindView(R.id.subcategory)
    RecyclerView subcategory;
    @BindView(R.id.categoryToolbar)
    Toolbar categoryToolbar;
    @BindView(R.id.categoryProgress)
    AVLoadingIndicatorView categoryProgress;
    /**
     * Holds every subcategory loaded so far. The adapter is built on this list and refreshed after
     * each change, and the list is cleared only when page one arrives.
     */
    private List<Category> subcategoryList = new ArrayList<>();
    private SubCategoryAdapter subCategoryAdapter;
    /**
     * Number of the next page to request. It starts at 1 and grows by one only after a successful
     * answer, so a page that failed is requested again with the same number. Values above 1 tell
     * the scroll listener that the first page has arrived.
     */
    private int page = 1;
    /**
     * previousDy holds the dy of the last scroll event that reached the end of the list.
     */
    private int idCategory, previousDy = 0;
    /**
     * Set in initcomponent, which must run before startResponse uses it.
     */
    private UserService userService;
    /**
     * Last connectivity state the receiver saw; the dialog's try-again button closes the dialog
     * only while this is true.
     */
    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;
    /**
     * Holds the grid manager, typed by its base class, so findLastVisibleItemPosition is at hand
     * for the scroll listener.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Set when a next-page request starts and cleared when its answer arrives, so a page that
     * failed can be asked for again.
     */
    private boolean mLoading = false;
    /**
     * Read from the intent extras and null when none were passed; its token authorizes the
     * requests of a logged-in user.
     */
    private UserData userData;
    private Location defaultLocation;

    /**
     * Registers the connectivity receiver for the started lifetime; onStop unregisters it, so each
     * start must be paired with a stop.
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
     * Builds a full-width dialog with a transparent background that the back key and outside taps
     * cannot close. Try again closes it only if the receiver last saw a connection, so it stays up
     * while the network is down; cancel closes it and finishes the activity.
     */
    private void openNetworkDialog() {
        // Kept in the field so the receiver can tell whether a dialog is still showing.
        final Dialog dialog = networkDialog = new Dialog(this);
        dialog.setContentView(R.layout.connection_dialog);
        Button tryAgain = dialog.findViewById(R.id.tryagain);
        Button cancel = dialog.findViewById(R.id.cancel);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.copyFrom(dialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(windowParams);
        tryAgain.setOnClickListener(view -> {
            if (connection)
                dialog.dismiss();
        });
        cancel.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshed on every broadcast, also when connected, so the try-again button sees the
            // current state.
            connection = PrefUtils.isConnected(context);
            // A broadcast that reports no connection opens the dialog unless it is already showing.
            if (!connection && (networkDialog == null || !networkDialog.isShowing())) {
                openNetworkDialog();
            }
        }

    };

    /**
     * The order matters: getData fills idCategory and userData before initcomponent hands userData
     * to the adapter and creates userService, which startResponse needs. The scroll listener is
     * added last, after page one was requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        ButterKnife.bind(this);
        setToolBar();
        getData();
        initcomponent();
        startResponse();
        recyclerViewScroll();
    }

    /**
     * Adds a custom bar to the toolbar. Its back arrow finishes the activity and its blood-bank
     * button opens HomeActivity.
     */
    private void setToolBar() {
        setSupportActionBar(categoryToolbar);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.main_bar, null);
        categoryToolbar.addView(customView);
        ImageView back = customView.findViewById(R.id.back);
        TextView title = customView.findViewById(R.id.title);
        title.setText(getString(R.string.subCategory));
        back.setOnClickListener(v -> finish());

        RelativeLayout blood = customView.findViewById(R.id.bloodBank);
        blood.setVisibility(View.VISIBLE);
        // Opens HomeActivity with the current user data, the login state and openBloodBank set to
        // true, in a new task.
        blood.setOnClickListener(v -> {
            Intent intent = new Intent(SubCategoryActivity.this, HomeActivity.class);
            intent.putExtra("data", userData);
            intent.putExtra("isLogin", SharedClass.isLogin);
            intent.putExtra("openBloodBank", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    /**
     * Requests the current page of idCategory, with the user's token when logged in and without it
     * otherwise. Every outcome hides the progress view and clears mLoading so scrolling can ask
     * again. Only a successful answer whose value is true changes the list and page.
     */
    private void startResponse() {
        Call<SubCategoryResponse> call;
        if (SharedClass.isLogin) {
            call = userService.SUB_CATEGORY_RESPONSE_CALL(idCategory, page, "bearer " + userData.getToken());
        } else {
            call = userService.SUB_CATEGORY_RESPONSE_CALL(idCategory, page);
        }
        call.enqueue(new Callback<SubCategoryResponse>() {
            @Override
            public void onResponse(Call<SubCategoryResponse> call, Response<SubCategoryResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        // A page-one answer replaces the list instead of adding to it.
                        if (page == 1)
                            subcategoryList.clear();
                        page++;
                        mLoading = false;
                        subcategoryList.addAll(response.body().getData().getCategories());
                        subCategoryAdapter.notifyDataSetChanged();
                        // After the first page, page is 2, so this scrolls to the top only once;
                        // later pages keep the scroll position.
                        if (page == 2)
                            subcategory.smoothScrollToPosition(0);
                        categoryProgress.setVisibility(View.GONE);
                    } else {
                        mLoading = false;
                        Toast.makeText(SubCategoryActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        categoryProgress.setVisibility(View.GONE);
                    }
                } else {
                    mLoading = false;
                    categoryProgress.setVisibility(View.GONE);
                    Toast.makeText(SubCategoryActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SubCategoryResponse> call, Throwable t) {
                mLoading = false;
                Toast.makeText(SubCategoryActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                categoryProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wires the service, adapter and two-column grid, then reads the current location. For a user
     * passed in, the location is copied into userData, handed to HomeActivity and sent to the
     * server. The answer to that request only produces a toast on failure.
     */
    private void initcomponent() {
        userService = ApiUtlis.getUserService();
        subCategoryAdapter = new SubCategoryAdapter(subcategoryList, this, userData);
        layoutManager = new GridLayoutManager(this, 2);
        subcategory.setLayoutManager(layoutManager);
        subcategory.setAdapter(subCategoryAdapter);
        UserCurrentLocation userCurrentLocation = new UserCurrentLocation(this);
        defaultLocation = userCurrentLocation.getCurrentLocation();
        if (userData != null) {
            userData.setLat(defaultLocation.getLatitude());
            userData.setLng(defaultLocation.getLongitude());
            HomeActivity.updateUserData(userData);
            ApiUtlis.getUserService().updateUserLocation("Bearer " + userData.getToken(), userData.getLat(), userData.getLng()).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (!response.isSuccessful()) {
                        Toast.makeText(SubCategoryActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    Toast.makeText(SubCategoryActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reads idCategory and userdata from the extras. Without extras, both keep their defaults, 0
     * and null, and Bundle.getInt also gives 0 when only that key is absent.
     */
    private void getData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (!extras.isEmpty()) {
                idCategory = extras.getInt("idCategory");
                userData = (UserData) extras.get("userdata");
            }
        }
    }

    private void recyclerViewScroll() {
        // Loads the next page once the last item is reached while scrolling down
        subcategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 20 items loaded and item 19 the last one visible, 19 >= 19
                // marks the end of the list.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!mLoading) {
                    // page > 1 keeps the listener idle until page one has arrived, since onCreate
                    // already requested it.
                    if (lastVisibleItem >= totalItemCount - 1 && page > 1) {
                        // A request starts only when this scroll's dy is not smaller than the
                        // recorded one. For example, with previousDy 0 a dy of 15 loads and
                        // records 15.
                        if (dy >= previousDy) {
                            mLoading = true;
                            startResponse();
                            previousDy = dy;
                            categoryProgress.setVisibility(View.VISIBLE);
                        } else {
                            previousDy = dy;
                        }
                    }
                }
            }
        });
    }

}
