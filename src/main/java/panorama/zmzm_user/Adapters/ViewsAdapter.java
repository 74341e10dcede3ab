/*
 * Lists firms with image, name, location, phone and distance, and gives each row three actions:
 * expand details, toggle favourite and open the firm on a map. The favourite toggle changes the
 * Firm's isLike flag and icon at once, and sends a request through the UserService obtained from
 * ApiUtlis, whose reply only produces a toast. The map action builds a geo URI for the maps app
 * and, when that app is absent, sends the user to its store page through goToStore.
 */
package panorama.zmzm_user.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.FavouriteResponse.FavouriteResponse;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.ViewsResponses.Firm;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewsAdapter extends RecyclerView.Adapter<ViewsAdapter.ViewHolder> {

    List<Firm> firmList;
    Context mContext;
    UserService userService;
    UserData userData;

    public ViewsAdapter(List<Firm> firmList, Context mContext, UserData userData) {
        this.firmList = firmList;
        this.mContext = mContext;
        this.userData = userData;
        // The service is fetched once here and shared by every favourite request made from this
        // adapter.
        this.userService = ApiUtlis.getUserService();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_establishment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.FirmImage.setImageURI(firmList.get(position).getImage());
        holder.name.setText(firmList.get(position).getName());
        holder.address.setText(firmList.get(position).getLocation());
        holder.phone.setText(firmList.get(position).getPhone());
        // Distance is shown as String.valueOf of getFromYou, with no unit or rounding added here.
        holder.far.setText(String.valueOf(firmList.get(position).getFromYou()));
        holder.showItems.setOnClickListener(v -> PrefUtils.setAnimate(mContext, holder.lin, holder.showItems, holder.fullFirmLay, 45, 90f));

        // An isLike of 0 means not favourited; any other value shows the filled icon.
        if (firmList.get(position).getIsLike()== 0) {
            holder.favIV.setBackgroundResource(R.drawable.ic_unfavorite);
        } else {
            holder.favIV.setBackgroundResource(R.drawable.ic_favourite);

        }
        holder.favourite.setOnClickListener(v -> {
            // Without a login the tap stops at a toast, and neither the flag nor the server is
            // touched.
            if (!SharedClass.isLogin) {
                Toast.makeText(mContext, mContext.getString(R.string.must_login), Toast.LENGTH_SHORT).show();
            } else  {
                // Both branches send the same request; the flag and icon flip at once, before any
                // reply, and the callback does not change them.
                if (firmList.get(position).getIsLike() == 0) {
                    addfav(firmList.get(position).getId());
                    firmList.get(position).setIsLike(1);
                    holder.favIV.setBackgroundResource(R.drawable.ic_favourite);

                } else {
                    addfav(firmList.get(position).getId());
                    firmList.get(position).setIsLike(0);
                    holder.favIV.setBackgroundResource(R.drawable.ic_unfavorite);
                }
            }
        });
        holder.goToSite.setOnClickListener(v -> {
            // Both the centre and the query use the firm's coordinates, with the name in brackets
            // as a label, so lat 30.1, long 31.2 and name Cafe give
            // geo:30.1,31.2?q=30.1,31.2(Cafe).
            Uri gmmIntentUri = Uri.parse("geo:" + firmList.get(position).getLat() + "," + firmList.get(position).getLong() + "?q=" + firmList.get(position).getLat() + "," + firmList.get(position).getLong() + "(" + firmList.get(position).getName() + ")");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            // resolveActivity returns null when no installed app with that package can handle the
            // intent, and only that case leads to the store.
            if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(mapIntent);
            } else {
                goToStore("market://details?id=" + mapIntent.getPackage(),
                        "https://play.google.com/store/apps/details?id=" + mapIntent.getPackage());
            }

        });

    }

    /**
     * Opens the store app's page first and, if no app handles the market URI and
     * ActivityNotFoundException is thrown, opens the web page instead.
     */
    private void goToStore(String marketUrl, String webUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(marketUrl));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(webUrl));
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return firmList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout fullFirmLay;
        TextView name, address, phone, far;
        RelativeLayout goToSite, favourite;
        ImageView showItems, favIV;
        LinearLayout lin;
        SimpleDraweeView FirmImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fullFirmLay = itemView.findViewById(R.id.fullFirmLay);
            name = itemView.findViewById(R.id.firmName);
            address = itemView.findViewById(R.id.firmLocation);
            phone = itemView.findViewById(R.id.firmPhone);
            far = itemView.findViewById(R.id.firmFrom);
            lin = itemView.findViewById(R.id.rel);
            goToSite = itemView.findViewById(R.id.goToSite);
            favourite = itemView.findViewById(R.id.addToFavourite);
            favIV = itemView.findViewById(R.id.serr);
            showItems = itemView.findViewById(R.id.showItems);
            FirmImage = itemView.findViewById(R.id.Img);
        }
    }

    /**
     * Sends the firm id with a fixed "ar" language value and the user's token as a Bearer header;
     * it is called for both directions of the toggle.
     */
    private void addfav(int id) {
        userService.FAVOURITE_RESPONSE_CALL("ar", "Bearer " + userData.getToken(), id)
                .enqueue(new Callback<FavouriteResponse>() {
                    @Override
                    public void onResponse(Call<FavouriteResponse> call, Response<FavouriteResponse> response) {
                        if (response.isSuccessful()) {
                            // A message is toasted only when the HTTP status is successful and the
                            // body's value flag is true; other replies stay silent.
                            if (response.body().getValue()) {
                                Toast.makeText(mContext, response.body().getData().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FavouriteResponse> call, Throwable t) {
                        // A network or conversion failure only shows a connection message; the
                        // local favourite state that already changed stays as it is.
                        Toast.makeText(mContext, mContext.getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
