/*
 * Shows a static page from the fragment_vip_5 layout, inflated without a parent and with its
 * background cleared so whatever is behind the fragment shows through.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrilia.lovecounter2.R;

public class VipFiveFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vip_5, null);
		v.setBackground(null);
		return v;
	}
}
