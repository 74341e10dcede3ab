/*
 * Shows the most-watched firms in a two-column grid, loaded one page at a time from the user
 * service. onResume loads page 1 when the list is empty, and the scroll listener asks for later
 * pages once the last item is on screen. Both paths call startResponse, whose callback appends to
 * firmList, advances page and clears mLoading. The listener and the callback share mLoading and
 * the progress view. A null progress view after onDestroyView tells the callback to drop the
 * answer.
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
import panorama.zmzm_user.Adapters.ViewsAdapter;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.ViewsResponses.Firm;
import panorama.zmzm_user.Modules.ViewsResponses.ViewsResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lint's ValidFragment check is silenced because the class has a constructor with arguments;
 * userData and textMenu are only set by that constructor, not by the empty one.
 */
@SuppressLint("ValidFragment")
public class MostWatchedFragment extends Fragment {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the bound
     * view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.mostProgress)
    AVLoadingIndicatorView mostProgress;

    private ViewsAdapter viewsAdapter;
    private View view;
    private UserData userData;
    private LinearLayoutManager layoutManager;
    /**
     * page is the next page to request and starts at 1. previousDy holds the dy of the last scroll
     * event that reached the end of the list.
     */
    private int page = 1, previousDy = 0;
    /**
     * The scroll listener sets this when it starts a request, and the callback clears it; while it
     * is set, scroll events start nothing.
     */
    private boolean mLoading = false;
    private UserService userService;
    /**
     * Created with the fragment rather than the view, so loaded firms outlive a destroyed and
     * recreated view; each new ViewsAdapter wraps this same list, and notifyDataSetChanged must
     * follow every change to it.
     */
    private List<Firm> firmList = new ArrayList<Firm>();
    private TextView textMenu;
    @BindView(R.id.mostWatched)
    RecyclerView mostWatched;

    /** The system recreates a restored fragment through this constructor. */
    public MostWatchedFragment() {
    }

    /**
     * Takes the user data whose token goes into requests, and the menu label that onResume and
     * onPause recolor.
     */
    public MostWatchedFragment(UserData userData, TextView textMenu) {
        this.userData = userData;
        this.textMenu = textMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_most_watched, container, false);
        unbinder = ButterKnife.bind(this, view);
        initComponent();
        return view;
    }

    /**
     * Runs on every onCreateView, so the service, adapter, layout manager and scroll listener are
     * rebuilt against the newly bound RecyclerView.
     */
    private void initComponent() {
        userService = ApiUtlis.getUserService();
        viewsAdapter = new ViewsAdapter(firmList, getActivity(), userData);
        // GridLayoutManager extends LinearLayoutManager, so the field still offers
        // findLastVisibleItemPosition, which counts adapter positions, not rows, across the two
        // columns.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        mostWatched.setLayoutManager(layoutManager);
        mostWatched.setAdapter(viewsAdapter);

        mostWatched.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition, currentItemCount;
                currentItemCount = layoutManager.getItemCount();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Loads only when no request is pending and the last position is visible; with 20
                // firms that means position 19 is on screen, and an empty list gives -1 >= -1,
                // which also passes.
                if (!mLoading && lastVisibleItemPosition >= (currentItemCount - 1)) {
                    // page stays 1 until the first page has loaded, so scrolling never fetches
                    // before onResume's request succeeds.
                    if (page > 1) {
                        // Fetches only when this scroll step is at least as large as the last one
                        // that reached the end; after a trigger at dy 12, an end event with dy 5
                        // lowers previousDy to 5, and a following dy 8 triggers.
                        if (dy >= previousDy) {
                            mLoading = true;
                            previousDy = dy;
                            mostProgress.setVisibility(View.VISIBLE);
                            startResponse();
                        } else {
                            previousDy = dy;
                        }
                    }
                }
            }
        });
    }

    private void startResponse() {
        Call<ViewsResponse> call;
        // Logged-in users send their token with the request; guests pass null for that argument.
        if (SharedClass.isLogin) {
            call = userService.MostWatched(SharedClass.getLocalization(getActivity()), "bearer " + userData.getToken(), page);
        } else {
            call = userService.MostWatched(SharedClass.getLocalization(getActivity()), null, page);
        }

        call.enqueue(new Callback<ViewsResponse>() {
            @Override
            public void onResponse(Call<ViewsResponse> call, Response<ViewsResponse> response) {
                // unbind nulls mostProgress, so an answer after the view is gone is dropped.
                if (mostProgress == null)
                    return;
                // Any answer ends the request; page still names a page that failed.
                mLoading = false;
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        // Page 1 replaces whatever the list holds; every later page is appended.
                        if (page == 1) {
                            firmList.clear();
                        }
                        // page now names the next page to fetch: after page 1 loads it becomes 2,
                        // which also opens the listener's page > 1 test.
                        page++;
                        firmList.addAll(response.body().getData().getFirms());
                        viewsAdapter.notifyDataSetChanged();
                        // page is 2 only right after page 1 has loaded, so the grid returns to the
                        // top on a fresh first page but not after later pages.
                        if (page == 2) {
                            mostWatched.smoothScrollToPosition(0);
                        }
                        mostProgress.setVisibility(View.GONE);
                    } else {
                        mostProgress.setVisibility(View.GONE);
                        // The server flagged the request as failed; its message is shown and page
                        // is left as it was, so the next attempt asks for the same page.
                        Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mostProgress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ViewsResponse> call, Throwable t) {
                if (mostProgress == null)
                    return;
                mLoading = false;
                mostProgress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls mostWatched and mostProgress; a callback that arrives later sees the null progress
        // view and returns early.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this tab's menu label in the primary color, sets the shared title, hides the
        // filter and wires back navigation to this view.
        textMenu.setTextColor(getResources().getColor(R.color.colorPrimary));
        HomeActivity.txtTitle.setText(getString(R.string.most_viewed));
        HomeActivity.Filter.setVisibility(View.GONE);
        SharedClass.back(view, getFragmentManager());
        // Only an empty list triggers a load, so coming back to a fragment that already holds
        // firms shows them without a new request.
        if (firmList.size() == 0) {
            page = 1;
            startResponse();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts the menu label back to black when the fragment leaves the foreground.
        textMenu.setTextColor(getResources().getColor(R.color.colorBlack));
    }
}
