/*
 * Shows the signed-in user's chats as a list that is loaded one server page at a time.
 * onCreateView builds the list and its adapter and attaches a scroll listener. onResume loads the
 * first page when the list is empty. Reaching the bottom of the list asks for the next page.
 * callInbox's callback fills chatList, advances page and refreshes the adapter. page, mLoading and
 * chatList are shared between the scroll listener and the network callback, and both run on the
 * main thread.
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

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Adapters.InboxAdapter;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.ResponseGetInbox.Chat;
import panorama.zmzm_user.Modules.ResponseGetInbox.ResponseGetInbox;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class InboxFragment extends Fragment {


    private View view;
    private TextView textMenu;
    private UserService userService;
    private InboxAdapter mInboxAdapter;
    private UserData userData;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView inboxProgress;
    private List<Chat> chatList;
    /**
     * mLoading blocks a second page request while one is outstanding. It is cleared when that
     * request answers, whether or not the page loaded.
     */
    private boolean mLoading = false;
    /**
     * The vertical scroll delta seen the last time the bottom was reached after the first page had
     * loaded. The scroll listener compares the next delta against it.
     */
    private int previousDy = 0;
    private LinearLayoutManager layoutManager;
    /**
     * The number of the next page to request. It starts at 1, goes up by one only when a page
     * loads successfully, and goes back to 1 in onResume when the list is empty.
     */
    private int page = 1;

    /** The system recreates a restored fragment through this constructor. */
    public InboxFragment() {
    }

    /**
     * textMenu is recoloured while this fragment is resumed. userData supplies the token for every
     * inbox request and for the adapter.
     */
    public InboxFragment(TextView textMenu, UserData userData) {
        this.textMenu = textMenu;
        this.userData = userData;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_inbox, container, false);
        // The order matters: initView creates chatList and userService before RecycleMain hands
        // chatList to the adapter, and recyclerViewScroll needs the recyclerView and layoutManager
        // that RecycleMain sets.
        initView();
        RecycleMain();
        recyclerViewScroll();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Highlights this fragment's menu entry while it is visible; onPause puts the colour back.
        textMenu.setTextColor(getResources().getColor(R.color.colorPrimary));
        HomeActivity.txtTitle.setText(getString(R.string.chat));
        HomeActivity.Filter.setVisibility(View.GONE);

        SharedClass.back(view, getFragmentManager());

        // Only an empty list triggers a reload from page 1. Coming back to a list that already has
        // chats keeps what was loaded and the current page.
        if (chatList.size() == 0) {
            page = 1;
            callInbox("Bearer " + userData.getToken());
        }
    }


    private void initView() {
        userService = ApiUtlis.getUserService();
        chatList = new ArrayList<>();

        inboxProgress = view.findViewById(R.id.inboxProgress);
    }

    private void RecycleMain() {
        recyclerView = view.findViewById(R.id.chats);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mInboxAdapter = new InboxAdapter(chatList, getActivity(),
                userData.getToken());
        recyclerView.setAdapter(mInboxAdapter);
    }

    /**
     * Asks for the current page. A successful answer whose value is true replaces the list when
     * page is 1, or appends to it otherwise, and then advances page. For example, page 1 succeeds:
     * the list is cleared and filled, and page becomes 2. The next scroll to the bottom then
     * requests page 2.
     */
    private void callInbox(String token) {
        userService.getInbox(SharedClass.getLocalization(getActivity()), token,
                page)
                .enqueue(new Callback<ResponseGetInbox>() {
                    @Override
                    public void onResponse(Call<ResponseGetInbox> call,
                                           Response<ResponseGetInbox> response) {
                        // An answer that arrives after the fragment was removed is dropped.
                        if (!isAdded())
                            return;
                        // Any answer ends the request; page still names a page that failed.
                        mLoading = false;
                        if (response.isSuccessful()) {
                            if (response.body().getValue()) {
                                inboxProgress.setVisibility(View.GONE);
                                // Page 1 is a fresh load, so old chats are dropped and the view
                                // returns to the top.
                                if (page == 1) {
                                    chatList.clear();
                                    recyclerView.smoothScrollToPosition(0);
                                }
                                page++;
                                chatList.addAll(response.body().getData().getChats());

                                mInboxAdapter.notifyDataSetChanged();
                            } else {
                                // The server answered but refused. page is not advanced, so the
                                // next trigger asks for the same page again.
                                inboxProgress.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), response.body().getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            inboxProgress.setVisibility(View.GONE);
                            Toast.makeText(getActivity(),response.message(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseGetInbox> call,
                                          Throwable t) {
                        if (!isAdded())
                            return;
                        mLoading = false;
                        Toast.makeText(getActivity(), getString(R.string.checkconnection),
                                Toast.LENGTH_SHORT).show();
                        inboxProgress.setVisibility(View.GONE);
                    }
                });
    }


    private void recyclerViewScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The bottom is reached when the last visible position is the last item. For
                // example, with 20 items, a last visible index of 19 satisfies 19 >= 19.
                if (!mLoading && lastVisibleItem >= (totalItemCount - 1)) {
                    // page is above 1 only after the first page has loaded. Until then, scrolling
                    // never requests anything, and the first page comes only from onResume.
                    if (page > 1) {
                        // Request only if this scroll delta is at least the previous one.
                        // previousDy records the delta either way.
                        if (dy >= previousDy) {
                            mLoading = true;
                            previousDy = dy;
                            callInbox("Bearer " + userData.getToken());
                            inboxProgress.setVisibility(View.VISIBLE);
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
    public void onPause() {
        super.onPause();
        textMenu.setTextColor(getResources().getColor(R.color.colorBlack));
    }
}
