/*
 * Binds a list of Firm records into expandable rows, each with an image, name, location,
 * underlined phone, distance and a favourite icon. Each bind wires the row's buttons. The
 * favourite toggle flips the firm's isLike flag locally and sends a request through addfav. The
 * map button opens Google Maps at the firm's coordinates or falls back to its store page via
 * goToStore, the image opens DetailsActivity, and the call button opens the dialer. The list,
 * context and logged-in UserData given to the constructor are shared by every row, and isLike
 * changes are written back into that same list.
 */
package panorama.zmzm_user.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import panorama.zmzm_user.Activity.DetailsActivity;
import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Classes.SharedClass;
import panorama.zmzm_user.Modules.FavouriteResponse.FavouriteResponse;
import panorama.zmzm_user.Modules.GetFirmsResponses.Firm;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirmsAdapter extends RecyclerView.Adapter<FirmsAdapter.ViewHolder> {


    /**
     * Backing list read on every bind and click; favourite taps set isLike on its elements, so the
     * caller's list sees those changes.
     */
    private List<Firm> firmList;
    private Context mContext;
    /**
     * Logged-in user's data; its token authorises favourite requests, and the object itself is
     * passed on to DetailsActivity.
     */
    private UserData data;
    /**
     * Reassigned from ApiUtlis.getUserService() at the start of each addfav call, just before it
     * is used.
     */
    private UserService userService;

    public FirmsAdapter(List<Firm> firmList, Context mContext, UserData data) {
        this.firmList = firmList;
        this.mContext = mContext;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates view_establishment with attachToRoot false, since RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_establishment, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills a row from the firm at position and attaches its click listeners; each listener looks
     * the firm up again, when it runs, by the position captured at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.FirmImage.setImageURI(firmList.get(position).getImage());
        holder.name.setText(firmList.get(position).getName());
        holder.address.setText(firmList.get(position).getLocation());
        holder.phone.setText(firmList.get(position).getPhone());
        holder.phone.setPaintFlags(holder.phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.far.setText(firmList.get(position).getFromYou());

        // An isLike of 0 shows the empty icon; any other value, such as 1, shows the filled one.
        if (firmList.get(position).getIsLike() == 0) {
            holder.favIV.setBackgroundResource(R.drawable.ic_unfavorite);
        } else {
            holder.favIV.setBackgroundResource(R.drawable.ic_favourite);

        }
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Favourite changes need a login; otherwise SharedClass.setDialog is called with
                // this context and neither the flag nor the icon changes.
                if (SharedClass.isLogin) {
                    // Both branches call addfav with the same firm id and differ only in the
                    // isLike value and icon set here; these change immediately and are not revised
                    // from the server's reply.
                    if (firmList.get(position).getIsLike() == 0) {
                        addfav(firmList.get(position).getId());
                        firmList.get(position).setIsLike(1);
                        holder.favIV.setBackgroundResource(R.drawable.ic_favourite);
                    } else {
                        addfav(firmList.get(position).getId());
                        firmList.get(position).setIsLike(0);
                        holder.favIV.setBackgroundResource(R.drawable.ic_unfavorite);
                    }
                } else {
                    SharedClass.setDialog(mContext);
                }
            }
        });
        holder.showItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the row layout, the arrow view and the full firm layout to
                // PrefUtils.setAnimate, which carries out the open or close of the row.
                PrefUtils.setAnimate(mContext, holder.lin, holder.showItems
                        , holder.fullFirmLay, 45, 90f);
            }
        });
        holder.goToSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The query repeats the coordinates with the name as a label, e.g. lat 30.1, long
                // 31.2 and name Cafe give geo:30.1,31.2?q=30.1,31.2(Cafe).
                Uri gmmIntentUri = Uri.parse("geo:" + firmList.get(position).getLat() + "," + firmList.get(position).getLong()
                        + "?q=" + firmList.get(position).getLat() + "," + firmList.get(position).getLong() + "(" + firmList.get(position).getName() + ")");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the intent to the Google Maps package makes resolveActivity return null
                // when that app is absent, which sends control to the store fallback.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(mapIntent);
                } else {
                    // getPackage() returns the package just set, so both URLs point at the Google
                    // Maps listing.
                    goToStore("market://details?id=" + mapIntent.getPackage(),
                            "https://play.google.com/store/apps/details?id=" + mapIntent.getPackage());

                }
            }
        });
        holder.FirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DetailsActivity.class);
                // DetailsActivity receives the firm id, the user data and the list position under
                // the keys firmId, data and position.
                i.putExtra("firmId", firmList.get(position).getId());
                i.putExtra("data", data);
                i.putExtra("position", position);
                mContext.startActivity(i);
            }
        });
        holder.makeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the tel: number filled in; the user still
                // places the call.
                mContext.startActivity(new Intent(Intent.ACTION_DIAL)
                        .setData(Uri.parse("tel:" + firmList.get(position).getPhone())));

            }
        });

    }

    /**
     * Opens marketUrl first; if no app handles it, startActivity throws ActivityNotFoundException
     * and webUrl is opened instead.
     */
    private void goToStore(String marketUrl, String webUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            mContext.startActivity(webIntent);
        }
    }


    @Override
    public int getItemCount() {
        return firmList.size();
    }

    /**
     * Caches the row's views once per inflated layout so binds don't repeat findViewById; the ids
     * rel and serr map to lin and favIV.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, address, phone, far;
        RelativeLayout goToSite, favourite,fullFirmLay,makeCall;
        LinearLayout lin;

        SimpleDraweeView FirmImage;
        ImageView favIV, showItems;
        TextView favTv;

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
            showItems = itemView.findViewById(R.id.showItems);
            FirmImage = itemView.findViewById(R.id.Img);
            favIV = itemView.findViewById(R.id.serr);
            makeCall=itemView.findViewById(R.id.makeCall);
        }
    }

    /**
     * Plays one 500 ms FadeInDown on the given layout; repeat(0) means it does not replay.
     */
    private void setAnimationIn(LinearLayout lin) {
        YoYo.with(Techniques.FadeInDown)
                .duration(500)
                .repeat(0)
                .playOn(lin);
    }

    /**
     * Counterpart of setAnimationIn, playing one 500 ms FadeOutUp.
     */
    private void setAnimationOut(LinearLayout lin) {
        YoYo.with(Techniques.FadeOutUp)
                .duration(500)
                .repeat(0)
                .playOn(lin);
    }

    /**
     * Sends the favourite request for firmId with the literal "ar" and a Bearer header built from
     * the user's token, e.g. token abc gives "Bearer abc"; enqueue runs the call asynchronously.
     */
    private void addfav(int firmId) {
        userService = ApiUtlis.getUserService();
        Call<FavouriteResponse> call = userService.FAVOURITE_RESPONSE_CALL("ar", "Bearer "
                + data.getToken(), firmId);
        call.enqueue(new Callback<FavouriteResponse>() {
            @Override
            public void onResponse(Call<FavouriteResponse> call, Response<FavouriteResponse> response) {
                // A toast with the server's message appears only for an HTTP success whose body
                // value is true; every other reply is ignored without feedback.
                if (response.isSuccessful()) {
                    if (response.body().getValue()) {
                        Toast.makeText(mContext, response.body().getData().getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }

            }

            @Override
            public void onFailure(Call<FavouriteResponse> call, Throwable t) {
                // Retrofit calls onFailure when no usable response arrives, as opposed to an error
                // status code; the user then sees the checkconnection string.
                Toast.makeText(mContext, mContext.getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
