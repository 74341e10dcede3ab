/*
 * Connects a DetailsActivity to its layout: the constructor looks up each required view by id,
 * checks its class, stores it in the matching activity field, and attaches click listeners that
 * forward to the activity's onClick or OnClick handler. The views that get listeners are also kept
 * in this object so that unbind can detach those listeners later. unbind clears the activity's
 * view fields and those listeners, and calling it a second time throws. Both the constructors and
 * unbind are marked to run on the UI thread.
 */
package panorama.zmzm_user.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shuhart.bubblepagerindicator.BubblePageIndicator;

import panorama.zmzm_user.R;

public class DetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null and later uses that null to detect a repeated call.
   */
  private DetailsActivity target;

  /**
   * Only views that received a click listener are kept here, so unbind can remove those listeners;
   * views bound without a handler are not stored.
   */
  private View phoneCallView;
  private View chatView;
  private View favouriteView;
  private View ShareView;
  private View FaceBookView;
  private View SnapView;
  private View InstaView;
  private View WebSiteView;
  private View MapsView;
  private View phoneView;
  private View enterView;

  @UiThread
  public DetailsActivity_ViewBinding(DetailsActivity target) {
    // Uses the window's decor view as the search root, so every id must be findable somewhere in
    // the activity's whole window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailsActivity_ViewBinding(final DetailsActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: findRequiredView fetches it
    // once, castView checks its class, and that same instance is stored and wired.
    View view;
    // A missing id or a view of the wrong class makes the lookup throw IllegalStateException,
    // naming the field from the description string, so the layout and the field types must agree.
    target.viewPagerGallery = Utils.findRequiredViewAsType(source, R.id.viewPagerGallery, "field 'viewPagerGallery'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.phoneCall, "field 'phoneCall' and method 'OnClick'");
    target.phoneCall = Utils.castView(view, R.id.phoneCall, "field 'phoneCall'", ImageView.class);
    phoneCallView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled and re-enabled on the main thread, so a fast double tap leads to one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", BubblePageIndicator.class);
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.chat, "field 'chat' and method 'OnClick'");
    target.chat = Utils.castView(view, R.id.chat, "field 'chat'", FloatingActionButton.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.favourite, "field 'favourite' and method 'OnClick'");
    target.favourite = Utils.castView(view, R.id.favourite, "field 'favourite'", FloatingActionButton.class);
    favouriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.txtRate = Utils.findRequiredViewAsType(source, R.id.txtRate, "field 'txtRate'", RatingBar.class);
    target.WorkTime = Utils.findRequiredViewAsType(source, R.id.WorkTime, "field 'WorkTime'", TextView.class);
    target.Status = Utils.findRequiredViewAsType(source, R.id.Status, "field 'Status'", TextView.class);
    // Share is the only view bound to both handlers; on each click its listener runs lowercase
    // onClick first and OnClick second, so anything the first sets is already visible to the
    // second.
    view = Utils.findRequiredView(source, R.id.Share, "field 'Share', method 'onClick', and method 'OnClick'");
    target.Share = Utils.castView(view, R.id.Share, "field 'Share'", ImageView.class);
    ShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
        target.OnClick(p0);
      }
    });
    // FaceBook, Snap, Insta, WebSite, Maps and phone forward to lowercase onClick, while
    // phoneCall, chat, favourite and enter go to OnClick; each handler receives the clicked view
    // p0, so it can tell its sources apart by id.
    view = Utils.findRequiredView(source, R.id.FaceBook, "field 'FaceBook' and method 'onClick'");
    target.FaceBook = Utils.castView(view, R.id.FaceBook, "field 'FaceBook'", ImageView.class);
    FaceBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Snap, "field 'Snap' and method 'onClick'");
    target.Snap = Utils.castView(view, R.id.Snap, "field 'Snap'", ImageView.class);
    SnapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Insta, "field 'Insta' and method 'onClick'");
    target.Insta = Utils.castView(view, R.id.Insta, "field 'Insta'", ImageView.class);
    InstaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.WebSite, "field 'WebSite' and method 'onClick'");
    target.WebSite = Utils.castView(view, R.id.WebSite, "field 'WebSite'", ImageView.class);
    WebSiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Maps, "field 'Maps' and method 'onClick'");
    target.Maps = Utils.castView(view, R.id.Maps, "field 'Maps'", ImageView.class);
    MapsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", TextView.class);
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onClick'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.services = Utils.findRequiredViewAsType(source, R.id.services, "field 'services'", RecyclerView.class);
    target.advantages = Utils.findRequiredViewAsType(source, R.id.advantages, "field 'advantages'", RecyclerView.class);
    target.recentOffers = Utils.findRequiredViewAsType(source, R.id.recentOffers, "field 'recentOffers'", RecyclerView.class);
    target.evalutions = Utils.findRequiredViewAsType(source, R.id.evalutions, "field 'evalutions'", RecyclerView.class);
    // The field Rate is bound to the lower-case id rate, a different view from txtRate bound
    // earlier.
    target.Rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'Rate'", RatingBar.class);
    target.edtRate = Utils.findRequiredViewAsType(source, R.id.edtRate, "field 'edtRate'", EditText.class);
    view = Utils.findRequiredView(source, R.id.enter, "field 'enter' and method 'OnClick'");
    target.enter = Utils.castView(view, R.id.enter, "field 'enter'", Button.class);
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.lin = Utils.findRequiredViewAsType(source, R.id.lin, "field 'lin'", LinearLayout.class);
    target.evaluationll = Utils.findRequiredViewAsType(source, R.id.evaluationll, "field 'evaluationll'", LinearLayout.class);
    target.advantagell = Utils.findRequiredViewAsType(source, R.id.advantagell, "field 'advantagell'", LinearLayout.class);
    // Plain containers and lists are only looked up and stored, with no listener, so they have no
    // entry among the kept views.
    target.offersll = Utils.findRequiredViewAsType(source, R.id.offersll, "field 'offersll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsActivity target = this.target;
    // This check comes before anything is cleared, so a second unbind throws at once without
    // touching the already-nulled fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that this object no longer holds the activity, and so that any later call
    // fails the check above.
    this.target = null;

    // Only the activity's references are cleared; the views themselves stay in the layout.
    target.viewPagerGallery = null;
    target.phoneCall = null;
    target.indicator = null;
    target.relative = null;
    target.chat = null;
    target.favourite = null;
    target.txtRate = null;
    target.WorkTime = null;
    target.Status = null;
    target.Share = null;
    target.FaceBook = null;
    target.Snap = null;
    target.Insta = null;
    target.WebSite = null;
    target.Maps = null;
    target.details = null;
    target.phone = null;
    target.location = null;
    target.distance = null;
    target.services = null;
    target.advantages = null;
    target.recentOffers = null;
    target.evalutions = null;
    target.Rate = null;
    target.edtRate = null;
    target.enter = null;
    target.lin = null;
    target.evaluationll = null;
    target.advantagell = null;
    target.offersll = null;

    // Each anonymous listener captures the final target, so a listener left on a view would keep
    // the activity reachable through that view; removing the listener and dropping the stored view
    // breaks that link.
    phoneCallView.setOnClickListener(null);
    phoneCallView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    favouriteView.setOnClickListener(null);
    favouriteView = null;
    ShareView.setOnClickListener(null);
    ShareView = null;
    FaceBookView.setOnClickListener(null);
    FaceBookView = null;
    SnapView.setOnClickListener(null);
    SnapView = null;
    InstaView.setOnClickListener(null);
    InstaView = null;
    WebSiteView.setOnClickListener(null);
    WebSiteView = null;
    MapsView.setOnClickListener(null);
    MapsView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    enterView.setOnClickListener(null);
    enterView = null;
  }
}
