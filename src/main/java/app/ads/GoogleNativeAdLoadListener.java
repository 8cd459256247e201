package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.util.AppUtils;

import c.h.b.b.a.n.i_2;
import c.h.b.b.d.r.g_2;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alrilia.lovecounter2.R;

/**
 * When a() delivers an ad, it shows it in container using the menu or vip layout.
 */
public class GoogleNativeAdLoadListener implements i_2.b_2 {
	public final boolean useMenuLayout;
    public final Activity activity;
    public final boolean compact;
    public final LinearLayout container ;
	public GoogleNativeAdLoadListener(boolean useMenuLayout, Activity activity, boolean compact, LinearLayout container ){
		this.useMenuLayout =  useMenuLayout;
		this.activity =  activity;
		this.compact =  compact;
		this.container =  container;
	}

	@Override
	 public void a(i_2 nativeAd) {
		  try {
			  UnifiedNativeAdView nativeAddView;
			  if (useMenuLayout) {
				  // Inflated with no parent, so the root's layout parameters are dropped and
				  // addView applies defaults.
				  nativeAddView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_gg_install_menu, null);
			  } else {
				  nativeAddView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_gg_install_vip, null);
			  }
			  g_2.a(nativeAd, nativeAddView, compact);
			  // Old content is cleared only on success; an exception leaves the container as it
			  // was.
			  container.removeAllViews();
			  container.addView(nativeAddView);
			  container.setVisibility(View.VISIBLE);
			  AppUtils.logEvent(activity, "load_native_gg_success");
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	  }
}
