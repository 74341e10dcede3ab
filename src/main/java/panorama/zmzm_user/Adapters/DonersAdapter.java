/*
 * Shows blood donors from a list of Donate items in view_blood_bank rows, each with name, city,
 * phone and upper-cased blood type. Each row wires three taps. The arrow toggles the row through
 * PrefUtils.setAnimate. The call area opens the dialer with the donor's number. The site area
 * opens a geo URI in the package named in the code, or that package's store page when it is not
 * installed. goToStore tries the market: URI first and falls back to the web URL when no activity
 * handles it.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

import panorama.zmzm_user.Classes.PrefUtils;
import panorama.zmzm_user.Modules.GetDonersResponse.Donate;
import panorama.zmzm_user.R;

public class DonersAdapter extends RecyclerView.Adapter<DonersAdapter.ViewHolder>{

    List<Donate> donateList;
    Context mContext ;

    public DonersAdapter(List<Donate> donateList, Context mContext) {
        this.donateList = donateList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_blood_bank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(donateList.get(position).getName());
        holder.address.setText(donateList.get(position).getCity());
        holder.phone.setText(donateList.get(position).getPhone());
        // toUpperCase is called with no null check, so every Donate needs a non-null blood type.
        // It uses the device's default locale.
        holder.bloodtype.setText(donateList.get(position).getBloodType().toUpperCase());

        holder.showItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the detail layout, the arrow icon and the fullDonorLay layout to
                // PrefUtils.setAnimate together with 45 and 90f. How those numbers are used is
                // decided inside that method.
                PrefUtils.setAnimate(mContext,holder.lin,holder.showItems,holder.fullDonorLay,45,90f);
            }
        });

        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only puts the number into the dialer; it does not place the call, so
                // no call permission is required.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + donateList.get(position).getPhone()));
                mContext.startActivity(intent);
            }
        });

        holder.goToSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds geo:lat,long?q=lat,long(name) so the pin is labelled with the donor's
                // name. For example, lat 30.1, long 31.2 and name X give
                // geo:30.1,31.2?q=30.1,31.2(X).
                Uri gmmIntentUri = Uri.parse("geo:"+donateList.get(position).getLat()+","+ donateList.get(position).getLong()+"?q="+donateList.get(position).getLat()+","+donateList.get(position).getLong()+"("+donateList.get(position).getName()+")");
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                String packageName = "com.google.android.apps.maps";
                intent.setPackage(packageName);
                // resolveActivity returns null when no activity in the named package can handle
                // the intent. This detects the missing app before startActivity would throw.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                } else {
                    // Bring user to the market
                    goToStore("market://details?id=" + intent.getPackage(), "https://play.google.com/store/apps/details?id=" + intent.getPackage());
                }
            }
        });

    }

    /**
     * startActivity throws ActivityNotFoundException when nothing handles market: URIs. The catch
     * then opens the same listing over https, which a browser can handle.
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
        return donateList.size();
    }


    /**
     * Looks up each view once per inflated row, so binding only has to set values. lin is the
     * collapsible detail area and fullDonorLay is the layout handed to the animation along with
     * it.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView name,address,phone,bloodtype;
        LinearLayout lin;
        RelativeLayout goToSite,call;
        ImageView showItems;
        RelativeLayout fullDonorLay;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.donornameTv);
            address = itemView.findViewById(R.id.address);
            phone = itemView.findViewById(R.id.phone);
            bloodtype = itemView.findViewById(R.id.bloodType);
            lin = itemView.findViewById(R.id.rel);
            goToSite = itemView.findViewById(R.id.goToSite);
            call = itemView.findViewById(R.id.call);
            showItems = itemView.findViewById(R.id.showItems);
            fullDonorLay = itemView.findViewById(R.id.fullDonorLay);

        }
    }


    private void setAnimationIn(LinearLayout lin){
        YoYo.with(Techniques.FadeInDown).duration(250).repeat(0).playOn(lin);
    }

    private void setAnimationOut(LinearLayout lin){
        YoYo.with(Techniques.FadeOutUp).duration(250).repeat(0).playOn(lin);
    }
}
