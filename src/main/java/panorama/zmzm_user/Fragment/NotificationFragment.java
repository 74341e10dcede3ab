/*
 * Shows the user's notifications in a vertical list, loaded page by page with the user's token.
 * onResume fetches page 1 whenever the list is empty, and each successful answer records the
 * server's total page count. The scroll listener uses that count to request further pages until
 * the last one has arrived. mLoading keeps the listener from starting a second request while one
 * is pending. The callback drops its answer once onDestroyView has nulled the progress view.
 */
package panorama.zmzm_user.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Adapters.NotificationsAdapter;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.NotificationsResponses.Notification;
import panorama.zmzm_user.Modules.NotificationsResponses.NotificationsResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class NotificationFragment extends Fragment {
    Unbinder unbinder;
    @BindView(R.id.notiProgress)
    AVLoadingIndicatorView notiProgress;

    /**
     * Recreated in init on every onCreateView, so a new view starts empty and onResume fetches
     * page 1 again.
     */
    private List<Notification> notificationList;
    private UserService userService;
    private NotificationsAdapter notificationsAdapter;
    private View view;
    /**
     * Boxed Integer and Boolean. The == 1 and == 2 tests still compare values because
     * Java unboxes when one side is a primitive.
     */
    private Integer page = 1, previousDy = 0;
    private Boolean mLoading = false;
    private LinearLayoutManager layoutManager;
    private UserData userData;
    /**
     * Zero until the first successful answer, which makes the scroll test page <= totalPages
     * false; after that, the server's page count bounds scroll loading.
     */
    private long totalPages;
    private TextView textMenu;
    @BindView(R.id.notifications)
    RecyclerView notifications;
    @BindView(R.id.emptyChat)
    LinearLayout emptyChat;

    /** The system recreates a restored fragment through this constructor. */
    public NotificationFragment() {
    }

    @SuppressLint("ValidFragment")
    public NotificationFragment(UserData userData, TextView textMenu) {
        this.userData = userData;
        this.textMenu = textMenu;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        recyclerViewScroll();
        return view;
    }

    private void init() {
        userService = ApiUtlis.getUserService();
        notificationList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        // The adapter receives the token itself rather than the whole user data.
        notificationsAdapter = new NotificationsAdapter(getActivity(), notificationList, userData.getToken());
        notifications.setLayoutManager(layoutManager);
        notifications.setAdapter(notificationsAdapter);


    }

    /**
     * Fetches the page named by page, always sending the token as a bearer authorization value.
     */
    private void getNotifications() {
        //authorization
        userService.getNotifications(SharedClass.getLocalization(getActivity()), "Bearer " + userData.getToken(), page)
                .enqueue(new Callback<NotificationsResponse>() {
                    @Override
                    public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                        // unbind nulls notiProgress, so an answer after the view is gone is dropped.
                        if (notiProgress == null)
                            return;
                        // Any answer ends the request; page still names a page that failed.
                        mLoading = false;
                        if (response.isSuccessful()) {
                            if (response.body().getValue()) {
                                // Page 1 replaces the list; later pages append to it.
                                if (page == 1) {
                                    notificationList.clear();
                                }
                                // The count is narrowed with intValue and then widened into the
                                // long field; a total of 3 lets pages 1 to 3 load.
                                totalPages = response.body().getData().getPaginate().getTotalPages().intValue();
                                // page now names the next page: after page 1 it is 2, and after
                                // page 3 of 3 it is 4.
                                page++;
                                notificationList.addAll(response.body().getData().getNotification());
                                notificationsAdapter.notifyDataSetChanged();
                                // True only right after page 1 has loaded, so the list jumps back
                                // to the top on a fresh first page only.
                                if (page == 2) {
                                    notifications.smoothScrollToPosition(0);
                                }
                                notiProgress.setVisibility(View.GONE);
                            } else {
                                notiProgress.setVisibility(View.GONE);
                                // The server flagged the request as failed; page is unchanged, so
                                // a later scroll asks for the same page.
                                Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            notiProgress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                        if (notiProgress == null)
                            return;
                        mLoading = false;
                        notiProgress.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void recyclerViewScroll() {
        notifications.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int lastVisibleItemPosition, currentItemCount;
                currentItemCount = layoutManager.getItemCount();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // No request may be pending, and the last position must be visible; an empty list
                // gives -1 >= -1, which passes, but the page test below still applies.
                if (!mLoading && lastVisibleItemPosition >= (currentItemCount - 1)) {
                    // Before any answer, 1 <= 0 fails and nothing loads; once page 3 of 3 has
                    // loaded, 4 <= 3 fails and loading stops.
                    if (page <= totalPages) {
                        // Fetches only when this step is at least as large as the last
                        // end-reaching step; after a trigger at dy 10, an event with dy 4 lowers
                        // previousDy to 4, and a later dy 6 fetches.
                        if (dy >= previousDy) {
                            mLoading = true;
                            notiProgress.setVisibility(View.VISIBLE);
                            previousDy = dy;
                            getNotifications();
                        } else {
                            previousDy = dy;
                        }
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the three bound views; a callback that arrives later returns early on the null
        // progress view.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Highlights this tab's menu label, sets the shared title, wires back navigation and hides
        // the filter.
        textMenu.setTextColor(getResources().getColor(R.color.colorPrimary));
        HomeActivity.txtTitle.setText(getContext().getString(R.string.notifications));
        SharedClass.back(view, getFragmentManager());
        HomeActivity.Filter.setVisibility(View.GONE);
        // After a recreated view the list is new and empty, so this branch reloads from page 1.
        if (notificationList.size() == 0) {
            page = 1;
            getNotifications();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts the menu label back to black when the fragment leaves the foreground.
        textMenu.setTextColor(getResources().getColor(R.color.colorBlack));
    }
}
