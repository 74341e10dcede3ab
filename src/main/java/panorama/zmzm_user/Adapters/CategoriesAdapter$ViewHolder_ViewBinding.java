/*
 * Looks up the image and name views of one CategoriesAdapter row by id under the row's view,
 * failing on a missing or mistyped view, and clears both fields on unbind.
 */
package panorama.zmzm_user.Adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import panorama.zmzm_user.R;

public class CategoriesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CategoriesAdapter.ViewHolder target;

    @UiThread
    public CategoriesAdapter$ViewHolder_ViewBinding(CategoriesAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imgCategory = Utils.findRequiredViewAsType(source, R.id.Img, "field 'imgCategory'", SimpleDraweeView.class);
        target.categoryName = Utils.findRequiredViewAsType(source, R.id.firmName, "field 'categoryName'", TextView.class);
    }

    /**
     * A second call throws, because the target is cleared before the fields.
     */
    @Override
    @CallSuper
    public void unbind() {
        CategoriesAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgCategory = null;
        target.categoryName = null;
    }
}
