/*
 * Builds the home screen: a slider pager with a page indicator, a sideways category row, and two
 * short firm lists for most viewed and top rated. onCreateView binds the views, sets up the
 * adapters and the image loader in Init, then fetches one home response whose data fills all four
 * areas at once. Signed-in users send their token with that request; others send only the
 * localization. The two show-all links open the firm list screen, and the request button swaps in
 * the service request form.
 */
package panorama.zmzm_user.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.shuhart.bubblepagerindicator.BubblePageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import panorama.zmzm_user.Activity.FirmsActivity;
import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Adapters.CategoriesAdapter;
import panorama.zmzm_user.Adapters.FirmsHomeAdapter;
import panorama.zmzm_user.Adapters.GalleryPagerAdapter;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.HomeResponse.HomeResponse;
import panorama.zmzm_user.Modules.HomeResponse.SimpleItem;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.indicator)
    BubblePageIndicator indicator;
    @BindView(R.id.homeProgress)
    AVLoadingIndicatorView homeProgress;
    @BindView(R.id.rvCategories)
    RecyclerView rvCategories;
    @BindView(R.id.rvTopRated)
    RecyclerView rvTopRated;
    @BindView(R.id.rvMostWatched)
    RecyclerView rvMostWatched;
    @BindView(R.id.btnRequestService)
    Button btnRequestService;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    private GalleryPagerAdapter galleryAdapter;
    private CategoriesAdapter categoriesAdapter;
    private UserService userService;
    /**
     * Shared with categoriesAdapter; the response callback refills this same instance and then
     * notifies the adapter.
     */
    private List<SimpleItem> categoryList = new ArrayList<SimpleItem>();
    /**
     * Shared with galleryAdapter in the same way as categoryList.
     */
    private List<SimpleItem> galleryList = new ArrayList<SimpleItem>();
    Unbinder unbinder;
    private View view;
    /**
     * Null when the no-argument constructor was used; Init and the click handler pass it on, and
     * the signed-in request reads its token.
     */
    private UserData userData;
    private TextView textMenu;

    /** The system recreates a restored fragment through this constructor. */
    public HomeFragment() {
    }

    @SuppressLint("ValidFragment")
    public HomeFragment(UserData userData, TextView textMenu) {
        this.userData = userData;
        this.textMenu = textMenu;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        Init();
        getHomeResponse();

        return view;
    }

    /**
     * Needs the bound views, so it runs after ButterKnife.bind and before getHomeResponse, which
     * uses userService.
     */
    private void Init() {
        userService = ApiUtlis.getUserService();
        categoriesAdapter = new CategoriesAdapter(categoryList, getActivity(), userData);
        // The categories row scrolls sideways only.
        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvCategories.setLayoutManager(categoriesLayoutManager);
        rvCategories.setAdapter(categoriesAdapter);
        galleryAdapter = new GalleryPagerAdapter(galleryList, getActivity());
        viewpager.setAdapter(galleryAdapter);
        // The two firm lists get their adapters only when the response arrives, with a new adapter
        // built for each response.
        rvTopRated.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvMostWatched.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Images are cached on disk but not in memory, and the shared ImageLoader is given this
        // configuration each time Init runs.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);


        // Shows an extra layout when the device reports an on-screen navigation bar.
        if (hasNavBar(getResources())) {
            view.findViewById(R.id.layoutVisible).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Looks up the platform boolean config_showNavigationBar by name; getIdentifier returns 0 when
     * no such resource exists, and the method then answers false.
     */
    private boolean hasNavBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    private void getHomeResponse() {
        // The spinner stays visible until one of the callbacks hides it.
        homeProgress.smoothToShow();
        Call<HomeResponse> call;
        // SharedClass.isLogin chooses between the two endpoint forms; only the signed-in form
        // sends a token, so userData must be non-null when the flag is true.
        if (SharedClass.isLogin)
            call = userService.getHomeResponse(SharedClass.getLocalization(Objects.requireNonNull(getActivity())), "Bearer " + userData.getToken());
        else
            call = userService.getHomeResponse(SharedClass.getLocalization(Objects.requireNonNull(getActivity())));

        call.enqueue(new Callback<HomeResponse>() {
            @Override
            public void onResponse(@NotNull Call<HomeResponse> call, @NotNull Response<HomeResponse> response) {
                // unbind nulls homeProgress, so a response arriving after the view was destroyed
                // is dropped; the next onCreateView asks again.
                if (homeProgress == null)
                    return;
                homeProgress.smoothToHide();
                if (response.isSuccessful()) {
                    if (Objects.requireNonNull(response.body()).getValue()) {
                        // Both lists are cleared before refilling, so a later response replaces
                        // the items instead of adding duplicates.
                        galleryList.clear();
                        galleryList.addAll(response.body().getData().getSlider());
                        galleryAdapter.notifyDataSetChanged();
                        // The indicator is attached to the pager only after the slider pages have
                        // been set.
                        indicator.setViewPager(viewpager);
                        categoryList.clear();
                        categoryList.addAll(response.body().getData().getCategories());
                        categoriesAdapter.notifyDataSetChanged();
                        // Each home list shows at most two firms. Example: 5 most-viewed firms
                        // give subList(0, 2), which holds the first two; 2 firms or fewer are
                        // passed whole.
                        if (response.body().getData().getMostViewed().getFirms().size() > 2)
                            rvMostWatched.setAdapter(new FirmsHomeAdapter(response.body().getData().getMostViewed().getFirms().subList(0, 2), getActivity(), userData));
                        else
                            rvMostWatched.setAdapter(new FirmsHomeAdapter(response.body().getData().getMostViewed().getFirms(), getActivity(), userData));

                        if (response.body().getData().getMostRated().getFirms().size() > 2)
                            rvTopRated.setAdapter(new FirmsHomeAdapter(response.body().getData().getMostRated().getFirms().subList(0, 2), getActivity(), userData));
                        else
                            rvTopRated.setAdapter(new FirmsHomeAdapter(response.body().getData().getMostRated().getFirms(), getActivity(), userData));

                    } else {
                        Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<HomeResponse> call, @NotNull Throwable t) {
                if (homeProgress == null)
                    return;
                homeProgress.smoothToHide();
                // Shows the throwable's own message after the spinner is hidden.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colours the menu label primary while this screen is visible; onPause sets it back to
        // black.
        textMenu.setTextColor(getResources().getColor(R.color.colorPrimary));
        // Uses static views on HomeActivity, so the fragment relies on that activity having set
        // them.
        HomeActivity.txtTitle.setText(getResources().getString(R.string.home));
        HomeActivity.Blood.setVisibility(View.VISIBLE);
        HomeActivity.Filter.setVisibility(View.GONE);
        SharedClass.backFinish(view,getContext());
    }


    @Override
    public void onPause() {
        super.onPause();
        textMenu.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which the request callbacks check so they can drop late answers.
        unbinder.unbind();
    }

    /**
     * One handler serves three views and tells them apart by id.
     */
    @OnClick({R.id.txtShowAllTopRated, R.id.txtShowAllMostWatched, R.id.btnRequestService})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnRequestService:
                // The form receives userData as a Serializable under the key "data" in its
                // arguments.
                RequestService1Fragment requestServiceFragment = new RequestService1Fragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", userData);
                requestServiceFragment.setArguments(bundle);
                // Replaces the contents of home_container and pushes the change onto the back
                // stack under the request title, so back returns here; commitAllowingStateLoss
                // lets the commit go through even after state is saved, and the change can then be
                // lost on restore.
                getFragmentManager().beginTransaction().replace(R.id.home_container, requestServiceFragment).addToBackStack(getString(R.string.serviceRequest)).commitAllowingStateLoss();
                break;
            case R.id.txtShowAllMostWatched:
                intent = new Intent(getActivity(), FirmsActivity.class);
                // idSubCategory 0 and topRatings are passed to FirmsActivity; the two show-all
                // links differ only in topRatings.
                intent.putExtra("idSubCategory", 0);
                intent.putExtra("topRatings", false);
                intent.putExtra("userdata", userData);
                startActivity(intent);
                break;
            case R.id.txtShowAllTopRated:
                intent = new Intent(getActivity(), FirmsActivity.class);
                intent.putExtra("idSubCategory", 0);
                intent.putExtra("topRatings", true);
                intent.putExtra("userdata", userData);
                startActivity(intent);
                break;
        }

    }
}
