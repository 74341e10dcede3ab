/*
 * Lists service providers for a city and subcategory, loading them from the server one page at a
 * time. onCreate reads the intent extras, builds the adapter over servicesList and requests the
 * first page. Each successful answer appends to that list and advances the page counter, and a
 * scroll listener asks for the next page once the last row is visible. The mLoading flag is set by
 * the listener and cleared on every callback path, so scrolling cannot start a second request
 * while one is in flight. While the screen is started, a connectivity receiver opens a blocking
 * dialog whenever the network drops.
 */
package panorama.zmzm_user.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Adapters.AvailableServiceAdapter;
import panorama.zmzm_user.Adapters.InboxAdapter;
import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.ResponseServicesChats.Chat;
import panorama.zmzm_user.Modules.ResponseServicesChats.ResponseServicesChats;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvailableServicesActivity extends AppCompatActivity {

    @BindView(R.id.toggle)
    LabeledSwitch toggle;
    @BindView(R.id.providersRecycler)
    RecyclerView providersRecycler;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    TextView txtTitle;
    @BindView(R.id.homeProgress)
    AVLoadingIndicatorView homeProgress;
    private UserService userService;
    /**
     * totalPages stays 0 until the first successful response, so the scroll listener's check page
     * <= totalPages blocks every scroll request before that answer.
     */
    private int CityId, subCat,totalPages;
    private String services;
    private AvailableServiceAdapter mServiceAdapter;
    private List<Chat> servicesList;
    private InboxAdapter mInboxAdapter;
    private UserData userData;
    private LinearLayoutManager layoutManager;
    /**
     * Set by the scroll listener when it starts a request and cleared when the answer arrives;
     * while it is true, scrolling starts no request.
     */
    private boolean mLoading = false;
    /**
     * Holds the dy of the last scroll event seen at the end of the list while no request was
     * pending; a new request starts only if the next dy is at least this value.
     */
    private int previousDy = 0;
    /**
     * The page to request next. While it is 1 the next successful response replaces the list;
     * after each success it grows by one.
     */
    private int page = 1;


    /**
     * Only the network receiver writes this; the dialog's Try again button reads it to decide
     * whether to close.
     */
    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;

    /**
     * Runs on every connectivity broadcast. It stores the result in connection, which the dialog's
     * Try again button reads, and opens the dialog on a broadcast that reports no connection unless
     * it is already showing.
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
        // receiver runs only while the screen is started and unregisterReceiver never meets a
        // receiver that is not registered.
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
        // The local variable and the field point to the same new dialog, so the receiver's
        // isShowing check and the button lambdas use the same instance.
        Dialog networkDialog = this.networkDialog = new Dialog(this);
        networkDialog.setContentView(R.layout.connection_dialog);
        Button tryAgain = networkDialog.findViewById(R.id.tryagain);
        Button cancel = networkDialog.findViewById(R.id.cancel);
        // Because it is not cancelable, back and outside touches do nothing, and only the two
        // buttons can close it.
        networkDialog.setCancelable(false);
        // get window from dialog
        networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The current attributes are copied first so the other window settings are kept and only
        // the width changes, making the dialog fill the screen horizontally.
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        // copy current attributes to the new one
        lWindowParams.copyFrom(networkDialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //set the new window attributes to the dialog
        networkDialog.getWindow().setAttributes(lWindowParams);
        tryAgain.setOnClickListener(v -> {
            // connection changes only when a broadcast arrives, so the dialog closes only after
            // the receiver has seen the network return; until then the press does nothing.
            if (connection) {
                networkDialog.dismiss();
            }
        });
        cancel.setOnClickListener(v -> {
            networkDialog.dismiss();
            // Cancel closes the whole screen, not just the dialog.
            finish();
        });
        networkDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_services);
        ButterKnife.bind(this);

        // Order matters: initView must create the service and the list before getData builds the
        // adapter and starts the first request, and setRecycler must create layoutManager before
        // the scroll listener reads it.
        initView();

        setToolbar();

        getData();

        setRecycler();

        recyclerScroll();
    }

    private void initView() {
        userService = ApiUtlis.getUserService();

        servicesList = new ArrayList<>();
    }

    private void getData() {

        Bundle bundle = getIntent().getExtras();
        // Without extras no adapter is set and no request is made, so the list stays empty.
        if (bundle != null) {

            CityId = bundle.getInt("city_id");
            subCat = bundle.getInt("subCat");
            services = bundle.getString("services");
            userData = (UserData) bundle.get("data");
            /*set adapter after getting user data*/
            if (SharedClass.isLogin) {
                // The token is read from userData only for a logged-in user; otherwise the adapter
                // is built without one.
                mServiceAdapter = new AvailableServiceAdapter(servicesList, AvailableServicesActivity.this, userData.getToken());
            } else {
                mServiceAdapter = new AvailableServiceAdapter(servicesList, AvailableServicesActivity.this);
            }
            providersRecycler.setAdapter(mServiceAdapter);

            // page is still 1 here, so the first answer clears the list before filling it.
            callServices();
        }


    }

    private void setRecycler() {
        layoutManager = new LinearLayoutManager(this);
        providersRecycler.setLayoutManager(layoutManager);
        providersRecycler.setHasFixedSize(true);
    }

    private void callServices() {

        // Sends the current page number. On Android, Retrofit runs these callbacks on the main
        // thread, so they can change the list, the adapter and the views directly.
        userService.getServicesChats(CityId, subCat, services, page)
                .enqueue(new Callback<ResponseServicesChats>() {
                    @Override
                    public void onResponse(Call<ResponseServicesChats> call, Response<ResponseServicesChats> response) {
                        if (response.isSuccessful()) {
                            // A successful HTTP answer can still carry value false; in that case
                            // the server's msg is shown instead of data.
                            if (response.body().getValue()) {
                                // Only the page-1 answer replaces the list; later pages are
                                // appended. Example with totalPages 3: page goes 1→2, 2→3, 3→4,
                                // and then 4 <= 3 fails, so scrolling stops asking.
                                if (page == 1) {
                                    servicesList.clear();
                                }
                                totalPages = response.body().getData().getPaginate().getTotalPages();
                                page++;
                                // Clearing mLoading lets the scroll listener request the next
                                // page.
                                mLoading = false;
                                servicesList.addAll(response.body().getData().getChats());
                                mServiceAdapter.notifyDataSetChanged();
                                homeProgress.smoothToHide();
                            } else {
                                // The page counter is not advanced on this path or the two below,
                                // so the next scroll to the end asks for the same page again.
                                mLoading = false;
                                homeProgress.smoothToHide();
                                Toast.makeText(AvailableServicesActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            // response.message() is the HTTP status text, shown when the server
                            // answers with an error code.
                            mLoading = false;
                            homeProgress.smoothToHide();
                            Toast.makeText(AvailableServicesActivity.this, response.message(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseServicesChats> call, Throwable t) {
                        // Each failure path also clears mLoading and hides the spinner; otherwise
                        // scrolling could never start another request.
                        mLoading = false;
                        homeProgress.smoothToHide();
                        Toast.makeText(AvailableServicesActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

                    }
                });

    }

    private void recyclerScroll() {
        //Add Scroll Listener for pagination
        providersRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int currentItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!mLoading) {
                    // The end counts as reached when the last visible position is the last item;
                    // for example, with 10 items, position 9 qualifies.
                    if (lastVisibleItem >= currentItemCount -1 && page <= totalPages) {
                        /**scroll down*/
                        if (dy >= previousDy) {
                            // Set only when a request starts, so no second request can start
                            // before this one is answered.
                            mLoading = true;
                            previousDy = dy;
                            callServices();
                        }

                        /**scroll up*/
                        else {
                            // A smaller dy is only recorded. Example: after a request at dy 12, a
                            // later dy of 4 stores 4 without a request, and the next dy of 4 or
                            // more starts one.
                            previousDy = dy;
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent because it is added to the toolbar by hand a few
        // lines below.
        @SuppressLint("InflateParams") View customView = inflater.inflate(R.layout.main_bar, null);

        ImageView btnBack = customView.findViewById(R.id.back);
        txtTitle = customView.findViewById(R.id.title);
        txtTitle.setText(getString(R.string.servicesss));
        toolbar.addView(customView);

        // Back only finishes this screen.
        btnBack.setOnClickListener(v -> finish());

        RelativeLayout home = customView.findViewById(R.id.bloodBank);
        home.setVisibility(View.VISIBLE);
        // Opens HomeActivity in a new task, passing the user data, the login flag and
        // openBloodBank set to true.
        home.setOnClickListener(v -> {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("data", userData);
            intent.putExtra("isLogin", SharedClass.isLogin);
            intent.putExtra("openBloodBank", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });


    }

}
