/*
 * Lists offers in a vertical list, fetched page by page by page number alone, with no user data.
 * onResume loads page 1 whenever the list is empty. Each successful answer appends offers,
 * advances page and stores the server's total page count. The scroll listener compares that count
 * with page to ask for the next page while no request is pending. The callback returns early once
 * onDestroyView has nulled the progress view.
 */
package panorama.zmzm_user.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import panorama.zmzm_user.Adapters.OffersAdapter;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.OffersResponse.Offer;
import panorama.zmzm_user.Modules.OffersResponse.OffersResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Suppresses lint's ValidFragment check, raised because HomeActivity's constructor takes a
 * TextView.
 */
@SuppressLint("ValidFragment")
public class OffersFragment extends Fragment {
    Unbinder unbinder;

    /**
     * Recreated in init on every onCreateView, so a new view starts empty and onResume reloads
     * page 1.
     */
    private List<Offer> offerList;
    private OffersAdapter offersAdapter;
    private LinearLayoutManager layoutManager;
    private View view;
    /**
     * Zero until the first successful answer, so the scroll test page <= totalPages fails and
     * nothing loads by scrolling before then.
     */
    private long totalPages;
    private UserService userService;
    private int page = 1, previousDy = 0;
    private boolean mLoading = false;
    private TextView textMenu;
    @BindView(R.id.offerProgress)
    AVLoadingIndicatorView offerProgress;
    @BindView(R.id.offers)
    RecyclerView offers;

    /** The system recreates a restored fragment through this constructor. */
    public OffersFragment() {
    }

    @SuppressLint("ValidFragment")
    public OffersFragment(TextView textMenu) {
        this.textMenu = textMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_offers, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        recyclerScroll();
        return view;
    }

    private void init() {
        offerList = new ArrayList<>();
        userService = ApiUtlis.getUserService();
        layoutManager = new LinearLayoutManager(getActivity());
        offersAdapter = new OffersAdapter(offerList, getActivity());
        offers.setLayoutManager(layoutManager);
        offers.setAdapter(offersAdapter);
    }

    private void getOffers() {
        // Sends only the page number, with no language or authorization value.
        userService.getOffers(page).enqueue(new Callback<OffersResponse>() {
            @Override
            public void onResponse(Call<OffersResponse> call, Response<OffersResponse> response) {
                // unbind nulls offerProgress, so an answer after the view is gone is dropped.
                if (offerProgress == null)
                    return;
                // Any answer ends the request; page still names a page that failed.
                mLoading = false;
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        // Page 1 replaces the list; later pages append.
                        if (page == 1) {
                            offerList.clear();
                        }
                        // page now names the next page; with a total of 2, it is 3 after both
                        // pages load and scroll loading stops.
                        page++;
                        totalPages = response.body().getData().getPaginate().getTotalPages();
                        offerList.addAll(response.body().getData().getOffers());
                        offersAdapter.notifyDataSetChanged();
                        offerProgress.setVisibility(View.GONE);
                    } else {
                        offerProgress.setVisibility(View.GONE);
                        // The server flagged the request as failed; page is unchanged, so the next
                        // attempt repeats it.
                        Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    offerProgress.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OffersResponse> call, Throwable t) {
                if (offerProgress == null)
                    return;
                mLoading = false;
                Toast.makeText(getActivity(), getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                offerProgress.setVisibility(View.GONE);
            }
        });
    }

    private void recyclerScroll() {
        offers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int lastVisibleItemPosition, currentItemCount;
                currentItemCount = layoutManager.getItemCount();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Needs no pending request and the last position visible; an empty list gives -1
                // >= -1, which passes, leaving the page test to decide.
                if (!mLoading && lastVisibleItemPosition >= currentItemCount - 1) {
                    // Before any answer, 1 <= 0 fails; once the last page has loaded, page exceeds
                    // totalPages and loading stops.
                    if (page <= totalPages) {
                        // Fetches only when this step is at least as large as the last
                        // end-reaching step; after a trigger at dy 9, an event with dy 3 lowers
                        // previousDy to 3, and a later dy 5 fetches.
                        if (dy >= previousDy) {
                            mLoading = true;
                            // The call is only queued here and its callback runs later, so the
                            // progress view shown below is visible before the answer arrives.
                            getOffers();
                            previousDy = dy;
                            offerProgress.setVisibility(View.VISIBLE);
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
        // Nulls offers and offerProgress; a later callback sees the null progress view and
        // returns.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        textMenu.setTextColor(getResources().getColor(R.color.colorPrimary));
        HomeActivity.txtTitle.setText(getString(R.string.offers));
        HomeActivity.Filter.setVisibility(View.GONE);
        SharedClass.back(view, getFragmentManager());
        // After a recreated view the list is new and empty, so this reloads from page 1.
        if (offerList.size() == 0) {
            page = 1;
            getOffers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts the menu label back to black when the fragment leaves the foreground.
        textMenu.setTextColor(getResources().getColor(R.color.colorBlack));
    }
}
