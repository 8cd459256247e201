/*
 * Shows the number of whole days since a start date kept in the "my_settings" preferences, with a
 * top and a bottom caption that are also stored there. onAttach keeps the context, onCreateView
 * builds and fills the views, and updateDayCount turns the stored start date and today's date into
 * the count. Tapping the count opens a menu dialog. Its rows change the start date, edit either
 * caption, or open the wallpaper or remove-ads screen. Each edit is written back to the same
 * preferences and shown at once.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import app.ads.InterstitialAdManager;
import app.data.AdManager;
import app.util.AppSettings;
import app.util.AppUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.alrilia.lovecounter.view.activity.RemoveAdsActivity;
import com.alrilia.lovecounter.view.activity.WallpaperActivity;
import com.alrilia.lovecounter2.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CounterFragment extends Fragment {

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView. Every preference
	 * read, dialog and broadcast below therefore has a context by the time it runs.
	 */
	public Context mContext;

	// Variables
	public DateFormat f;
	/**
	 * Shows the value computed by updateDayCount. This view and the caption views below are found
	 * in onCreateView, so updateDayCount must not run before that.
	 */
	public TextView dayCount;

	public TextView bottomText;

	public TextView topText;

	/**
	 * Parses today's date and the stored start date with f as day-month-year text and shows their
	 * difference in days. SimpleDateFormat reads numeric fields with fewer digits than the
	 * pattern, so a stored "5-3-2020" parses the same as "05-03-2020". If either string fails to
	 * parse, the exception is printed and the shown count stays as it was.
	 */
	public final void updateDayCount() {
		Date d1 = new Date();
		Date d2 = new Date();
		try {
			d2 = f.parse(AppUtils.getCurrentDate());
			d1 = f.parse(AppSettings.getStartDate(mContext));
			Calendar c1 = Calendar.getInstance();
			c1.setTime(d1);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(d2);
			// Whole days come from rounding, so a span an hour short or long across a daylight-saving
			// change still counts its days. A start date ten days before today gives
			// 864,000,000 / 86,400,000 = 10, and a start date after today gives a negative count.
			long diff = d2.getTime() - d1.getTime();
			long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));

			dayCount.setText(String.valueOf(diffDays));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the host context for the views, dialogs and preference reads built later.
	 */
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the fragment itself.
		View v = inflater.inflate(R.layout.fragment_counter, null);
		v.setBackground(null);

		f = new SimpleDateFormat("dd-MM-yyyy");

		bottomText = v.findViewById(R.id.tv_bot_text);
		topText = v.findViewById(R.id.tv_top_text);

		dayCount = v.findViewById(R.id.tv_day_count);

		// Captions come from "counter_top_text" and "counter_bot_text" and fall back to string
		// resources until the user saves their own text through the menu below.
		topText.setText(mContext.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getString("counter_top_text", mContext.getString(R.string.in_love)));
		bottomText.setText(mContext.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getString("counter_bot_text", mContext.getString(R.string.day_s)));
		// Must come after f and dayCount are assigned above, since updateDayCount uses both.
		updateDayCount();

		LottieAnimationView lav = v.findViewById(R.id.lav_heart);
		// Any exception from the heart animation view is printed and ignored, so the rest of the
		// screen is still built.
		try {
			lav.animate();
			lav.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout centerLn = v.findViewById(R.id.ln_count);

		// Each tap builds a fresh menu dialog, and each row closes it after starting its own
		// action.
		centerLn.setOnClickListener(v1 -> {
			// Dialog
			Dialog dialog = new Dialog(mContext, R.style.TransDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_counter, null);

			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);

			LinearLayout changeStartDate = rootView.findViewById(R.id.ln_change_start_date);
			changeStartDate.setOnClickListener(v12 -> {

				// Change start date
				Calendar calendar = Calendar.getInstance();
				try {
					// Opens the picker on the saved start date; if that does not parse, the
					// calendar keeps its initial value of now.
					calendar.setTime(f.parse(AppSettings.getStartDate(mContext)));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Show date picker
				final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				// Dates after today cannot be picked, so a start date chosen here is at most
				// today.
				datePickerDialog.setMaxDate(Calendar.getInstance());

				datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);

				datePickerDialog.setOnDateSetListener((view1, year, month, day) -> {
					// The picker's month is zero-based, hence the plus one. Fields are not
					// zero-padded, so 5 March 2020 arrives as day 5, month 2 and is stored as
					// "5-3-2020".
					String date = day + "-" + (month + 1) + "-" + year;
					SharedPreferences.Editor editor = mContext.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
					editor.putString("start_date", date);
					editor.apply();

					// apply() updates the in-memory preferences at once and writes to disk later,
					// so the new date is already in "my_settings" when the count is recomputed.
					updateDayCount();

					// Lets other components listening for "action_start_date_change" react to the
					// new start date.
					mContext.sendBroadcast(new Intent("action_start_date_change"));

					// Shows an interstitial through the shared manager, tagged "change_date".
					InterstitialAdManager.Companion.getInstance().showInterstitial(mContext, "change_date");

					datePickerDialog.dismiss();
				});

				// The picker needs the activity's fragment manager, so it is not shown while the
				// fragment is detached.
				if (getActivity() != null) {
					datePickerDialog.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
				}

				// The menu closes right after the picker is requested, whether or not it was
				// shown.
				dialog.dismiss();
			});

			LinearLayout editTopText = rootView.findViewById(R.id.ln_edit_top_text);
			// Opens a small edit dialog prefilled with the current top caption. OK saves the text
			// under "counter_top_text" and updates the view.
			editTopText.setOnClickListener(v13 -> {
				// edit top text
				String s = topText.getText().toString();

				Dialog dialog1 = new Dialog(mContext, R.style.TransDialog);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

				View rootView1 = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext_small, null);

				dialog1.setCancelable(true);
				dialog1.setCanceledOnTouchOutside(true);

				final EditText edText = rootView1.findViewById(R.id.ed_text);
				// The text is set before the watcher is added, so this fill does not toggle the OK
				// button; its starting visibility comes from the layout.
				edText.setText(s);

				final TextView tvOK = rootView1.findViewById(R.id.tv_ok);

				tvOK.setOnClickListener(v14 -> {
					String newText = edText.getText().toString();
					// Empty text is refused; nothing is saved and the dialog stays open.
					if (!newText.equals("")) {
						SharedPreferences.Editor editor = mContext.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
						editor.putString("counter_top_text", newText);
						editor.apply();
						topText.setText(newText);

						dialog1.dismiss();
					}
				});

				edText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String newText = edText.getText().toString();
						// Hides OK while the field is empty, matching the check in its click
						// handler.
						if (!newText.equals("")) {
							tvOK.setVisibility(View.VISIBLE);
						} else {
							tvOK.setVisibility(View.GONE);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				final TextView tvCANCEL = rootView1.findViewById(R.id.tv_cancel);

				tvCANCEL.setOnClickListener(v15 -> dialog1.dismiss());


				dialog1.setContentView(rootView1);
				dialog1.show();

				// The menu closes as soon as the edit dialog is shown.
				dialog.dismiss();
			});

			LinearLayout editBottomText = rootView.findViewById(R.id.ln_edit_bottom_text);
			editBottomText.setOnClickListener(v16 -> {
				// edit bottom text
				String s = bottomText.getText().toString();

				// Same flow as the top caption but saved under "counter_bot_text". Any exception
				// while building this dialog is printed, and the menu is still closed below.
				try {
					Dialog dialog12 = new Dialog(mContext, R.style.TransDialog);
					dialog12.requestWindowFeature(Window.FEATURE_NO_TITLE);

					View rootView12 = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext_small, null);

					dialog12.setCancelable(true);
					dialog12.setCanceledOnTouchOutside(true);

					final AppCompatEditText edText = rootView12.findViewById(R.id.ed_text);
					edText.setText(s);

					final TextView tvOK = rootView12.findViewById(R.id.tv_ok);

					tvOK.setOnClickListener(v17 -> {
						String newText = edText.getText().toString();
						if (!newText.equals("")) {
							SharedPreferences.Editor editor = mContext.getSharedPreferences("my_settings", Context.MODE_PRIVATE).edit();
							editor.putString("counter_bot_text", newText);
							editor.apply();
							bottomText.setText(newText);

							dialog12.dismiss();
						}
					});

					edText.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							String newText = edText.getText().toString();
							if (!newText.equals("")) {
								tvOK.setVisibility(View.VISIBLE);
							} else {
								tvOK.setVisibility(View.GONE);
							}
						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});

					final TextView tvCANCEL = rootView12.findViewById(R.id.tv_cancel);

					tvCANCEL.setOnClickListener(v18 -> dialog12.dismiss());


					dialog12.setContentView(rootView12);
					dialog12.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				dialog.dismiss();
			});

			LinearLayout selectBackground = rootView.findViewById(R.id.ln_select_background);
			selectBackground.setOnClickListener(v17 -> {
				// Select background
				startActivity(new Intent(mContext, WallpaperActivity.class));

				dialog.dismiss();
			});

			LinearLayout removeAds = rootView.findViewById(R.id.ln_remove_ads);
			// The remove-ads row is offered only while AppSettings.isRemoveAds returns false.
			if (AppSettings.isRemoveAds(mContext)) {
				removeAds.setVisibility(View.GONE);
			} else {
				removeAds.setVisibility(View.VISIBLE);
			}
			removeAds.setOnClickListener(v18 -> {
				mContext.startActivity(new Intent(mContext, RemoveAdsActivity.class).putExtra("intent_start_main", false));

				dialog.dismiss();
			});

			// Content is set after every row's listener is wired, then the menu is shown.
			dialog.setContentView(rootView);
			dialog.show();

		});

		return v;
	}
}
