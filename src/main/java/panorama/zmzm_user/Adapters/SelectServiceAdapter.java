/*
 * Lets the user pick several services from a grid of cards and then open AvailableServicesActivity
 * with that choice. Tapping a card toggles its Datum select flag, which sets the card colour on
 * the next bind, and adds or removes its id in selectedServiceIds while serviceNum and the counter
 * TextView follow. The request button, passed in from the screen, reads selectedServiceIds and
 * sends the ids as one comma-separated string together with the city, subcategory and user data.
 */
package panorama.zmzm_user.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import panorama.zmzm_user.Activity.AvailableServicesActivity;
import panorama.zmzm_user.Modules.LoginResponse.UserData;
import panorama.zmzm_user.Modules.ResponseServices.Datum;
import panorama.zmzm_user.R;

public class SelectServiceAdapter extends RecyclerView.Adapter<SelectServiceAdapter.ViewHolder> {

    Context context;
    List<Datum> serviceList;
    private Button requestService;
    private int serviceNum;
    private int isSelected = -1;
    TextView selectedServicesNumber;
    UserData userData;
    private int CityID;
    private int subCat;
    /**
     * Reset to empty at the start of every request tap, so earlier taps leave nothing behind in
     * the string.
     */
    private String services = "";
    private int pos;
    /**
     * Holds the ids in tap order, which is also the order they take in the services extra.
     */
    private List<Integer> selectedServiceIds;

    public SelectServiceAdapter(Context context, List<Datum> serviceList, Button requestService
            , int cityID, int subCat, UserData userData, TextView selectedServicesNumber) {
        this.context = context;
        this.serviceList = serviceList;
        this.requestService = requestService;
        this.CityID = cityID;
        this.subCat =subCat;
        this.userData = userData;
        this.selectedServicesNumber = selectedServicesNumber;
        selectedServiceIds = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_services, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.name.setText(serviceList.get(position).getName());
        holder.imageView.setImageURI(serviceList.get(position).getImage());

        // Colour comes only from the item's own flag, so a recycled card always shows the state of
        // the item now bound to it.
        if (serviceList.get(position).isSelect()) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        holder.cardView.setOnClickListener(view -> {

            // Each tap flips the flag, updates selectedServiceIds and the counter together, and
            // shows the new count.
            if (serviceList.get(position).isSelect()) {
                serviceList.get(position).setSelect(false);
                selectedServiceIds.remove(serviceList.get(position).getId());
                serviceNum--;
                selectedServicesNumber.setText(MessageFormat.format("{0}", serviceNum));
            } else {
                selectedServiceIds.add(serviceList.get(position).getId());
                serviceList.get(position).setSelect(true);
                serviceNum++;
                selectedServicesNumber.setText(MessageFormat.format("{0}", serviceNum));
            }
            // Rebinding just this row repaints its card colour from the flipped flag.
            notifyItemChanged(position);
        });

        // Every bind assigns a new listener to the same shared button, replacing the previous one;
        // all of them read the same adapter fields, so whichever is current behaves alike.
        requestService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the user only sees a toast and no screen is opened.
                if (selectedServiceIds.size() == 0) {
                    Toast.makeText(context, context.getString(R.string.please_select_service), Toast.LENGTH_SHORT).show();
                } else {
                    services = "";
                    // The first id is written without a comma and each later one is prefixed by
                    // one, so ids 4, 7 and 9 give "4,7,9".
                    for (int i = 0; i < selectedServiceIds.size(); i++) {
                        if (services.equals("")) {
                            services += selectedServiceIds.get(i);
                        } else {
                            services += "," + selectedServiceIds.get(i);
                        }
                        Log.d("PO",services);
                    }

                    // Extras go under the keys city_id, subCat, services and data, and the
                    // receiving activity must read them under exactly these names.
                    Intent intent = new Intent(context, AvailableServicesActivity.class);
                    intent.putExtra("city_id", CityID);
                    intent.putExtra("subCat",subCat);
                    intent.putExtra("services", services);
                    intent.putExtra("data", userData);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;
        TextView name;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.serviceImage);
            name = itemView.findViewById(R.id.serviceName);
            cardView = itemView.findViewById(R.id.serviceCard);
        }
    }
}
