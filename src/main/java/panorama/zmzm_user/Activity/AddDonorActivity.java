/*
 * Runs a form screen that registers a blood donor from a name, phone, area, city, blood type, map
 * location and a location-sharing flag, sends it to the user service, and returns the new donor to
 * the caller. onCreate binds the views, reads the logged-in user's data, builds the lists and
 * service, sets up the three spinners, and then fetches areas. Picking a real area fetches its
 * cities. The location comes from the user's data or from MapsActivity. Between onStart and
 * onStop, a connectivity receiver opens a blocking dialog when the connection is lost.
 */
package panorama.zmzm_user.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.GetDonersResponse.Donate;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.SimpleDataResponse.StringResponse;
import panorama.zmzm_user.Modules.SimpleItemResponse.ItemData;
import panorama.zmzm_user.Modules.SimpleItemResponse.SimpleItemResponse;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDonorActivity extends AppCompatActivity {
    @BindView(R.id.donorName)
    EditText donorName;
    @BindView(R.id.donorPhone)
    EditText donorPhone;
    @BindView(R.id.spinnerAreas)
    Spinner spinnerAreas;
    @BindView(R.id.spinnerCities)
    Spinner spinnerCities;
    @BindView(R.id.donorLocation)
    TextView donorLocation;
    @BindView(R.id.locationcheck)
    CheckBox locationcheck;
    @BindView(R.id.spinnerBloodTypes)
    Spinner spinnerBloodTypes;
    @BindView(R.id.subscribe)
    Button subscribe;

    /**
     * Set only by getData, when logged in and the intent carries a "data" extra; its token
     * authorises addDonate.
     */
    private UserData userData;
    private Toolbar toolbar;
    private List<String> bloodTypes;
    private List<ItemData> areasList, citiesList;
    private UserService userService;
    ArrayAdapter<ItemData> areasAdapter, citiesAdapter;
    /**
     * Coordinates sent with the donor; they stay 0 until getData or a map result sets them.
     */
    private double lat, lng;
    /**
     * allowLocation is 1 or 0 from the checkbox and starts at 0. areaId and cityId become -1 when
     * a placeholder row is selected, and validate blocks that value.
     */
    private int allowLocation, areaId, cityId;
    /**
     * The entry picked in the blood type spinner; it is lowercased when sent but kept as is in the
     * returned Donate.
     */
    private String bloodType;

    //connection
    private boolean connection;
    /** The connection dialog last opened; a broadcast opens no second one while it shows. */
    private Dialog networkDialog;
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connection = PrefUtils.isConnected(context);
            if (!connection && (networkDialog == null || !networkDialog.isShowing()))
                openNetworkDialog();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Balances the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(networkStateReceiver);
    }

    private void openNetworkDialog() {
        // Kept in networkDialog so the receiver can tell whether a dialog is already showing.
        Dialog dialog = networkDialog = new Dialog(this);
        dialog.setContentView(R.layout.connection_dialog);
        Button tryAgain = dialog.findViewById(R.id.tryagain);
        Button cancel = dialog.findViewById(R.id.cancel);
        // With no back or outside-touch cancel, only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Copies the current window attributes and widens the dialog to full screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        tryAgain.setOnClickListener(view -> {
            // Dismisses only when the receiver's last reading was connected; otherwise the dialog
            // stays open.
            if (connection)
                dialog.dismiss();
        });
        cancel.setOnClickListener(view -> {
            // Giving up closes both the dialog and this screen.
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_donor);
        ButterKnife.bind(this);
        // Guests skip getData, so userData stays null and lat/lng stay 0 until a map pick.
        if (SharedClass.isLogin)
            getData();
        // Order matters: initComponent creates the lists that prepareSpinners fills with
        // placeholders, and getAreas appends to areasList and notifies areasAdapter, so both must
        // exist first.
        initComponent();
        prepareSpinners();
        getAreas();
        setToolbar();
    }

    private void getData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            userData = (UserData) data.get("data");
            lat = userData.getLat();
            lng = userData.getLng();
            // Shows a readable address for the stored coordinates as the initial location text.
            donorLocation.setText(PrefUtils.getAddress(this,lat,lng));
        }
    }


    private void prepareSpinners() {
        //Areas spinner
        ItemData area = new ItemData();
        // Id -1 marks the hint row at position 0; onItemSelected and validate both test for it.
        area.setId(-1);
        area.setName(getString(R.string.area));
        areasList.add(area);
        areasAdapter = new ArrayAdapter<ItemData>(this, R.layout.support_simple_spinner_dropdown_item, areasList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView;
                // In the open dropdown, position 0 is a zero-height, gone view, so the hint cannot
                // be chosen from the list but still shows as the closed spinner's selection.
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    mView = tv;
                } else {
                    // Passing null instead of convertView stops ArrayAdapter from reusing a
                    // recycled hidden placeholder view for a real row.
                    mView = super.getDropDownView(position, null, parent);
                }
                return mView;
            }
        };
        spinnerAreas.setAdapter(areasAdapter);
        spinnerAreas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 0 gives -1 and no request; position 1, the first server
                // area, loads that area's cities.
                areaId = areasList.get(position).getId();
                if (areaId != -1)
                    getCities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        ItemData city = new ItemData();
        // Same -1 hint row for cities; it lasts only until the first city list arrives.
        city.setId(-1);
        city.setName(getString(R.string.city));
        citiesList.add(city);
        //Cities spinner
        citiesAdapter = new ArrayAdapter<ItemData>(this, R.layout.support_simple_spinner_dropdown_item, citiesList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView;
                if (position == 0) {
                    TextView tv = new TextView(getContext());
                    tv.setHeight(0);
                    tv.setVisibility(View.GONE);
                    mView = tv;
                } else {
                    // Real city rows are centred in the dropdown.
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    tv.setGravity(Gravity.CENTER);
                    mView = view;
                }
                return mView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                // setTextSize(float) uses sp, so the closed spinner shows 14sp text.
                tv.setTextSize(14);
                return view;
            }
        };
        spinnerCities.setAdapter(citiesAdapter);
        spinnerCities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityId = citiesList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        //BloodType Spinner
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, bloodTypes);
        // Plain adapter with no hint row, so every position is a real blood type.
        spinnerBloodTypes.setAdapter(adapter);
        spinnerBloodTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bloodType = bloodTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Moves initial focus from the location field to the name field.
        donorLocation.clearFocus();
        donorName.requestFocus();
    }

    private void getAreas() {
        // Asynchronous Retrofit call; on Android its callbacks run on the main thread, so the list
        // and adapter can be changed directly.
        userService.getAreas().enqueue(new Callback<SimpleItemResponse>() {
            @Override
            public void onResponse(Call<SimpleItemResponse> call, Response<SimpleItemResponse> response) {
                if (response.isSuccessful()) {
                    // getValue is the server's success flag; false shows the server's message
                    // instead of data.
                    if (response.body().getValue()) {
                        // Server areas are appended after the hint, so the list index and the
                        // spinner position match: index 1 is the first server area.
                        areasList.addAll(response.body().getData());
                        areasAdapter.notifyDataSetChanged();
                    } else
                        Toast.makeText(AddDonorActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddDonorActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<SimpleItemResponse> call, Throwable t) {
                Toast.makeText(AddDonorActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void getCities() {
        // Uses the areaId captured when the area was selected.
        userService.getCities(areaId).enqueue(new Callback<SimpleItemResponse>() {
            @Override
            public void onResponse(Call<SimpleItemResponse> call, Response<SimpleItemResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        // Clearing also removes the city hint, and the new plain adapter replaces
                        // the custom one. From then on, every city position holds a real id, and
                        // the dropdown no longer hides position 0.
                        citiesList.clear();
                        citiesList.addAll(response.body().getData());
                        citiesAdapter = new ArrayAdapter<>(AddDonorActivity.this, R.layout.support_simple_spinner_dropdown_item, citiesList);
                        spinnerCities.setAdapter(citiesAdapter);
                    } else
                        Toast.makeText(AddDonorActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddDonorActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<SimpleItemResponse> call, Throwable t) {
                Toast.makeText(AddDonorActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void initComponent() {

        // Fixed-size list backed by the string-array resource; it is only read, by position.
        bloodTypes = Arrays.asList(getResources().getStringArray(R.array.blood_types));
        areasList = new ArrayList<>();
        citiesList = new ArrayList<>();
        userService = ApiUtlis.getUserService();

        locationcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Maps the checkbox to the 1 or 0 that addDonate sends as allowLocation.
                if (isChecked) {
                    allowLocation = 1;
                } else
                    allowLocation = 0;
            }
        });
        donorLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMapActivity();
            }
        });
    }

    private void openMapActivity() {
        Intent i = new Intent(this, MapsActivity.class);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(i, 100);
    }

    @OnClick(R.id.subscribe)
    public void onViewClicked() {
        validate();
    }

    /**
     * Checks run in order, and only the first failure is reported and shaken; for example, with
     * both name and phone empty, only the name field is flagged.
     */
    private void validate() {
        String name = donorName.getText().toString().trim();
        String phone = donorPhone.getText().toString().trim();
        String location = donorLocation.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            donorName.setError(getString(R.string.enter_name));
            setAnimation(donorName);
        } else if (TextUtils.isEmpty(phone)) {
            donorPhone.setError(getString(R.string.enter_phone));
            setAnimation(donorPhone);
        } else if (TextUtils.isEmpty(location)) {
            donorLocation.setError(getString(R.string.enter_location));
            setAnimation(donorLocation);
        } else if (areaId == -1) {
            Toast.makeText(this, getString(R.string.choose_area), Toast.LENGTH_SHORT).show();
            setAnimation(spinnerAreas);
        } else if (cityId == -1) {
            Toast.makeText(this, getString(R.string.choose_city), Toast.LENGTH_SHORT).show();
            setAnimation(spinnerCities);
        } else
            addDonate(name, phone);
    }

    private void addDonate(String name, String phone) {
        Call<StringResponse> call;
        // Logged-in users send a bearer header built from userData's token; guests pass null in
        // that position.
        if (SharedClass.isLogin)
            call = userService.addDonate("Bearer " + userData.getToken(), name, phone, cityId, allowLocation, lat, lng, bloodType.toLowerCase());
        else
            call = userService.addDonate(null, name, phone, cityId, allowLocation, lat, lng, bloodType.toLowerCase());
        call.enqueue(new Callback<StringResponse>() {
            @Override
            public void onResponse(Call<StringResponse> call, Response<StringResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        Toast.makeText(AddDonorActivity.this, response.body().getData(), Toast.LENGTH_SHORT).show();
                        //Return the new donor to the caller
                        Donate donate = new Donate();
                        donate.setName(name);
                        donate.setPhone(phone);
                        donate.setCityId(cityId);
                        donate.setIsAvailable(allowLocation);
                        donate.setLat(String.valueOf(lat));
                        donate.setLong(String.valueOf(lng));
                        donate.setBloodType(bloodType);
                        // The city name is taken from citiesList at the spinner's selected
                        // position, which matches because the list backs the adapter.
                        donate.setCity(citiesList.get(spinnerCities.getSelectedItemPosition()).getName());
                        Intent intent = new Intent();
                        intent.putExtra("donor", donate);
                        // The caller receives RESULT_OK and the donor under the "donor" key before
                        // this screen closes.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else

                        Toast.makeText(AddDonorActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddDonorActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<StringResponse> call, Throwable t) {
                Toast.makeText(AddDonorActivity.this, getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful map result is used. If lat or lng is missing, the current value is
        // kept as the default, while the address text is replaced.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            donorLocation.setText(data.getStringExtra("address"));
            lat = data.getDoubleExtra("lat", lat);
            lng = data.getDoubleExtra("lng", lng);
        }
    }

    private void setAnimation(View view) {
        // One-second shake; repeat(0) plays it once to mark the invalid field.
        YoYo.with(Techniques.Shake)
                .duration(1000)
                .repeat(0)
                .playOn(view);
    }

    /**
     * Spinner arguments resolve to this more specific overload; it plays the same one-second
     * shake.
     */
    private void setAnimation(Spinner view) {
        YoYo.with(Techniques.Shake)
                .duration(1000)
                .repeat(0)
                .playOn(view);
    }

    private void setToolbar() {
        // Replaces the action bar with the layout toolbar and then adds a custom bar view holding
        // a back button and a title.
        toolbar = findViewById(R.id.Toolbar);
        setSupportActionBar(toolbar);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; addView on the toolbar attaches it afterwards.
        @SuppressLint("InflateParams") View toolbar_view = inflater.inflate(R.layout.main_bar, null);
        ImageView back = toolbar_view.findViewById(R.id.back);
        TextView textView = toolbar_view.findViewById(R.id.title);
        textView.setText(getString(R.string.subscribe_donor));
        toolbar.addView(toolbar_view);
        back.setOnClickListener(v -> finish());
    }
}
