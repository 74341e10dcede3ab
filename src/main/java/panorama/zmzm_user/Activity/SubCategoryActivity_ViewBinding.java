/*
 * Binds the three views that SubCategoryActivity reads through its annotated fields. Each is
 * looked up by id under a root view, failing if one is missing or of another type, and all three
 * are cleared again on unbind.
 */
package panorama.zmzm_user.Activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import panorama.zmzm_user.R;

public class SubCategoryActivity_ViewBinding implements Unbinder {
    private SubCategoryActivity target;

    /**
     * With no root given, the window's decor view is searched, so setContentView must already have
     * run.
     */
    @UiThread
    public SubCategoryActivity_ViewBinding(SubCategoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SubCategoryActivity_ViewBinding(SubCategoryActivity target, View source) {
        this.target = target;

        target.subcategory = Utils.findRequiredViewAsType(source, R.id.subcategory, "field 'subcategory'", RecyclerView.class);
        target.categoryToolbar = Utils.findRequiredViewAsType(source, R.id.categoryToolbar, "field 'categoryToolbar'", Toolbar.class);
        target.categoryProgress = Utils.findRequiredViewAsType(source, R.id.categoryProgress, "field 'categoryProgress'", AVLoadingIndicatorView.class);
    }

    /**
     * Works once: the target is dropped first, and a second call throws instead of clearing again.
     */
    @Override
    @CallSuper
    public void unbind() {
        SubCategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.subcategory = null;
        target.categoryToolbar = null;
        target.categoryProgress = null;
    }
}
