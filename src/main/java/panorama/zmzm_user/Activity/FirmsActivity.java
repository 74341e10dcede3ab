/*
 * Shows firms in a two-column staggered grid, fetched page by page from a remote service in one of
 * three modes chosen by the launching intent's extras: a subcategory's firms when idSubCategory is
 * non-zero, otherwise top rated or most viewed. onCreate reads the extras, builds the adapter over
 * the shared firmList and requests page 1, then a scroll listener requests each further page once
 * the end of the grid is reached. Every successful answer clears the list on page 1, appends the
 * returned firms, advances page and refreshes the adapter. While the screen is started, a
 * connectivity receiver opens a blocking dialog whenever the network is reported lost. When
 * SharedClass.isLogin is set, each request carries a bearer token taken from userData.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Adapters.FirmsAdapter;
import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.GetFirmsResponses.Firm;
import panorama.zmzm_user.Modules.GetFirmsResponses.GetFirmsResponse;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The three view fields are filled by ButterKnife.bind in onCreate, so they are null before that
 * call.
 */
public class FirmsActivity extends AppCompatActivity {
    @BindView(R.id.firmsToolbar)
    Toolbar firmsToolbar;
    @BindView(R.id.firmsRecycler)
    RecyclerView firmsRecycler;
    /**
     * Static so that notifyLike can reach them without an instance; each onCreate replaces both,
     * so they always point at the most recently created screen, and its onDestroy clears them.
     */
    static FirmsAdapter firmsAdapter;
    static List<Firm> firmList;
    @BindView(R.id.homeProgress)
    AVLoadingIndicatorView homeProgress;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Non-zero selects the subcategory mode; it stays 0 when the extra is absent.
     */
    int idSubCategory;
    /**
     * Only consulted when idSubCategory is 0, choosing top rated over most viewed.
     */
    private boolean topRatings;
    /**
     * Number of the next page to request; it is incremented only after a successful answer whose
     * value is true, so page > 1 means at least one page has been shown.
     */
    private int page = 1;
    /**
     * Vertical scroll delta from the last onScrolled call that reached the direction check, used
     * to tell whether the user keeps scrolling down.
     */
    int previousDy = 0;
    /**
     * Set before a scroll-triggered request and cleared when its answer arrives, so at most one
     * such request is started at a time and a page that failed can be asked for again.
     */
    private boolean mLoading = false;
    UserService userService;
    UserData userData;
    /**
     * Written by the receiver on each broadcast and read by the dialog's try-again button.
     */
    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;
    /**
     * Title view inside the custom toolbar layout; setToolBar sets it to the firms text and
     * onCreate overwrites it in the top rated and most viewed modes.
     */
    TextView title;
@Override
protected void onStart() {
    super.onStart();
    // Registered here and unregistered in onStop, so broadcasts are handled only while the screen
    // is started; the two calls must stay paired, because unregistering a receiver that is not
    // registered throws IllegalArgumentException.
    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(networkStateReceiver, intentFilter);
}

    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connection = PrefUtils.isConnected(context);
            // Regaining the connection does not close an open dialog; the user must press try
            // again, which then succeeds because connection is true.
            if (!connection && (networkDialog == null || !networkDialog.isShowing())) {
                openNetworkDialog();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer FirmsActivity may already have replaced the statics; comparing with this
        // screen's adapter clears them only when they still belong to this screen, leaving a newer
        // screen's list intact.
        if (firmsRecycler.getAdapter() == firmsAdapter) {
            firmsAdapter = null;
            firmList = null;
        }
    }

