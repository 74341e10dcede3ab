/*
 * Shows the signed-in user's favourited firms in a two-column grid and loads them from the server
 * one page at a time. onResume starts the first request when the list is empty. Each successful
 * answer appends a page to firmList, which the adapter shares, and advances page. A scroll
 * listener asks for the next page when the last item is visible and no request is in flight;
 * mLoading tracks that in-flight state. Answers that arrive after onDestroyView are ignored
 * because the unbinder nulls the bound views.
 */
package panorama.zmzm_user.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Adapters.FavouritedAdapter;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.FavouritedUserFirmsResponses.FavouritedUserFirmsResponse;
import panorama.zmzm_user.Modules.FavouritedUserFirmsResponses.Firm;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class FavouriteFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView releases the bound views through
     * it.
     */
    Unbinder viewUnbinder;
    @BindView(R.id.favourites)
    RecyclerView favourites;
    @BindView(R.id.favoriteProgress)
    AVLoadingIndicatorView favoriteProgress;
    private FavouritedAdapter favouritedAdapter;
    /**
     * page is the next page to request. It starts at 1 and advances only after a successful page.
     * previousDy holds the dy of the last scroll that reached the end.
     */
    private int page = 1, previousDy = 0;
    /**
     * Set when a scroll starts a page request and cleared when that request answers, so scrolling
     * does not start another request while this flag is set.
     */
    private boolean mLoading = false;
    private LinearLayoutManager layoutManager;
    private UserService userService;
    /**
     * Same list instance the adapter was built with, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<Firm> firmList = new ArrayList<>();
    private View view;
    /**
     * Supplies the token for each request; the no-argument constructor leaves this and textMenu
     * null.
     */
    UserData userData;
    /**
     * Menu label coloured primary while this fragment is resumed and black while it is paused.
     */
    private TextView textMenu;

    /** The system recreates a restored fragment through this constructor. */
    public FavouriteFragment() {
    }

    @SuppressLint("ValidFragment")
    public FavouriteFragment(UserData userData, TextView textMenu) {
        this.userData = userData;
        this.textMenu = textMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favourite, container, false);
        viewUnbinder = ButterKnife.bind(this, view);
        initcomponent();
        recyclerViewScroll();
        return view;
    }

    /**
     * Must run after binding, since it uses the bound favourites view, and before any request,
     * since startResponse needs userService.
     */
    private void initcomponent() {
        userService = ApiUtlis.getUserService();
        favouritedAdapter = new FavouritedAdapter(firmList, getActivity(), userData.getToken());
        // GridLayoutManager extends LinearLayoutManager, so the field can hold it.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        favourites.setLayoutManager(layoutManager);
        favourites.setAdapter(favouritedAdapter);
    }

    /**
     * Requests the page numbered by the field page, sending the current localization and the
     * user's token; the callback updates the list, the spinner and the flags.
     */
    private void startResponse() {
        userService.FavouritedFirms(SharedClass.getLocalization(getActivity()), "bearer " + userData.getToken(), page)
                .enqueue(new Callback<FavouritedUserFirmsResponse>() {
                    @Override
                    public void onResponse(Call<FavouritedUserFirmsResponse> call, Response<FavouritedUserFirmsResponse> response) {
                        // unbind nulls favoriteProgress, so an answer after the view is gone is dropped.
                        if (favoriteProgress == null)
                            return;
                        // Any answer ends the request; page still names a page that failed.
                        mLoading = false;
                        if (response.isSuccessful()) {
                            if (response.body().getValue()) {
                                // Page 1 replaces any list left from earlier instead of adding to
                                // it.
                                if (page == 1) {
                                    firmList.clear();

                                }
                                // Page advances only here, so a refused or failed answer leaves
                                // page on the same number for the next attempt.
                                page++;
                                firmList.addAll(response.body().getData().getFirms());
                                favouritedAdapter.notifyDataSetChanged();
                                // page equals 2 right after the first page loads, so the grid
                                // returns to its top only then. Example: when page 1 arrives, page
                                // becomes 2 and the grid scrolls to position 0; when page 2
                                // arrives, page becomes 3 and the position stays.
                                if (page == 2)
                                    favourites.smoothScrollToPosition(0);
                                favoriteProgress.setVisibility(View.GONE);
                            } else {
                                // getValue false means the server refused the request; its message
                                // is shown and nothing is added.
                                Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                favoriteProgress.setVisibility(View.GONE);
                            }
                        } else {
                            favoriteProgress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<FavouritedUserFirmsResponse> call, Throwable t) {
                        if (favoriteProgress == null)
                            return;
                        mLoading = false;
                        // On a network failure the spinner is hidden and page is unchanged, so the
                        // next scroll to the end asks for the same page again.
                        favoriteProgress.setVisibility(View.GONE);
                        Toast.makeText(getContext(), getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

                    }
                });
    }

    private void recyclerViewScroll() {
        favourites.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item is reached while scrolling down
                int lastVisibleItem;
                // Counts come from the grid manager; with two columns, the last visible position
                // reaches the final item once the bottom row shows.
                int totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!mLoading) {
                    // page > 1 keeps scrolling from starting a request before the first page has
                    // arrived, because the first page comes only from onResume. Example: with 10
                    // items and last visible position 9, totalItemCount - 1 is 9, so a load may
                    // start.
                    if (lastVisibleItem >= totalItemCount - 1 && page > 1) {
                        // A load starts only when this scroll's dy is at least the previous one.
                        // Otherwise dy is just recorded.
                        if (dy >= previousDy) {
                            mLoading = true;
                            favoriteProgress.setVisibility(View.VISIBLE);
                            startResponse();
                            // Recording dy here means the next end-of-list scroll must move down
                            // at least as far to start another request.
                            previousDy = dy;
                        } else {

                            previousDy = dy;
                        }

                    }
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls favourites and favoriteProgress, which the callbacks check before they touch any
        // view.
        viewUnbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads static views on HomeActivity, so the fragment must be hosted where those fields
        // are already set.
        textMenu.setTextColor(getResources().getColor(R.color.colorPrimary));
        HomeActivity.txtTitle.setText(getContext().getString(R.string.favorite));
        HomeActivity.Filter.setVisibility(View.GONE);
        SharedClass.back(view, getFragmentManager());
        // An empty list means nothing has loaded yet or the last load failed, so loading restarts
        // at page 1; a non-empty list is kept across resumes without a refresh.
        if (firmList.size() == 0) {
            page = 1;
            startResponse();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        textMenu.setTextColor(getResources().getColor(R.color.colorBlack));
    }
}
