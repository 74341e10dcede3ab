/*
 * Shows donors one page at a time: getDonors asks UserService for the next page, its callback
 * appends to the donors list that DonersAdapter renders, and the scroll listener asks for more
 * when the last row shows. The current field lets only one request run, and reload cancels it and
 * starts over from page one whenever the blood filter changes. onResume claims HomeActivity's
 * shared title and Filter button, onPause hides the filter again, and a donor returned by
 * AddDonorActivity goes on top without a refetch.
 */
package panorama.zmzm_user.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Activity.AddDonorActivity;
import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Adapters.DonersAdapter;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.GetDonersResponse.Donate;
import panorama.zmzm_user.Modules.GetDonersResponse.GetAllDoners;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Blood bank: the donors list, paged on scroll and filtered by blood type through
 * HomeActivity.Filter; a new donor added through AddDonorActivity goes to the top.
 */
@SuppressLint("ValidFragment")
public class BloodBankFragment extends Fragment {
    /**
     * Request code for AddDonorActivity, checked in onActivityResult.
     */
    private static final int ADD_DONOR = 1;
    /**
     * Held by the fragment, so it outlives the view; onCreateView only reloads when it is empty,
     * so coming back keeps the list and the page.
     */
    private final List<Donate> donors = new ArrayList<>();
    private final UserData userData;
    private View view;
    private AVLoadingIndicatorView progress;
    private DonersAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The request in flight (null when idle). Answers of any other call are ignored, so a filter
     * change never mixes two lists.
     */
    private Call<GetAllDoners> current;
    /**
     * Null means no filter; otherwise it holds the lowercased type sent to the server.
     */
    private String blood;
    /**
     * page is the next page to ask for and rises after each good answer; choice is the checked row
     * of the filter dialog.
     */
    private int page = 1, choice;
    /**
     * Zero until the first answer, so no paging starts before page one arrives; with 3 pages, page
     * becomes 4 after page 3 and paging stops.
     */
    private long totalPages;

    /** The system recreates a restored fragment through this constructor. */
    public BloodBankFragment() {
        this(null);
    }

    @SuppressLint("ValidFragment")
    public BloodBankFragment(UserData userData) {
        this.userData = userData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blood_bank, container, false);
        progress = view.findViewById(R.id.donorsProgress);
        RecyclerView recycler = view.findViewById(R.id.donors);
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new DonersAdapter(donors, getActivity());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fetch more only when no request runs, pages remain and the last row is on
                // screen; with 20 donors that means position 19 is visible.
                if (current == null && page <= totalPages && layoutManager.findLastVisibleItemPosition() >= donors.size() - 1)
                    getDonors();
            }
        });
        view.findViewById(R.id.addDonor).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), AddDonorActivity.class).putExtra("data", userData), ADD_DONOR));
        if (donors.isEmpty())
            reload();
        return view;
    }

    private void reload() {
        // Cancelling makes Retrofit call onFailure, which then sees a different current and
        // returns.
        if (current != null)
            current.cancel();
        current = null;
        // The old rows stay until page one answers, since they are cleared only then.
        page = 1;
        totalPages = 0;
        getDonors();
    }

    private void getDonors() {
        progress.smoothToShow();
        UserService service = ApiUtlis.getUserService();
        Call<GetAllDoners> call = SharedClass.isLogin
                ? service.getAllDonars(page, blood, "Bearer " + userData.getToken())
                : service.getAllDonars(page, blood);
        // Stored before enqueue so the callback can tell this call from any later one.
        current = call;
        call.enqueue(new Callback<GetAllDoners>() {
            @Override
            public void onResponse(Call<GetAllDoners> call, Response<GetAllDoners> response) {
                if (call != current)
                    return;
                current = null;
                progress.smoothToHide();
                if (!response.isSuccessful()) {
                    Toast.makeText(view.getContext(), response.message(), Toast.LENGTH_SHORT).show();
                } else if (response.body().getValue()) {
                    // page is still 1 here only for the first answer after a reload, so the old
                    // list is replaced rather than extended.
                    if (page == 1)
                        donors.clear();
                    totalPages = response.body().getData().getPaginate().getTotalPages();
                    page++;
                    donors.addAll(response.body().getData().getDonates());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(view.getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetAllDoners> call, Throwable t) {
                if (call != current)
                    return;
                current = null;
                progress.smoothToHide();
                Toast.makeText(view.getContext(), R.string.checkconnection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Choice 0 is every type (no blood parameter); the others are sent lowercased, as
     * AddDonorActivity stores them.
     */
    private void chooseBloodType() {
        String[] types = getResources().getStringArray(R.array.blood_types);
        // One row longer than the array: row 0 is all types and row i holds types[i - 1].
        String[] items = new String[types.length + 1];
        items[0] = getString(R.string.home_all_types);
        System.arraycopy(types, 0, items, 1, types.length);
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.home_choose_blood)
                .setSingleChoiceItems(items, choice, (dialog, which) -> {
                    dialog.dismiss();
                    choice = which;
                    blood = which == 0 ? null : items[which].toLowerCase();
                    reload();
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_DONOR && resultCode == Activity.RESULT_OK && data != null) {
            // The extra holds a serialized Donate; page and totalPages are left as they were.
            donors.add(0, (Donate) data.getSerializableExtra("donor"));
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and Filter are static views shared by HomeActivity's screens, so each resume sets
        // them again.
        HomeActivity.txtTitle.setText(getString(R.string.blood_bank));
        HomeActivity.Filter.setVisibility(View.VISIBLE);
        HomeActivity.Filter.setOnClickListener(v -> chooseBloodType());
        SharedClass.back(view, getFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Other screens must not show this screen's filter.
        HomeActivity.Filter.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cancelled call's onFailure finds current null and returns, so nothing touches the
        // released view.
        if (current != null)
            current.cancel();
        current = null;
    }
}