    private void openNetworkDialog() {
        // Stored in networkDialog so the receiver can check whether it is still showing.
        Dialog dialog = networkDialog = new Dialog(this);
        dialog.setContentView(R.layout.connection_dialog);
        Button tryagain = dialog.findViewById(R.id.tryagain);
        Button cancel = dialog.findViewById(R.id.cancel);
        // Back and outside touches cannot close the dialog, so only the two buttons leave it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current window attributes are copied first so that only the width changes.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        tryagain.setOnClickListener(v -> {
            // Does nothing while the last broadcast reported no connection, so the dialog stays
            // open.
            if (connection)
                dialog.dismiss();
        });
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            // Cancelling closes both the dialog and the screen.
            finish();
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firms);
        ButterKnife.bind(this);
        // The list must exist before initcomponent hands it to the adapter; the adapter, the
        // callbacks and notifyLike then share this one list object.
        firmList = new ArrayList<>();
        setToolBar();
        // getData must run before initcomponent, which passes userData to the adapter, and before
        // the mode checks below.
        getData();
        // Creates userService, so it must precede every request below.
        initcomponent();
        // idSubCategory takes precedence: with idSubCategory 5 and topRatings true, the
        // subcategory request is sent and the title keeps the firms text.
        if (idSubCategory != 0)
            startResponse();
        else if (topRatings) {
            getTopRated();
            title.setText(getString(R.string.top_rated));
        } else {
            getMostWatched();
            title.setText(getString(R.string.most));
        }

        recyclerViewScroll();
    }

    private void setToolBar() {
        setSupportActionBar(firmsToolbar);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added to the toolbar as an extra child view.
        View customNavView = inflater.inflate(R.layout.main_bar, null);
        firmsToolbar.addView(customNavView);
        ImageView back = customNavView.findViewById(R.id.back);
        title = customNavView.findViewById(R.id.title);
        title.setText(getString(R.string.firms));
        back.setOnClickListener(v -> finish());
        RelativeLayout bloodBank = customNavView.findViewById(R.id.bloodBank);
        bloodBank.setVisibility(View.VISIBLE);
        // Opens HomeActivity asking it to show the blood bank, passing the user data and login
        // flag; userData is read at click time and is null when the extra was absent.
        bloodBank.setOnClickListener(v->{
            Intent intent = new Intent(this,HomeActivity.class);
            intent.putExtra("data",userData);
            intent.putExtra("isLogin",SharedClass.isLogin);
            intent.putExtra("openBloodBank",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

    }

    private void initcomponent() {
        userService = ApiUtlis.getUserService();
        firmsAdapter = new FirmsAdapter(firmList, this, userData);
        // Two vertical spans; the scroll listener reads exactly two entries from
        // findLastVisibleItemPositions, so changing the span count means changing that check too.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        firmsRecycler.setLayoutManager(layoutManager);
        firmsRecycler.setAdapter(firmsAdapter);
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        // Missing or empty extras leave idSubCategory 0, topRatings false and userData null, which
        // selects the most viewed mode.
        if (bundle != null && !bundle.isEmpty()) {
            idSubCategory = bundle.getInt("idSubCategory", 0);
            topRatings = bundle.getBoolean("topRatings", false);
            userData = (UserData) bundle.get("userdata");
        }
    }

    /**
     * Sets the like state of one item in the list of the most recently created screen and redraws
     * the whole grid; it does nothing when no screen holds the list, and a position outside the
     * list makes List.get throw IndexOutOfBoundsException.
     */
    public static void notifyLike(int postion, int like) {
        if (firmList != null) {
            firmList.get(postion).setIsLike(like);
            firmsAdapter.notifyDataSetChanged();

        }
    }

    private void startResponse() {
        // When logged in the token is sent with a "bearer " prefix, so userData must then be
        // non-null; when logged out null is passed in its place.
        if (SharedClass.isLogin)
            userService.GetFirms(idSubCategory, page, "bearer " + userData.getToken()).enqueue(new Callback<GetFirmsResponse>() {
                @Override
                public void onResponse(Call<GetFirmsResponse> call, Response<GetFirmsResponse> response) {
                    // Runs for every answer, including errors, so the indicator hides and the next
                    // scroll can request again.
                    homeProgress.smoothToHide();
                    mLoading = false;
                    if (response.isSuccessful()) {
                        // A false value means the server refused the request: its message is shown
                        // and page is not advanced, so the same page is asked for again.
                        if (response.body().getValue()) {
                            // Page 1 replaces whatever the list holds; later pages append to it.
                            if (page == 1)
                                firmList.clear();
                            page++;
                            firmList.addAll(response.body().getData().getFirms());
                            firmsAdapter.notifyDataSetChanged();
                            // page is 2 only right after the first page arrived (1 incremented to
                            // 2), so the grid returns to the top only after the first load.
                            if (page == 2)
                                firmsRecycler.smoothScrollToPosition(0);
                        } else
                            Toast.makeText(FirmsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(FirmsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // page is left unchanged here, so the next scroll asks for the same page again.
                @Override
                public void onFailure(Call<GetFirmsResponse> call, Throwable t) {
                    mLoading = false;
                    Toast.makeText(FirmsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                    homeProgress.smoothToHide();
                }
            });
        else
            userService.GetFirms(idSubCategory, page, null).enqueue(new Callback<GetFirmsResponse>() {
                @Override
                public void onResponse(Call<GetFirmsResponse> call, Response<GetFirmsResponse> response) {
                    homeProgress.smoothToHide();
                    mLoading = false;
                    if (response.isSuccessful()) {
                        if (response.body().getValue()) {
                            if (page == 1)
                                firmList.clear();
                            page++;

                            firmList.addAll(response.body().getData().getFirms());
                            firmsAdapter.notifyDataSetChanged();
                            if (page == 2)
                                firmsRecycler.smoothScrollToPosition(0);
                        } else
                            Toast.makeText(FirmsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(FirmsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<GetFirmsResponse> call, Throwable t) {
                    mLoading = false;
                    Toast.makeText(FirmsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                    homeProgress.smoothToHide();
                }
            });
    }

    /**
     * Same callback flow as startResponse, against the most viewed endpoint; logged-out requests
     * use the overload without a token argument.
     */
    private void getMostWatched() {
        if (SharedClass.isLogin)
            userService.getMostViewed(page, "bearer " + userData.getToken()).enqueue(new Callback<GetFirmsResponse>() {
                @Override
                public void onResponse(Call<GetFirmsResponse> call, Response<GetFirmsResponse> response) {
                    homeProgress.smoothToHide();
                    mLoading = false;
                    if (response.isSuccessful()) {
                        if (response.body().getValue()) {
                            if (page == 1)
                                firmList.clear();
                            page++;
                            firmList.addAll(response.body().getData().getFirms());
                            firmsAdapter.notifyDataSetChanged();
                            if (page == 2)
                                firmsRecycler.smoothScrollToPosition(0);

                        } else
                            Toast.makeText(FirmsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(FirmsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<GetFirmsResponse> call, Throwable t) {
                    mLoading = false;
                    Toast.makeText(FirmsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                    homeProgress.smoothToHide();
                }
            });
        else
            userService.getMostViewed(page).enqueue(new Callback<GetFirmsResponse>() {
                @Override
                public void onResponse(Call<GetFirmsResponse> call, Response<GetFirmsResponse> response) {
                    homeProgress.smoothToHide();
                    mLoading = false;
                    if (response.isSuccessful()) {
                        if (response.body().getValue()) {
                            if (page == 1)
                                firmList.clear();
                            page++;

                            firmList.addAll(response.body().getData().getFirms());
                            firmsAdapter.notifyDataSetChanged();
                            if (page == 2)
                                firmsRecycler.smoothScrollToPosition(0);
                        } else
                            Toast.makeText(FirmsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(FirmsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<GetFirmsResponse> call, Throwable t) {
                    mLoading = false;
                    Toast.makeText(FirmsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                    homeProgress.smoothToHide();

                }
            });
    }

    /**
     * Same callback flow as startResponse, against the top rated endpoint; logged-out requests use
     * the overload without a token argument.
     */
    private void getTopRated() {
        if (SharedClass.isLogin)
            userService.getTopRated(page, "bearer " + userData.getToken()).enqueue(new Callback<GetFirmsResponse>() {
                @Override
                public void onResponse(Call<GetFirmsResponse> call, Response<GetFirmsResponse> response) {
                    homeProgress.smoothToHide();
                    mLoading = false;
                    if (response.isSuccessful()) {
                        if (response.body().getValue()) {
                            if (page == 1)
                                firmList.clear();
                            page++;

                            firmList.addAll(response.body().getData().getFirms());
                            firmsAdapter.notifyDataSetChanged();
                            if (page == 2)
                                firmsRecycler.smoothScrollToPosition(0);
                        } else
                            Toast.makeText(FirmsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(FirmsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<GetFirmsResponse> call, Throwable t) {
                    mLoading = false;
                    Toast.makeText(FirmsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                    homeProgress.smoothToHide();
                }
            });
        else
            userService.getTopRated(page).enqueue(new Callback<GetFirmsResponse>() {
                @Override
                public void onResponse(Call<GetFirmsResponse> call, Response<GetFirmsResponse> response) {
                    homeProgress.smoothToHide();
                    mLoading = false;
                    if (response.isSuccessful()) {
                        if (response.body().getValue()) {
                            if (page == 1)
                                firmList.clear();
                            page++;
                            firmList.addAll(response.body().getData().getFirms());
                            firmsAdapter.notifyDataSetChanged();
                            if (page == 2)
                                firmsRecycler.smoothScrollToPosition(0);
                        } else
                            Toast.makeText(FirmsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(FirmsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<GetFirmsResponse> call, Throwable t) {
                    mLoading = false;
                    Toast.makeText(FirmsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                    homeProgress.smoothToHide();
                }
            });
    }

    private void recyclerViewScroll() {
        firmsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Counts the items the adapter currently reports, which are the firms loaded so
                // far.
                int totalItemCount = layoutManager.getItemCount();
                // Passing null makes the layout manager allocate a new array with one entry per
                // span, here indexes 0 and 1.
                int[] lastVisible = layoutManager.findLastVisibleItemPositions(null);
                // With 20 items loaded, a request starts once either column's last visible
                // position reaches 18 or 19; while mLoading is set, onScrolled calls skip the
                // check entirely.
                if (!mLoading) {
                    // Holds once the last row (either column) is visible. page > 1 waits until the
                    // first page has arrived.
                    if (Math.max(lastVisible[0], lastVisible[1]) >= totalItemCount - 2 && page > 1) {

                        // only load the next page while scrolling down
                        if (dy >= previousDy) {
                            // Set before the request so further scroll events are ignored until a
                            // callback clears it.
                            mLoading = true;
                            // previousDy follows dy in both branches: with previousDy 12, a dy of
                            // 8 loads nothing and stores 8, and the next dy of 8 or more starts
                            // the request.
                            previousDy = dy;
                            homeProgress.setVisibility(View.VISIBLE);
                            // Repeats the mode choice from onCreate so later pages come from the
                            // same endpoint as the first.
                            if (idSubCategory != 0)
                                startResponse();
                            else if (topRatings) {
                                getTopRated();
                            } else
                                getMostWatched();
                        } else previousDy = dy;
                    }


                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
