/*
 * Lets a user pick a main category, a sub category, an area and a city from four spinners, then
 * opens RequestServiceActivity with the chosen city and sub category. onCreateView binds the
 * views, creates the lists, gives each spinner a hidden placeholder whose id is -1, and then
 * requests areas and categories from UserService. Choosing an area or a category clears the
 * dependent list and requests cities or sub categories for that id. Every Retrofit callback
 * appends to the shared lists and refreshes the adapters. The selected ids live in four int fields
 * that validate checks against -1 before starting the next screen.
 */
package panorama.zmzm_user.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Activity.HomeActivity;
import panorama.zmzm_user.Activity.RequestServiceActivity;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.SimpleItemResponse.ItemData;
import panorama.zmzm_user.Modules.SimpleItemResponse.SimpleItemResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class RequestService1Fragment extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; after that the
     * bound view fields are null.
     */
    Unbinder unbinder;


    /**
     * Each adapter is backed by the list of the same topic below, so adding to a list and calling
     * notifyDataSetChanged updates its spinner. getCities and getSubCategories swap the cities and
     * sub category adapters for plain ones.
     */
    ArrayAdapter<ItemData> categoriesAdapter;
    ArrayAdapter<ItemData> subCategoriesAdapter;
    ArrayAdapter<ItemData> areasAdapter;
    ArrayAdapter<ItemData> citiesAdapter;

    /**
     * Each list starts with one placeholder at index 0 whose id is -1, added in prepareSpinners,
     * and server items are appended after it. A listener reads the id at the selected position.
     */
    private List<ItemData> categoriesList;
    private List<ItemData> subCategoriesList;
    private List<ItemData> areasList;
    private List<ItemData> citiesList;
    /**
     * Read from the "data" argument in init and passed on unchanged to RequestServiceActivity;
     * stays null if the fragment has no arguments.
     */
    private UserData userData;
    @BindView(R.id.spinnerMainSection)
    Spinner spinnerMainSection;
    @BindView(R.id.spinnerSubSection)
    Spinner spinnerSubSection;
    @BindView(R.id.spinnerGovernorate)
    Spinner spinnerGovernorate;
    @BindView(R.id.spinnerCities)
    Spinner spinnerCities;
    @BindView(R.id.ckeckUseCurrentLocation)
    CheckBox ckeckUseCurrentLocation;
    @BindView(R.id.search)
    Button search;
    /**
     * cityId, categoryId, subCategoryId and areaId hold the ids of the current selections; -1
     * means the placeholder is selected, which validate rejects.
     */
    public int cityId;
    private int categoryId;
    public int subCategoryId;
    private int areaId;
    private UserService userService;

    @BindView(R.id.homeProgress)
    AVLoadingIndicatorView homeProgress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_request_service1, container, false);
        // Binding must come first, because prepareSpinners and the requests use the spinner and
        // progress fields it fills.
        unbinder = ButterKnife.bind(this, rootView);

        // init creates the lists before prepareSpinners adds the placeholders to them. The
        // placeholders must be in place before getAreas and getCategories append server data, so
        // that id -1 stays at index 0.
        init();
        prepareSpinners();
        // Both requests run at once and share homeProgress, so whichever answers first hides the
        // indicator while the other may still be loading.
        getAreas();
        getCategories();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Colors the service request entry of HomeActivity, reached through a static field, in the
        // primary color while this fragment is resumed; onPause sets it back to black.
        HomeActivity.ServiceRequest.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeActivity.ServiceRequest.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so nothing may touch the spinners or progress view after
        // this; the request callbacks drop an answer that finds homeProgress null.
        unbinder.unbind();
    }


    /**
     * Gives each of the four spinners the same setup: a placeholder item, an adapter that hides
     * that placeholder in the dropdown, a dropdown height of 1000 pixels when it can be set, and a
     * selection listener that stores the chosen id.
     */
    private void prepareSpinners() {

        // areas spinner setup
        ItemData area = new ItemData();
        // The id -1 is the sentinel validate checks for; the name is the prompt shown in the
        // closed spinner.
        area.setId(-1);
        area.setName(getString(R.string.area));
        areasList.add(area);

        areasAdapter = new ArrayAdapter<ItemData>(getActivity(), R.layout.support_simple_spinner_dropdown_item, areasList) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                // Position 0 is the placeholder: a gone TextView of zero height keeps it out of
                // the open list while the closed spinner can still show it as the prompt.
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                } else {
                    // Passing null instead of convertView makes the base adapter inflate a new
                    // row, so the zero-height placeholder view is never reused for a real item.
                    view = super.getDropDownView(position, null, parent);
                }

                return view;
            }
        };

        spinnerGovernorate.setAdapter(areasAdapter);

        // Spinner keeps its dropdown in the private field mPopup, and reading it by reflection
        // lets the list height be capped at 1000 pixels. If the field is missing, cannot be read,
        // or holds something other than a ListPopupWindow (as in dialog mode), the exception is
        // caught and the spinner keeps its default height.
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinnerGovernorate);

            // Set popupWindow height to 1000px
            popupWindow.setHeight(1000);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }


        spinnerGovernorate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                areaId = areasList.get(position).getId();
                // The placeholder is skipped. Any real area drops the previous area's cities,
                // so none of them is left to submit if the request fails, and loads its own.
                if (areaId != -1) {
                    citiesList.clear();
                    citiesAdapter.notifyDataSetChanged();
                    cityId = -1;
                    getCities();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // cities spinner setup
        ItemData city = new ItemData();
        city.setId(-1);
        city.setName(getString(R.string.city));
        citiesList.add(city);

        // Hides the placeholder row the same way as the areas adapter. This adapter is replaced by
        // a plain one once cities arrive in getCities.
        citiesAdapter = new ArrayAdapter<ItemData>(getActivity(), R.layout.support_simple_spinner_dropdown_item, citiesList) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                } else {
                    view = super.getDropDownView(position, null, parent);
                }

                return view;
            }
        };

        spinnerCities.setAdapter(citiesAdapter);

        // Same reflective height cap as for the areas spinner.
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinnerCities);

            // Set popupWindow height to 1000px
            popupWindow.setHeight(1000);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        spinnerCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the city id at the chosen position; the placeholder gives -1, which
                // validate reports.
                cityId = citiesList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // main section spinner setup
        ItemData cat = new ItemData();
        cat.setId(-1);
        cat.setName(getString(R.string.main_category));
        categoriesList.add(cat);

        // Categories come from getCategories at creation and are appended after this placeholder.
        categoriesAdapter = new ArrayAdapter<ItemData>(getActivity(), R.layout.support_simple_spinner_dropdown_item, categoriesList) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                } else {
                    view = super.getDropDownView(position, null, parent);
                }

                return view;
            }
        };

        spinnerMainSection.setAdapter(categoriesAdapter);
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinnerMainSection);

            // Set popupWindow height to 1000px
            popupWindow.setHeight(1000);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        spinnerMainSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryId = categoriesList.get(position).getId();
                // Only a real category loads sub categories. The previous category's go first,
                // so none of them is left to submit if the request fails.
                if (categoryId != -1) {
                    subCategoriesList.clear();
                    subCategoriesAdapter.notifyDataSetChanged();
                    subCategoryId = -1;
                    getSubCategories();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // sub section spinner setup
        ItemData subCat = new ItemData();
        subCat.setId(-1);
        subCat.setName(getString(R.string.sub_category));
        subCategoriesList.add(subCat);

        // Replaced by a plain adapter once sub categories arrive in getSubCategories.
        subCategoriesAdapter = new ArrayAdapter<ItemData>(getActivity(), R.layout.support_simple_spinner_dropdown_item, subCategoriesList) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    view = tv;
                } else {
                    view = super.getDropDownView(position, null, parent);
                }

                return view;
            }
        };
        spinnerSubSection.setAdapter(subCategoriesAdapter);


        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinnerSubSection);

            // Set popupWindow height to 1000px
            popupWindow.setHeight(1000);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }

        spinnerSubSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen sub category id, later sent as the "sub_category_id" extra; it
                // is -1 while the placeholder is selected.
                subCategoryId = subCategoriesList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Must run before prepareSpinners, which adds placeholders to the lists created here. It must
     * also run before any request, since each loader calls userService.
     */
    private void init() {


        userService = ApiUtlis.getUserService();

        categoriesList = new ArrayList<>();
        subCategoriesList = new ArrayList<>();
        areasList = new ArrayList<>();
        citiesList = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            userData = (UserData) bundle.getSerializable("data");


        }
    }

    /**
     * Requests all areas and appends them after the area placeholder, showing homeProgress until
     * an answer comes back.
     */
    private void getAreas() {
        homeProgress.setVisibility(View.VISIBLE);
        userService.getAreas().enqueue(new Callback<SimpleItemResponse>() {
            @Override
            public void onResponse(Call<SimpleItemResponse> call, Response<SimpleItemResponse> response) {
                // A null homeProgress means onDestroyView has unbound the views, so the answer is
                // dropped rather than touching released views.
                if (homeProgress == null)
                    return;
                if (response.isSuccessful()) {
                    // getValue is the server's success flag: true appends getData to the list, and
                    // false shows the server's message. A non-2xx HTTP answer shows
                    // response.message() instead.
                    if (response.body().getValue()) {
                        areasList.addAll(response.body().getData());
                        areasAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
                // Hidden on every answer that reaches this point, success or not.
                homeProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<SimpleItemResponse> call, Throwable t) {
                if (homeProgress == null)
                    return;
                homeProgress.setVisibility(View.GONE);

                // Network errors and answers that cannot be read end here, and the user sees a
                // generic connection message.
                Toast.makeText(getActivity(), getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Loads the main categories the same way getAreas loads areas, appending them after the
     * category placeholder.
     */
    private void getCategories() {

        homeProgress.setVisibility(View.VISIBLE);
        userService.getCategories().enqueue(new Callback<SimpleItemResponse>() {
            @Override
            public void onResponse(Call<SimpleItemResponse> call, Response<SimpleItemResponse> response) {
                if (homeProgress == null)
                    return;
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        categoriesList.addAll(response.body().getData());
                        categoriesAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
                homeProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<SimpleItemResponse> call, Throwable t) {
                if (homeProgress == null)
                    return;
                homeProgress.setVisibility(View.GONE);

                Toast.makeText(getActivity(), getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Loads the cities of the selected area. The area listener has already cleared citiesList and
     * set cityId to -1 before this runs.
     */
    private void getCities() {
        homeProgress.setVisibility(View.VISIBLE);
        // areaId is read when the call is made, so a later area change starts its own request
        // rather than altering this one.
        userService.getCities(areaId).enqueue(new Callback<SimpleItemResponse>() {
            @Override
            public void onResponse(Call<SimpleItemResponse> call, Response<SimpleItemResponse> response) {
                if (homeProgress == null)
                    return;
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        // A plain adapter over the same list replaces the placeholder-hiding one,
                        // and the clear removes the placeholder. After this, the list and the
                        // dropdown hold only the server's cities, index 0 included.
                        citiesAdapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, citiesList);
                        spinnerCities.setAdapter(citiesAdapter);
                        citiesList.clear();
                        citiesList.addAll(response.body().getData());
                        citiesAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
                homeProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<SimpleItemResponse> call, Throwable t) {
                if (homeProgress == null)
                    return;
                homeProgress.setVisibility(View.GONE);

                Toast.makeText(getActivity(), getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Loads the sub categories of the selected category, mirroring getCities with categoryId,
     * subCategoriesList and spinnerSubSection.
     */
    private void getSubCategories() {


        homeProgress.setVisibility(View.VISIBLE);
        userService.getSubCategories(categoryId).enqueue(new Callback<SimpleItemResponse>() {
            @Override
            public void onResponse(Call<SimpleItemResponse> call, Response<SimpleItemResponse> response) {
                if (homeProgress == null)
                    return;
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        // As in getCities, the placeholder and its hiding adapter give way to a
                        // plain adapter that holds only the server's items.
                        subCategoriesAdapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, subCategoriesList);
                        spinnerSubSection.setAdapter(subCategoriesAdapter);
                        subCategoriesList.clear();
                        subCategoriesList.addAll(response.body().getData());
                        subCategoriesAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
                homeProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<SimpleItemResponse> call, Throwable t) {
                if (homeProgress == null)
                    return;
                homeProgress.setVisibility(View.GONE);

                Toast.makeText(getActivity(), getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Checks the ids in a fixed order and shows a message for the first one that is -1, so only
     * one missing choice is reported per click. For example, with a category chosen but the sub
     * category still -1, only choose_subcategory is shown. When all four are set, it opens
     * RequestServiceActivity.
     */
    private void validate() {
        if (categoryId == -1) {

            Toast.makeText(getActivity(),getString(R.string.choose_category), Toast.LENGTH_SHORT).show();

        } else if (subCategoryId == -1) {

            Toast.makeText(getActivity(), getString(R.string.choose_subcategory), Toast.LENGTH_SHORT).show();
        } else if (cityId == -1) {

            Toast.makeText(getActivity(), getString(R.string.choose_c), Toast.LENGTH_SHORT).show();
        } else if (areaId == -1) {

            Toast.makeText(getActivity(), getString(R.string.choose_a), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), RequestServiceActivity.class);
            // Only the city and sub category ids are sent, together with the user data; the
            // category and area ids serve only the checks above.
            intent.putExtra("city_id", cityId);
            intent.putExtra("sub_category_id", subCategoryId);
            intent.putExtra("data", userData);
            startActivity(intent);

        }
    }


    /**
     * Bound to the search button through RequestService1Fragment_ViewBinding.
     */
    @OnClick(R.id.search)
    public void onViewClicked() {
        validate();
        // Logs the four ids after validate, whether or not the next screen was started.
        Log.d("OOO",subCategoryId+"   "+categoryId+"     "+cityId+"    "+areaId);
    }
}
