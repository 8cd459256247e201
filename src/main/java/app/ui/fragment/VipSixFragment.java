/*
 * Shows the fragment_vip_6 page and asks AdHelper.loadFacebookNativeBannerAd to fill its ln_native
 * container, passing the host activity and three false flags. The background is then cleared so
 * whatever is behind the fragment shows through.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ads.AdHelper;

import com.alrilia.lovecounter2.R;

public class VipSixFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vip_6, null);

		LinearLayout ln = v.findViewById(R.id.ln_native);
		AdHelper.loadFacebookNativeBannerAd(ln,getActivity(),false,false,false);

		v.setBackground(null);
		return v;
	}
}
