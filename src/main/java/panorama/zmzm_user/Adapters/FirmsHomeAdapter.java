/*
 * Binds Firm records into compact home-screen rows showing image, name, location, underlined phone
 * and distance. Each bind wires three actions from the captured position. The map button opens
 * Google Maps at the firm's coordinates, or its store listing through goToStore. The image opens
 * DetailsActivity with the firm id, user data and position, and the call button opens the dialer.
 * There is no favourite toggle or expanding section, and no network request is made.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import panorama.zmzm_user.Activity.DetailsActivity;
import panorama.zmzm_user.Modules.GetFirmsResponses.Firm;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.R;

public class FirmsHomeAdapter extends RecyclerView.Adapter<FirmsHomeAdapter.ViewHolder> {


    private List<Firm> firmList;
    private Context mContext;
    private UserData data;

    public FirmsHomeAdapter(List<Firm> firmList, Context mContext, UserData data) {
        this.firmList = firmList;
        this.mContext = mContext;
        this.data = data;
    }

    @NotNull
    @Override
    public FirmsHomeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses view__home_establishment with attachToRoot false so RecyclerView can attach the row
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view__home_establishment, parent, false);
        return new FirmsHomeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.FirmImage.setImageURI(firmList.get(position).getImage());
        holder.name.setText(firmList.get(position).getName());
        holder.address.setText(firmList.get(position).getLocation());
        holder.phone.setText(firmList.get(position).getPhone());
        holder.far.setText(firmList.get(position).getFromYou());
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the TextView's existing paint flags while adding the
        // underline.
        holder.phone.setPaintFlags(holder.phone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.goToSite.setOnClickListener(v -> {

            // Builds the geo URI with the name as a label, e.g. lat 30.1, long 31.2 and name Cafe
            // give geo:30.1,31.2?q=30.1,31.2(Cafe).
            Uri gmmIntentUri = Uri.parse("geo:" + firmList.get(position).getLat() + "," + firmList.get(position).getLong()
                    + "?q=" + firmList.get(position).getLat() + "," + firmList.get(position).getLong() + "(" + firmList.get(position).getName() + ")");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            // Because the intent is pinned to the Google Maps package, resolveActivity is null
            // when that app isn't installed and the store listing opens instead.
            if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(mapIntent);
            } else {
                goToStore("market://details?id=" + mapIntent.getPackage(),
                        "https://play.google.com/store/apps/details?id=" + mapIntent.getPackage());

            }
        });
        holder.FirmImage.setOnClickListener(v -> {
            Intent i = new Intent(mContext, DetailsActivity.class);
            i.putExtra("firmId", firmList.get(position).getId());
            // UserData goes in as an extra, so it has to be Parcelable or Serializable for this
            // putExtra call to compile.
            i.putExtra("data", data);
            i.putExtra("position",position);
            mContext.startActivity(i);
        });
        // Opens the dialer prefilled with the firm's phone; ACTION_DIAL places no call by itself.
        holder.makeCall.setOnClickListener(v -> mContext.startActivity(new Intent(Intent.ACTION_DIAL)
                .setData(Uri.parse("tel:" + firmList.get(position).getPhone()))));

    }

    /**
     * Tries the market link first and, if startActivity throws ActivityNotFoundException, opens
     * the https store page.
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
     * Holds only the views this layout binds, looked up once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, address, phone, far;
        RelativeLayout goToSite, makeCall;
        SimpleDraweeView FirmImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.firmName);
            address = itemView.findViewById(R.id.firmLocation);
            phone = itemView.findViewById(R.id.firmPhone);
            far = itemView.findViewById(R.id.firmFrom);
            FirmImage = itemView.findViewById(R.id.Img);

            goToSite = itemView.findViewById(R.id.goToSite);
            makeCall = itemView.findViewById(R.id.makeCall);
        }
    }

}
