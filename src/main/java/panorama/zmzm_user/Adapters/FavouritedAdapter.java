/*
 * Binds favourited Firm items to view_establishment rows showing image, name, location, phone,
 * distance and a heart icon chosen from getIsLike(). Tapping the heart sends the same favourite
 * request whatever the current state. Locally, it then either marks an unliked firm as liked in
 * place, or removes a liked firm and rebinds every row. The arrow rotates and fades the detail
 * area in and out, and the site area opens the firm's location or a store page. The image opens
 * DetailsActivity. The token field is shared by the favourite request and the details intent.
 */
package panorama.zmzm_user.Adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import panorama.zmzm_user.Activity.DetailsActivity;
import panorama.zmzm_user.Modules.FavouriteResponse.FavouriteResponse;
import panorama.zmzm_user.Modules.FavouritedUserFirmsResponses.Firm;
import panorama.zmzm_user.R;
import panorama.zmzm_user.Remote.ApiUtlis;
import panorama.zmzm_user.Remote.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's favourited firms. The token is sent as a Bearer header for the
 * favourite call and passed to DetailsActivity under "token".
 */
public class FavouritedAdapter extends RecyclerView.Adapter<FavouritedAdapter.ViewHolder> {

    List<Firm> firmList;
    Context mContext;
    String token;
    UserService userService;


    public FavouritedAdapter(List<Firm> firmList, Context mContext , String token) {
        this.firmList = firmList;
        this.mContext = mContext;
        this.token = token;
        // One UserService is fetched per adapter and reused for every favourite request it sends.
        userService = ApiUtlis.getUserService();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_establishment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.FirmImage.setImageURI(firmList.get(position).getImage());
        viewHolder.name.setText(firmList.get(position).getName());
        viewHolder.address.setText(firmList.get(position).getLocation());
        viewHolder.phone.setText(firmList.get(position).getPhone());
        // Concatenating with "" turns the value into text. A numeric value would otherwise go to
        // setText(int), which reads its argument as a string resource id.
        viewHolder.far.setText(""+firmList.get(position).getFromYou());
        // 0 means not liked. Any other value shows the filled heart.
        if (firmList.get(position).getIsLike() == 0) {
            viewHolder.favIV.setBackgroundResource(R.drawable.ic_unfavorite);
        } else {
            viewHolder.favIV.setBackgroundResource(R.drawable.ic_favourite);
        }
        // A recycled row starts closed, whatever the firm it showed before.
        viewHolder.lin.setVisibility(View.GONE);
        // Rotation 0 matches the closed state; an open row shows the arrow rotated to 90.
        viewHolder.showItems.setRotation(0);

        viewHolder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the same request; only the local update differs. Not liked:
                // the firm is marked 1 and only the icon is swapped, with no rebind. Liked: the
                // firm is dropped from the list, and notifyDataSetChanged rebinds every row so
                // each listener captures its new position.
                if (firmList.get(position).getIsLike() == 0){
                    addfav(firmList.get(position).getId());
                    firmList.get(position).setIsLike(1);
                    viewHolder.favIV.setBackgroundResource(R.drawable.ic_favourite);
                }else {
                    addfav(firmList.get(position).getId());
                    firmList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        viewHolder.showItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail area's visibility is the open/closed state. GONE means closed, so
                // this branch opens it.
                if (viewHolder.lin.getVisibility() == View.GONE) {
                    // lin is made visible at animation start so that the fade-in runs alongside
                    // the 500 ms rotation of the arrow to 90 degrees.
                    viewHolder.showItems.animate().rotation(90).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            viewHolder.lin.setVisibility(View.VISIBLE);
                            setAnimationIn(viewHolder.lin);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                } else {
                    // Closing starts the fade-out first and sets GONE only when the rotation ends.
                    // Until then the area stays laid out, and a tap still reads it as open.
                    viewHolder.showItems.animate().rotation(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            setAnimationOut(viewHolder.lin);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            viewHolder.lin.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        viewHolder.goToSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same geo:lat,long?q=lat,long(name) form as the donor list, labelling the pin
                // with the firm's name.
                Uri gmmIntentUri = Uri.parse("geo:"+firmList.get(position).getLat()+","+ firmList.get(position).getLong()+"?q="+firmList.get(position).getLat()+","+firmList.get(position).getLong()+"("+firmList.get(position).getName()+")");
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                String packageName = "com.google.android.apps.maps";
                intent.setPackage(packageName);
                // A null resolveActivity means no activity in the named package handles the
                // intent, so the store page is opened instead.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                } else {
                    // Bring user to the market
                    goToStore("market://details?id=" + intent.getPackage(), "https://play.google.com/store/apps/details?id=" + intent.getPackage());
                }
            }
        });

        viewHolder.FirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the firm's details on the token route ("is"), passing its id and the raw
                // token without the Bearer prefix; DetailsActivity loads the user from it.
                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("firmId", firmList.get(position).getId());
                intent.putExtra("is", true);
                intent.putExtra("token", token);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * The market: URI is tried first. The https listing is opened only when startActivity throws
     * ActivityNotFoundException.
     */
    private void goToStore(String srtMarket, String srtWeb) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(srtMarket));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(srtWeb));
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return firmList.size();
    }

    /**
     * favIV (id serr) is the heart icon inside the favourite area. lin (id rel) is the detail area
     * toggled by the arrow.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, address, phone, favTv, far;
        LinearLayout lin;
        RelativeLayout goToSite, favourite;
        ImageView favIV, showItems;
        SimpleDraweeView FirmImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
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
        }
    }


    /**
     * Both fades last 500 ms to match the arrow rotation set in onBindViewHolder. repeat(0) plays
     * each fade once.
     */
    private void setAnimationIn(LinearLayout lin) {
        YoYo.with(Techniques.FadeInDown).duration(500).repeat(0).playOn(lin);
    }

    private void setAnimationOut(LinearLayout lin) {
        YoYo.with(Techniques.FadeOutUp).duration(500).repeat(0).playOn(lin);
    }

    /**
     * Sends language "ar" and the token with a Bearer prefix. A toast appears on HTTP success only
     * when getValue() is true. A non-2xx reply shows nothing, while a network failure shows the
     * connection string.
     */
    private void addfav (final int id) {
        userService.FAVOURITE_RESPONSE_CALL("ar", "Bearer " + token, id)
                .enqueue(new Callback<FavouriteResponse>() {
                    @Override
                    public void onResponse(Call<FavouriteResponse> call, Response<FavouriteResponse> response) {
                        if (response.isSuccessful()){
                            if (response.body().getValue()){
                                Toast.makeText(mContext,response.body().getData().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<FavouriteResponse> call, Throwable t) {
                        Toast.makeText(mContext, mContext.getString(R.string.checkconnection), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
