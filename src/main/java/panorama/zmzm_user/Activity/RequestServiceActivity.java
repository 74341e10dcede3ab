/*
 * Shows the services of one sub-category, taken from the launching intent, in a four-column grid.
 * Its adapter also receives the request button, the selected-count label, the city and
 * sub-category ids and the user data. onCreate binds views, builds the adapter and starts the
 * request in getData, then sets the layout manager and a custom toolbar. The response appends to
 * serviceList, which the adapter shares, and then notifies the adapter. A connectivity receiver,
 * active from onStart to onStop, shows a blocking dialog while offline.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import panorama.zmzm_user.Adapters.SelectServiceAdapter;
import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.ResponseServices.Datum;
import panorama.zmzm_user.Modules.ResponseServices.ResponseServices;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestServiceActivity extends AppCompatActivity {

    @BindView(R.id.recyclerServices)
    RecyclerView recyclerServices;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Not bound by ButterKnife; setToolbar assigns it from the inflated bar.
     */
    TextView txtTitle;
    @BindView(R.id.servicesLayout)
    LinearLayout servicesLayout;
    @BindView(R.id.homeProgress)
    AVLoadingIndicatorView homeProgress;
    @BindView(R.id.requestService)
    Button requestService;

    @BindView(R.id.selectedServicesNumber)
    TextView selectedServicesNumber;
    private UserService userService;
    /**
     * Created in initView and handed to the adapter as the same list object. callServices appends
     * to it, so replacing the field would detach it from the adapter.
     */
    private List<Datum> serviceList;

    /**
     * Read from the "sub_category_id" extra. Bundle.getInt gives 0 when the key is absent, and
     * that 0 is still sent to getServices.
     */
    private int SubCategoryId;
    private SelectServiceAdapter mServiceAdapter;
    /**
     * Written only by the receiver and false until the first broadcast; the try-again button reads
     * it.
     */
    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;


    /**
     * Refreshes connection on each connectivity broadcast and opens the dialog only when offline
     * and none is showing.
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
     * Registering here pairs with unregistering in onStop, so the receiver is active only while
     * the screen is visible.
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
     * Non-cancelable and full width. Try again closes it only while connection is true; cancel
     * also finishes the activity.
     */
    private void openNetworkDialog() {
        Dialog dialog = networkDialog = new Dialog(this);
        dialog.setContentView(R.layout.connection_dialog);
        Button dialogButton = dialog.findViewById(R.id.tryagain);
        Button cancelBtn = dialog.findViewById(R.id.cancel);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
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
     * initView must run before getData, which uses serviceList and userService. Without intent
     * extras, no adapter is built and no request starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_service);
        ButterKnife.bind(this);
        initView();
        getData();
        setRecycler();
        setToolbar();
    }

    private void initView() {
        userService = ApiUtlis.getUserService();
        serviceList = new ArrayList<>();
    }

    private void getData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int cityId = extras.getInt("city_id");
            SubCategoryId = extras.getInt("sub_category_id");
           // extras.get returns the stored object, giving null when "data" is absent; a value of
           // another type makes the cast throw ClassCastException.
           UserData data= (UserData) extras.get("data");
            // The adapter is created only here, so callServices, which notifies it, starts only
            // once it exists.
            mServiceAdapter = new SelectServiceAdapter(this,serviceList,requestService,cityId,SubCategoryId,data,selectedServicesNumber);
            recyclerServices.setAdapter(mServiceAdapter);
            callServices();
        }
    }

    private void setRecycler() {
        // Four vertical columns; setHasFixedSize tells RecyclerView that item changes do not alter
        // its own size.
        recyclerServices.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerServices.setHasFixedSize(true);
    }

    /**
     * Every outcome hides homeProgress. Only a successful response with value true appends data
     * and refreshes the grid. The others show a toast with the server message, the HTTP reason or
     * a fixed connection string.
     */
    private void callServices() {
        userService.getServices(SubCategoryId).enqueue(new Callback<ResponseServices>() {
            @Override
            public void onResponse(@NotNull Call<ResponseServices> call, @NotNull Response<ResponseServices> response) {
                if (response.isSuccessful()) {
                    // An empty body makes requireNonNull throw NullPointerException here instead
                    // of continuing.
                    if (Objects.requireNonNull(response.body()).getValue()) {
                        homeProgress.smoothToHide();
                        serviceList.addAll(response.body().getData());
                        mServiceAdapter.notifyDataSetChanged();
                    } else {
                        homeProgress.smoothToHide();
                        Toast.makeText(RequestServiceActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    homeProgress.smoothToHide();
                    Toast.makeText(RequestServiceActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseServices> call, @NotNull Throwable t) {
                homeProgress.smoothToHide();
                Toast.makeText(RequestServiceActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Inflates main_bar without a parent and adds it as a child of the toolbar. The title is set
     * here, and the back image finishes the activity.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.main_bar, null);
        ImageView backImg = customView.findViewById(R.id.back);
        txtTitle = customView.findViewById(R.id.title);
        txtTitle.setText(getString(R.string.requestService));
        toolbar.addView(customView);
        backImg.setOnClickListener(v -> finish());
    }

    @OnClick(R.id.requestService)
    public void onViewClicked() {


    }
}
