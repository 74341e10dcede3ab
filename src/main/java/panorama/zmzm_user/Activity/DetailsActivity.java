/*
 * Shows one firm's detail page, fetched by id from the extras. getIntentData picks the entry path
 * (notification token, stored token, passed user data or anonymous), and getUser loads the user
 * before callFirm when a token is all it has. When the firm arrives, setFirmData fills the
 * gallery, hours, contact row and lists, and for a logged-in user prefetches the chat ids. Later
 * taps use the stored firm and user data to like the firm, post a rating and comment, open chat,
 * share, dial or open outside pages. A connectivity receiver, live between onStart and onStop,
 * raises a blocking dialog when the network drops.
 */
package panorama.zmzm_user.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shuhart.bubblepagerindicator.BubblePageIndicator;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import panorama.zmzm_user.Adapters.FeatureDetailsAdapter;
import panorama.zmzm_user.Adapters.GalleryAdapter;
import panorama.zmzm_user.Adapters.OffersDetailsAdapter;
import panorama.zmzm_user.Adapters.ServicesAdapter;
import panorama.zmzm_user.Adapters.SuggestionAdapter;
import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.AddCommentResponse.AddCommentResponse;
import panorama.zmzm_user.Modules.FavouriteResponse.FavouriteResponse;
import panorama.zmzm_user.Modules.FirmsModule.Firm;
import panorama.zmzm_user.Modules.FirmsModule.Gallery;
import panorama.zmzm_user.Modules.LoginResponse.LoginResponse;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.ResponseCheckChat.ResponseCheckChat;
import panorama.zmzm_user.Modules.ResponseSingleFirm.ResponseSingleFirm;
import panorama.zmzm_user.Modules.ResponseSingleFirm.Suggestion;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsActivity extends AppCompatActivity {
    @BindView(R.id.viewPagerGallery)
    ViewPager viewPagerGallery;
    @BindView(R.id.indicator)
    BubblePageIndicator indicator;
    @BindView(R.id.Status)
    TextView Status;
    @BindView(R.id.WorkTime)
    TextView WorkTime;
    @BindView(R.id.details)
    TextView details;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.phoneCall)
    ImageView phoneCall;
    @BindView(R.id.Maps)
    ImageView Maps;

    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.rate)
    RatingBar Rate;
    @BindView(R.id.FaceBook)
    ImageView FaceBook;
    @BindView(R.id.Insta)
    ImageView Insta;
    @BindView(R.id.WebSite)
    ImageView WebSite;
    @BindView(R.id.Snap)
    ImageView Snap;
    @BindView(R.id.Share)
    ImageView Share;
    @BindView(R.id.services)
    RecyclerView services;
    @BindView(R.id.recentOffers)
    RecyclerView recentOffers;
    @BindView(R.id.advantages)
    RecyclerView advantages;
    @BindView(R.id.evalutions)
    RecyclerView evalutions;
    @BindView(R.id.relative)
    RelativeLayout relative;
    @BindView(R.id.lin)
    LinearLayout lin;
    @BindView(R.id.txtRate)
    RatingBar txtRate;
    @BindView(R.id.edtRate)
    EditText edtRate;
    @BindView(R.id.enter)
    Button enter;
    @BindView(R.id.evaluationll)
    LinearLayout evaluationll;
    @BindView(R.id.offersll)
    LinearLayout offersll;
    @BindView(R.id.advantagell)
    LinearLayout advantagell;

    /**
     * Id of the firm shown, read from the extras, and sent with every firm, like, comment and chat
     * request.
     */
    private int firmId;
    private UserService userService;
    private SuggestionAdapter mSuggestionAdapter;
    /**
     * Bearer token for the user, without the "Bearer " prefix, which each request adds itself.
     * Null or empty when the page is browsed anonymously.
     */
    private String Token;
    /**
     * Logged-in user's record, used for the like, comment and chat requests; set either from the
     * extras or by getUser.
     */
    private UserData Data;
    /**
     * Set by callFirm before setFirmData runs. The click handlers and the like flow read from it,
     * so they rely on the firm having loaded.
     */
    private Firm firm;
    /**
     * Starts at 0 in initView and is overwritten from the firm; 1 means liked.
     */
    private Integer isLiked;
    /**
     * True when the page was opened with the "is" extra. In that case no list position exists, so
     * like changes are not pushed back to FirmsActivity.
     */
    private boolean isNotifi;
    /**
     * Row index of this firm in the list that opened it, passed to FirmsActivity.notifyLike so
     * that row can mirror a like change.
     */
    private int position;
    private SkeletonScreen skeletonScreen_category;
    /**
     * Same list instance the suggestion adapter holds, so adding or removing here followed by
     * notifyDataSetChanged updates the ratings list.
     */
    private List<Suggestion> suggestionList = new ArrayList<>();
    /**
     * Last connectivity result from the receiver; the dialog's try-again button only closes once
     * this is true.
     */
    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;
    @BindView(R.id.favourite)
    FloatingActionButton favourite;
    @BindView(R.id.chat)
    FloatingActionButton chat;
    /**
     * ChatId and ChannelName are filled by callCheckChat. A null ChannelName means no chat data
     * has arrived yet.
     */
    private int ChatId;
    private String ChannelName;
    /**
     * Set when the user taps chat before the chat data has arrived, so callCheckChat opens the
     * chat once it answers.
     */
    private boolean isOpeningChat;
    /**
     * Result of checkAvailability, read right after it returns to hide the status label.
     */
    private boolean availableNow;


    /**
     * Keeps connection up to date for the dialog, and shows the dialog on a broadcast that reports
     * no connection unless it is already showing.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connection = PrefUtils.isConnected(context);
            if (!connection && (networkDialog == null || !networkDialog.isShowing())) openNetworkDialog();
        }
    };


    /**
     * Registering here and unregistering in onStop keeps the receiver tied to the visible period,
     * and each call pairs with the other.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * The dialog cannot be cancelled, so back does not dismiss it. Try again closes it only once
     * the receiver has seen a connection, and cancel closes it and finishes the page.
     */
    private void openNetworkDialog() {
        Dialog dialog = networkDialog = new Dialog(this);
        dialog.setContentView(R.layout.connection_dialog);
        Button btnAgain = dialog.findViewById(R.id.tryagain);
        Button btnCancel = dialog.findViewById(R.id.cancel);
        dialog.setCancelable(false);
        // Transparent window background so only the layout's own shape shows. The attributes are
        // copied before widening so the other window settings stay as they were.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        btnAgain.setOnClickListener(view -> {
            if (connection) dialog.dismiss();
        });
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any image views inflated from the layout find the image
        // library ready.
        Fresco.initialize(
                this,
                ImagePipelineConfig.newBuilder(this)
                        .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                        .setResizeAndRotateEnabledForNetwork(true)
                        .setDownsampleEnabled(true)
                        .build());
        // The locale from the "language" preference, default "ar", must be applied before
        // setContentView so the inflated layout and later getString calls use it.
        setLanguages();
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);
        initView();
        // Runs last, after the views are bound and userService exists, because every path starts a
        // network request that fills those views.
        getIntentData();
    }

    private void setLanguages() {
        String lang = getSharedPreferences(getApplication().getPackageName(), MODE_PRIVATE)
                .getString("language", "ar");
        Configuration configuration = new Configuration();
        configuration.locale = new Locale(lang);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private void initView() {
        userService = ApiUtlis.getUserService();
        isLiked = 0;
        isOpeningChat = false;
    }

    /**
     * With no extras nothing is requested and the page keeps its empty layout. Each branch ends in
     * callFirm, directly or through getUser.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNotifi = bundle.getBoolean("is", false);
            firmId = bundle.getInt("firmId");
            // Notification path: the token comes in the extras and the user record must be fetched
            // before the firm.
            if (isNotifi) {
                Token = bundle.getString("token", "");
                getUser(Token);
            } else {
                // A non-empty "type" extra takes the token from the app's preferences. With a
                // stored token the user is loaded first; otherwise the firm is loaded without one.
                if (!bundle.getString("type", "").equals("")) {
                    Token = getSharedPreferences(getApplication().getPackageName(), MODE_PRIVATE)
                            .getString("Token", "");
                    if (!Objects.requireNonNull(Token).equals(""))
                        getUser(Token);
                    else callFirm(null, firmId);
                } else if (SharedClass.isLogin) {
                    // Opened from a logged-in list: the user record and its list position arrive
                    // in the extras, so no user request is needed.
                    Data = (UserData) bundle.get("data");
                    Token = Objects.requireNonNull(Data).getToken();
                    position = bundle.getInt("position");
                    callFirm("Bearer " + Token, firmId);
                } else callFirm(null, firmId);
            }
        }
    }

    /**
     * A skeleton placeholder covers lin until a successful answer with value true hides it. On any
     * other outcome it stays and a toast shows the server or connection message.
     */
    private void callFirm(String token, int id) {
        skeletonScreen_category = Skeleton.bind(lin)
                .load(R.layout.details_holder)
                .angle(10)
                .duration(1000)
                .color(R.color.colorSkeleton).show();

        // Only logged-in requests carry the token; SharedClass.isLogin decides, not whether token
        // is null.
        Call<ResponseSingleFirm> call = SharedClass.isLogin ?
                userService.GetSingleFirm(id, token) :
                userService.GetSingleFirm(id);

        call.enqueue(new Callback<ResponseSingleFirm>() {
            @Override
            public void onResponse(@NotNull Call<ResponseSingleFirm> call, @NotNull Response<ResponseSingleFirm> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        skeletonScreen_category.hide();
                        // The field is set before setFirmData, which reads the day and hour values
                        // through this.firm.
                        firm = response.body().getData();
                        setFirmData(response.body().getData());
                    } else {
                        Toast.makeText(DetailsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseSingleFirm> call, @NotNull Throwable t) {
                Toast.makeText(DetailsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects the firm field to already hold the same object as the argument. Calling this also
     * starts the chat lookup for logged-in users, with isOpeningChat still false, so the ids are
     * only stored.
     */
    private void setFirmData(Firm firm) {
        if (SharedClass.isLogin) callCheckChat(firmId);
        List<Gallery> gallery = firm.getGallery();
        // The firm's main image is put at index 0 of the response's gallery list, so it is the
        // first page of the pager.
        gallery.add(0, new Gallery(0, firm.getImage()));
        GalleryAdapter mAdapter = new GalleryAdapter(this, gallery);
        viewPagerGallery.setAdapter(mAdapter);
        indicator.setViewPager(viewPagerGallery);

        String fromDay = this.firm.getFromDay();
        // Day names are swapped for localized labels for display only. The replace calls are
        // case-sensitive, so a capitalized day name stays as sent.
        fromDay = fromDay.replace("saturday", getString(R.string.sat));
        fromDay = fromDay.replace("sunday", getString(R.string.sun));
        fromDay = fromDay.replace("monday", getString(R.string.mon));
        fromDay = fromDay.replace("tuesday", getString(R.string.tue));
        fromDay = fromDay.replace("wednesday", getString(R.string.wed));
        fromDay = fromDay.replace("thursday", getString(R.string.thu));
        fromDay = fromDay.replace("friday", getString(R.string.fri));
        String toDay = this.firm.getToDay();
        toDay = toDay.replace("saturday", getString(R.string.sat));
        toDay = toDay.replace("sunday", getString(R.string.sun));
        toDay = toDay.replace("monday", getString(R.string.mon));
        toDay = toDay.replace("tuesday", getString(R.string.tue));
        toDay = toDay.replace("wednesday", getString(R.string.wed));
        toDay = toDay.replace("thursday", getString(R.string.thu));
        toDay = toDay.replace("friday", getString(R.string.fri));

        // The raw, unlocalized day values go here; checkAvailability lowercases them before
        // matching.
        checkAvailability(this.firm.getFromTime(), this.firm.getToTime(), this.firm.getFromDay(), this.firm.getToDay());
        // Hides the status label when the firm is closed now; nothing here makes it visible again.
        if (!availableNow) Status.setVisibility(View.GONE);
        WorkTime
                .setText
                        (
                                MessageFormat.format(
                                        "{0} {1} - {2} {3} {4} {5} {6}",
                                        getString(R.string.working_hour),
                                        this.firm.getFromTime(),
                                        this.firm.getToTime(),
                                        getString(R.string.from_day),
                                        fromDay,
                                        getString(R.string.to_day),
                                        toDay)
                        );
        details.setText(firm.getIntro());
        phone.setText(firm.getPhone());
        phone.setPaintFlags(phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        location.setText(firm.getLocation());
        // Anonymous views show the distance value as sent. With a token it is framed by the
        // far-away and kilometre labels, formatted in Locale.US.
        if (Token == null || Token.isEmpty()) {
            distance.setText(firm.getDistance());
        } else {
            distance.setText(String.format(Locale.US, "%s %s %s", getString(R.string.far_away), firm.getDistance(), getString(R.string.kilo)));
        }
        txtRate.setRating(firm.getRate());
        setRecyclers();
        // The like state from the server drives the initial icon; the layout's default icon stays
        // when it is not 1.
        isLiked = firm.getIsLiked();
        if (isLiked == 1) {
            favourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourite));
        }
        ServicesAdapter servicesAdapter = new ServicesAdapter(this, firm.getServices());
        services.setAdapter(servicesAdapter);
        OffersDetailsAdapter offersDetailsAdapter = new OffersDetailsAdapter(firm.getOffers(), this);
        recentOffers.setAdapter(offersDetailsAdapter);
        FeatureDetailsAdapter featureDetailsAdapter = new FeatureDetailsAdapter(firm.getFeatures(), this);
        advantages.setAdapter(featureDetailsAdapter);
        // The adapter gets the shared list first, and is then filled and notified.
        mSuggestionAdapter = new SuggestionAdapter(this, suggestionList);
        evalutions.setAdapter(mSuggestionAdapter);
        suggestionList.addAll(firm.getSuggestions().getSuggestions());
        mSuggestionAdapter.notifyDataSetChanged();
        // Sections with no ratings, features or offers are hidden. The ratings section is shown
        // again when a comment is added.
        if (firm.getSuggestions().getSuggestions().size() == 0) evaluationll.setVisibility(View.GONE);
        if (firm.getFeatures().size() == 0) advantagell.setVisibility(View.GONE);
        if (firm.getOffers().size() == 0) offersll.setVisibility(View.GONE);
    }

    /**
     * Sets availableNow from the hours first. If the current time falls outside them it returns at
     * once; otherwise the day range below gives the final answer.
     */
    private void checkAvailability(String from, String to, String fromDay, String toDay) {
        // All three values go through the same "HH:mm" format, so they parse to times on one base
        // day and compare directly as milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String curTime = dateFormat.format(new Date());
        try {
            Date startDate = dateFormat.parse(from);
            Date endDate = dateFormat.parse(to);
            Date time = dateFormat.parse(curTime);
            Log.i("timetest", "cur: " + time.getTime() + "   start:" + startDate.getTime() + "  end:" + endDate.getTime());
            // Outside the working hours the day check is skipped. Hours that end past midnight
            // (end before start) are closed only between the end and the start.
            if ((endDate.getTime() >= startDate.getTime() || time.getTime() < startDate.getTime() && time.getTime() > endDate.getTime())
                    && (time.getTime() < startDate.getTime() || time.getTime() > endDate.getTime())) {
                // For 09:00 to 17:00 at 20:00, the end is not before the start and now is past the
                // end, so the firm is closed and the day check is skipped.
                availableNow = false;
                return;
            }
            // Reached inside the hours, as 20:00 to 02:00 at 23:00. The day check below still
            // overrides this value.
            availableNow = true;
        } catch (ParseException e) {
            // On a parse failure availableNow keeps its earlier value and the day check below
            // still decides.
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Mapping 7 to 0 matches getDay, where
        // Saturday is 0 and Friday 6.
        int dayInt = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayInt == 7) {
            dayInt = 0;
        }
        int fdint = getDay(fromDay.toLowerCase());
        int tdint = getDay(toDay.toLowerCase());
        // Inclusive range on that numbering: "saturday" to "thursday" gives 0 to 5, so Friday (6)
        // is closed. If fromDay maps higher than toDay, as "thursday" to "sunday" (5 to 1), the
        // range wraps past Friday: Thursday to Friday and Saturday to Sunday are open.
        if (fdint <= tdint ? dayInt >= fdint && dayInt <= tdint : dayInt >= fdint || dayInt <= tdint) {
            availableNow = true;
        } else {
            availableNow = false;
        }
    }

    /**
     * Expects a lowercase English day name. Any other string, empty included, maps to 0, the same
     * as saturday.
     */
    private int getDay(String day) {
        switch (day) {
            case "sunday":
                return 1;
            case "monday":
                return 2;
            case "tuesday":
                return 3;
            case "wednesday":
                return 4;
            case "thursday":
                return 5;
            case "friday":
                return 6;
            case "saturday":
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Relies on Data being set, which only the logged-in entry paths do. The rating bar value and
     * comment text are sent as entered.
     */
    private void addRateAndComment(float rate, String comment) {
        evaluationll.setVisibility(View.VISIBLE);
        Suggestion suggestion = new Suggestion(Data.getImage(), Data.getName(), rate, comment);
        // The new entry is appended to the shared list before the request is sent; the adapter is
        // only notified once the server answers with value true. Any other answer takes it out
        // again, so an unsaved comment never shows.
        suggestionList.add(suggestion);

        userService.AddComment("bearer " + Data.getToken(), firmId, comment, rate)
                .enqueue
                        (new Callback<AddCommentResponse>() {
                            @Override
                            public void onResponse(@NotNull Call<AddCommentResponse> call, @NotNull Response<AddCommentResponse> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().getValue()) {
                                        // On success the list scrolls to the new last entry, and
                                        // the rating bar and text box are cleared for the next
                                        // comment.
                                        evalutions.smoothScrollToPosition(suggestionList.size() - 1);
                                        Rate.setRating(0);
                                        edtRate.setText("");
                                        mSuggestionAdapter.notifyDataSetChanged();
                                        Toast.makeText(DetailsActivity.this, response.body().getData(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        suggestionList.remove(suggestion);
                                        Toast.makeText(DetailsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    suggestionList.remove(suggestion);
                                    Toast.makeText(DetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(@NotNull Call<AddCommentResponse> call, @NotNull Throwable t) {
                                suggestionList.remove(suggestion);
                                Toast.makeText(DetailsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * A logged-in user always posts, even with an empty text and whatever the rating bar shows; a
     * guest gets the login dialog from SharedClass.setDialog instead.
     */
    private void checkComment() {
        if (SharedClass.isLogin) {
            if (TextUtils.isEmpty(edtRate.getText().toString())) {
                addRateAndComment(Rate.getRating(), "");
            } else {
                addRateAndComment(Rate.getRating(), edtRate.getText().toString());
            }
        } else SharedClass.setDialog(this);
    }


    /**
     * Services, features and offers scroll sideways, and ratings scroll vertically. This must run
     * before their adapters are set in setFirmData.
     */
    private void setRecyclers() {
        LinearLayoutManager horizontalLayoutManager_category = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        services.setLayoutManager(horizontalLayoutManager_category);
        LinearLayoutManager horizontalLayoutManager_advantages = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        advantages.setLayoutManager(horizontalLayoutManager_advantages);
        LinearLayoutManager horizontalLayoutManager_offers = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recentOffers.setLayoutManager(horizontalLayoutManager_offers);
        LinearLayoutManager verticalLayoutManager_suggestion = new LinearLayoutManager(this);
        evalutions.setLayoutManager(verticalLayoutManager_suggestion);
    }

    /**
     * Needs a loaded firm and a set Data, since both are read before the request. Callers only
     * reach it when logged in.
     */
    private void productAddToFavourite() {

        // Flips the icon before the server replies, based on the current liked state. On value
        // true the server's status decides the stored state; on a false value, an HTTP error or a
        // failure the icon is put back to match firm's unchanged state.
        if (firm.getIsLiked() == 1) {
            favourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavorite));
        } else {
            favourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourite));
        }
        userService.FAVOURITE_RESPONSE_CALL(SharedClass.getLocalization(this), "Bearer " + Data.getToken(), firmId)
                .enqueue
                        (new Callback<FavouriteResponse>() {
                            @Override
                            public void onResponse(@NotNull Call<FavouriteResponse> call, @NotNull Response<FavouriteResponse> response) {
                                if (response.isSuccessful()) {
                                    if (response.body().getValue()) {
                                        // Status 1 from the server means the firm is now liked.
                                        // The stored state and the list row in FirmsActivity
                                        // follow it; the notification path has no list position to
                                        // update.
                                        if (response.body().getData().getStatus() == 1) {
                                            firm.setIsLiked(1);
                                            if (!isNotifi)
                                                FirmsActivity.notifyLike(position, 1);
                                        } else {
                                            firm.setIsLiked(0);
                                            if (!isNotifi) FirmsActivity.notifyLike(position, 0);
                                        }
                                        Toast.makeText(DetailsActivity.this, response.body().getData().getMsg(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        favourite.setImageDrawable(getResources().getDrawable(firm.getIsLiked() == 1 ? R.drawable.ic_favourite : R.drawable.ic_unfavorite));
                                        Toast.makeText(DetailsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // An HTTP error restores the icon from the unchanged like
                                    // state and shows no message.
                                    if (firm.getIsLiked() == 1) {
                                        favourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourite));
                                    } else {
                                        favourite.setImageDrawable(getResources().getDrawable(R.drawable.ic_unfavorite));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NotNull Call<FavouriteResponse> call, @NotNull Throwable t) {
                                favourite.setImageDrawable(getResources().getDrawable(firm.getIsLiked() == 1 ? R.drawable.ic_favourite : R.drawable.ic_unfavorite));
                                Toast.makeText(DetailsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                            }
                        });

    }

    /**
     * Each case uses the loaded firm's fields, so taps before the firm arrives have no data to
     * use. A native link is tried first, with a web address as fallback.
     */
    @OnClick({R.id.phone, R.id.Maps, R.id.Snap, R.id.Insta, R.id.FaceBook, R.id.WebSite, R.id.Share})
    public void onClick
            (View view) {
        switch (view.getId()) {
            case R.id.phone:
                // Dials whatever text the phone label shows, which setFirmData filled from the
                // firm.
                call(phone.getText().toString());
                break;
            case R.id.Maps:
                goToApps("http://maps.google.com/maps?daddr=" + firm.getLat() + "," + firm.getLong(), "https://maps.google.com/maps?daddr=" + firm.getLat() + "," + firm.getLong());
                break;
            case R.id.Snap:
                // This value is copied to the clipboard instead of opened, with a toast that
                // reuses the clip's label string.
                copy(firm.getSnap());
                break;
            case R.id.Insta:
                goToApps("http://instagram.com/_u/" + firm.getInstagram(), "https://www.instagram.com/" + firm.getInstagram() + "/");
                break;
            case R.id.FaceBook:
                goToApps("fb://page/" + firm.getFacebook(), "https://www.facebook.com/" + firm.getFacebook() + "/");
                break;
            case R.id.WebSite:
                // An address without a scheme opens nothing, so the fallback adds one.
                goToApps(firm.getWebsite(), firm.getWebsite().startsWith("http") ? firm.getWebsite() : "http://" + firm.getWebsite());
                break;
        }
    }

    /**
     * Starts the first URI. If no installed app can open it, ActivityNotFoundException triggers
     * the web URI instead.
     */
    private void goToApps(String app, String web) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app));
            startActivity(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        }
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.go_to), text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, getString(R.string.go_to), Toast.LENGTH_SHORT).show();
    }

    /**
     * Share is bound here and in onClick. Favourite and chat need a login; guests get the shared
     * login dialog.
     */
    @OnClick({R.id.Share, R.id.phoneCall, R.id.enter, R.id.favourite, R.id.chat})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.Share:
                shareFirm();
                break;
            case R.id.phoneCall:
                call(firm.getPhone());
                break;
            case R.id.enter:
                checkComment();
                break;
            case R.id.favourite:
                if (SharedClass.isLogin) productAddToFavourite();
                else SharedClass.setDialog(this);
                break;
            case R.id.chat:
                if (SharedClass.isLogin) {
                    // If the chat data came in with the firm, the chat opens right away. Otherwise
                    // the lookup is repeated and its answer opens the chat.
                    if (ChannelName != null) {
                        openChatActivity();
                    } else {
                        isOpeningChat = true;
                        callCheckChat(firmId);
                    }
                } else SharedClass.setDialog(this);
                break;
        }
    }

    /**
     * Passes the user's token and id with the chat ids from callCheckChat; Data must be set.
     */
    private void openChatActivity() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("token", Data.getToken());
        intent.putExtra("userID", Data.getId());
        intent.putExtra("chatID", ChatId);
        intent.putExtra("channelName", ChannelName);
        startActivity(intent);
    }

    /**
     * The share text is a link carrying firmId, wrapped in the system chooser so the user picks
     * the target app.
     */
    private void shareFirm() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, firm.getName());
        intent.putExtra(Intent.EXTRA_TEXT, "http://firms.example/api/deep-link?id=" + firmId);
        intent.putExtra(Intent.EXTRA_COMPONENT_NAME, firmId);
        intent.putExtra("id", firmId);
        startActivity(Intent.createChooser(intent, getString(R.string.share_firm)));
    }

    /**
     * Uses the Token field, not Data, so it works on every logged-in path. A value-true answer
     * stores the ids and opens the chat only if isOpeningChat was set by a tap.
     */
    private void callCheckChat(int id) {
        Log.e("iiiid", id + "oosap");
        userService.checkChat(SharedClass.getLocalization(this), "Bearer " + Token, id).enqueue(new Callback<ResponseCheckChat>() {
            @Override
            public void onResponse(@NotNull Call<ResponseCheckChat> call, @NotNull Response<ResponseCheckChat> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        ChatId = response.body().getData().getChatId();
                        ChannelName = response.body().getData().getChannelName();
                        if (isOpeningChat) {
                            openChatActivity();
                        }
                    } else {
                        Toast.makeText(DetailsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseCheckChat> call, @NotNull Throwable t) {
                Toast.makeText(DetailsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void call(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + phone)));
    }

    /**
     * The geo URI pins the point with the name as its label and is limited to one maps package. If
     * that package cannot resolve it, its store page opens instead.
     */
    private void openLocation(double lat, double lng, String name) {
        Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + name + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            goToStore("market://details?id=" + mapIntent.getPackage(), "https://play.google.com/store/apps/details?id=" + mapIntent.getPackage());
        }
    }

    /**
     * Tries the store app link first; with no handler, ActivityNotFoundException falls back to the
     * web store page.
     */
    private void goToStore(String app, String web) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        }
    }

    /**
     * Loads the user record for the token, then requests the firm. It passes the Token field,
     * which every caller sets to the same value before calling.
     */
    private void getUser(String token) {
        userService.callUser("Bearer " + token).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        Data = response.body().getData();
                        callFirm("Bearer " + Token, firmId);

                    } else {
                        Toast.makeText(DetailsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<LoginResponse> call, @NotNull Throwable t) {
                Toast.makeText(DetailsActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
