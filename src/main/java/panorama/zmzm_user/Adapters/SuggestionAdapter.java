/*
 * Shows user comments on a firm from a list of Suggestion items, each row with the commenter's
 * name, photo, comment text and rating. Rows are filled on bind and carry no click handling, so
 * the adapter only reflects the list it was given.
 */
package panorama.zmzm_user.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import panorama.zmzm_user.Modules.ResponseSingleFirm.Suggestion;
import panorama.zmzm_user.R;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    List<Suggestion> suggestionList;
    Context context;

    public SuggestionAdapter(Context context, List<Suggestion> suggestionList) {
        this.context = context;
        this.suggestionList = suggestionList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the comment_row layout, inflated with the parent's context and not attached,
        // since RecyclerView adds them itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.TxtNAme.setText(suggestionList.get(position).getUserName());
        holder.TxtComment.setText(suggestionList.get(position).getDescription());

        holder.imageView.setImageURI(suggestionList.get(position).getImage());

        // The value is passed straight to the RatingBar, which shows it against the bar's own star
        // count and step size; for example, 3.5 on a five-star bar with half steps fills three and
        // a half stars.
        holder.ratingBar.setRating(suggestionList.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        TextView TxtNAme;
        TextView TxtComment;
        RatingBar ratingBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.photo);
            TxtNAme = itemView.findViewById(R.id.userName);
            TxtComment = itemView.findViewById(R.id.comment);
            ratingBar = itemView.findViewById(R.id.txtRate);

        }
    }
}
