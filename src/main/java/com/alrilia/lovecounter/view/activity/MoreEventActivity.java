/*
 * Shows a date-sorted list of events in one column. Some entries are computed from the stored
 * start date and two users' birthdays; the rest are user-made anniversaries kept through
 * AdManager. The shared items list backs the adapter. loadEvents only appends to it, so every
 * refresh first clears the list, then reloads and notifies the adapter. The floating button adds
 * an event: VIP users get it stored at once, while others get a rewarded-video prompt that hands
 * the pending Badge to RewardedEventAdListener. The item menu edits an entry by id or deletes it.
 * An "action_reset_events" broadcast triggers the same reload, and every change here sends
 * "action_start_date_change".
 */
package com.alrilia.lovecounter.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import app.ads.AdHelper;

import app.ads.DismissAdDialogTask;
import app.ads.RewardedEventAdListener;
import app.data.AdManager;
import app.model.Badge;
import app.model.Track;
import app.ui.adapter.EventAdapter;
import app.ui.listener.EventInputWatcher;
import app.ui.listener.EventInputWatcherAlt;
import app.util.AppSettings;
import app.util.BackgroundUtils;
import common.text.StringUtils;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.alrilia.lovecounter2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MoreEventActivity extends AppCompatActivity implements EventAdapter.EventMenuListener {
	/**
	 * Backing list shared with eventAdapter. It must be cleared before each loadEvents call,
	 * because that method appends.
	 */
	public List<Badge> items;
	public EventAdapter eventAdapter;
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	public BroadcastReceiver mReceiver;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_event);
		AdHelper.loadNativeAd((LinearLayout) findViewById(R.id.ln_native), this, true, true);
		BackgroundUtils.loadBackground(this, (ImageView) findViewById(R.id.iv_bg));
		ImageView backButton = findViewById(R.id.iv_back);
		backButton.setOnClickListener(view -> finish());
		// The list must exist before loadEvents fills it and before the adapter is given it.
		items = new ArrayList<>();
		AdManager adManager = AdManager.getInstance(this);
		adManager.open();
		loadEvents();

		RecyclerView recyclerView = findViewById(R.id.rv_event);
		eventAdapter = new EventAdapter(this, items, this);
		recyclerView.setAdapter(eventAdapter);
		GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		FloatingActionButton fab = findViewById(R.id.fab_add);
		fab.setOnClickListener(view -> {
			// Reuses the dialog_add_dairy layout with its title and photo row hidden, leaving a
			// text field, a date and save/cancel.
			Dialog dialog = new Dialog(MoreEventActivity.this, R.style.TransDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(this);
			View content = inflater.inflate(R.layout.dialog_add_dairy, null);
			content.setBackground(null);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			TextView txtTitle = content.findViewById(R.id.tv_dialog_title);
			txtTitle.setVisibility(View.GONE);
			LinearLayout cameraLayout = content.findViewById(R.id.ln_photo);
			cameraLayout.setVisibility(View.GONE);
			TextView tv_save = content.findViewById(R.id.tv_save);
			EditText editText = content.findViewById(R.id.ed_text);
			editText.addTextChangedListener(new EventInputWatcher(this, editText, tv_save));

			TextView txtTime = content.findViewById(R.id.tv_story_date);
			// The date shown uses dd-MM-yyyy, the same pattern loadEvents and the sort comparator
			// parse.
			SimpleDateFormat simpleDateFormat12 = new SimpleDateFormat("dd-MM-yyyy");
			txtTime.setText(simpleDateFormat12.format(Calendar.getInstance().getTime()));
			TextView txtCancel = content.findViewById(R.id.tv_cancel);
			txtCancel.setOnClickListener(view1 -> dialog.dismiss());

			Calendar calendar = Calendar.getInstance(); //Get the current date
			// AtomicInteger holders let the lambdas below update the chosen date, so reopening the
			// picker starts at the last pick. The month is zero-based, as Calendar gives it.
			AtomicInteger selectedDay = new AtomicInteger(calendar.get(Calendar.DATE));
			AtomicInteger selectedMonth = new AtomicInteger(calendar.get(Calendar.MONTH));
			AtomicInteger selectedYear = new AtomicInteger(calendar.get(Calendar.YEAR));
			txtTime.setOnClickListener(v -> {
				DatePickerDialog dpd1 = DatePickerDialog.newInstance(
					null,
					selectedYear.get(),
					selectedMonth.get(),
					selectedDay.get()
				);
				dpd1.setVersion(DatePickerDialog.Version.VERSION_2);
				// The picker's month is zero-based, hence the +1. A day or month under ten goes
				// through the StringUtils helpers before the three parts are joined with "-".
				dpd1.setOnDateSetListener((view11, year, monthOfYear, dayOfMonth) -> {
					selectedDay.set(dayOfMonth);
					selectedMonth.set(monthOfYear);
					selectedYear.set(year);
					String day;
					String month;
					if (dayOfMonth < 10) {
						day = StringUtils.padStart("0", dayOfMonth);
					} else {
						day = String.valueOf(dayOfMonth);
					}
					if (monthOfYear + 1 < 10) {
						month = StringUtils.padStartText("0", String.valueOf(monthOfYear + 1));
					} else {
						month = String.valueOf(monthOfYear + 1);
					}
					txtTime.setText(day + "-" + month + "-" + year);
				});
				dpd1.show(
					getSupportFragmentManager(),
					""
				);
			});

			tv_save.setOnClickListener(v -> {
				// An empty text is ignored and the dialog stays open.
				if (!editText.getText().toString().equals("")) {
					dialog.dismiss();
					// User-made events are created with 1 as the last argument, while every
					// computed entry in loadEvents and addMilestones uses 0.
					Badge anniversary = new Badge(txtTime.getText().toString(), editText.getText().toString(), 1);
					// For non-VIP users the badge is not stored here; it is passed to
					// RewardedEventAdListener below.
					if (!AppSettings.isVip(MoreEventActivity.this)) {
						Dialog dialog1 = new Dialog(MoreEventActivity.this, R.style.TransDialog);
						LayoutInflater inflater1 = LayoutInflater.from(MoreEventActivity.this);
						View popupView1 = inflater1.inflate(R.layout.dialog_watch_video, null);
						TextView textView = popupView1.findViewById(R.id.tv_title);
						textView.setText(getResources().getString(R.string.watch_to_change));
						dialog1.setCancelable(true);
						dialog1.setCanceledOnTouchOutside(true);
						ImageView btnClose = popupView1.findViewById(R.id.iv_close);
						btnClose.setOnClickListener(view12 -> dialog1.dismiss());
						LinearLayout tvOpen = popupView1.findViewById(R.id.ln_ok);
						tvOpen.setOnClickListener(view13 -> {
							String unitID = getString(R.string.VIDEO_G);
							try {
								if (!AppSettings.isVip(MoreEventActivity.this)) {
									AdHelper.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(MoreEventActivity.this);
									String consentStatus = ConsentInformation.getInstance(MoreEventActivity.this).getConsentStatus().toString();
									AdRequest adRequest;
									// Requests non-personalized ads ("npa" = "1") when consent is
									// not PERSONALIZED and the user is in the EEA or the location
									// is unknown.
									if (!consentStatus.equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(MoreEventActivity.this).isRequestLocationInEeaOrUnknown()) {
										Bundle extras = new Bundle();
										extras.putString("npa", "1");
										adRequest = new AdRequest.Builder()
											.addNetworkExtrasBundle(AdMobAdapter.class, extras)
											.build();
									} else {
										adRequest = new AdRequest.Builder().build();
									}
									try {
										// The progress dialog is kept in a static field on
										// AdHelper and cannot be cancelled by the user. A
										// DismissAdDialogTask is posted to run 15 * 1000 ms later.
										AdHelper.progressDialog = new ProgressDialog(this);
										AdHelper.progressDialog.setIcon(R.drawable.ic_clock);
										AdHelper.progressDialog.setTitle(getResources().getString(R.string.patient));
										AdHelper.progressDialog.setMessage(getResources().getString(R.string.bring_reward));
										AdHelper.progressDialog.setCancelable(false);
										AdHelper.progressDialog.show();
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The listener receives this activity and the pending badge
									// before the ad starts loading.
									AdHelper.rewardedVideoAd.setRewardedVideoAdListener(new RewardedEventAdListener(this, anniversary));
									AdHelper.rewardedVideoAd.loadAd(unitID, adRequest);
									new Handler().postDelayed(new DismissAdDialogTask(), 15 * 1000);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The prompt closes whether or not the ad setup threw.
							dialog1.dismiss();
						});
						dialog1.setContentView(popupView1);
						dialog1.show();
					} else {
						// VIP path: insert the event, then rebuild the whole list so it is sorted
						// again with the new entry.
						adManager.insertAnniversary(anniversary);
						items.clear();
						loadEvents();
						eventAdapter.notifyDataSetChanged();
						sendBroadcast(new Intent("action_start_date_change"));
					}
				}
			});
			// Replaces the cancel listener set earlier in this block; both only dismiss.
			txtCancel.setOnClickListener(v -> dialog.dismiss());
			dialog.setContentView(content);
			dialog.show();
		});

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				items.clear();
				loadEvents();
				eventAdapter.notifyDataSetChanged();
			}
		};
		// Any "action_reset_events" broadcast clears and rebuilds the list, the same way a local
		// change does.
		registerReceiver(mReceiver, new IntentFilter("action_reset_events"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Appends, without clearing, the four day-count milestones, then up to five years each of both
	 * birthdays and the yearly anniversary, then the stored anniversaries, and finally sorts
	 * everything. A parse failure inside the try stops the computed entries from that point on,
	 * but stored anniversaries are still added.
	 */
	public final void loadEvents() {
		AdManager adManager = AdManager.getInstance(this);
		adManager.open();
		AdManager persionManager = AdManager.getInstance(this);
		persionManager.open();
		// Both users must exist. Their birthdays are read before the try block, so a missing user
		// is not caught there.
		Track track1 = persionManager.getUser(1);
		Track track2 = persionManager.getUser(2);
		// birthday is read as "dd-MM", the format parsed below.
		String p1Birthday = track1.birthday;
		String p2Birthday = track2.birthday;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM");
		try {
			Date anniStart;
			Calendar anni = Calendar.getInstance();
			anniStart = simpleDateFormat.parse(AppSettings.getStartDate(this));
			anni.setTime(anniStart);
			addMilestones();

			Date date1 = simpleDateFormat2.parse(p1Birthday);
			Date date2 = simpleDateFormat2.parse(p2Birthday);
			// Each birthday and the start day-month are placed in the start year. For example,
			// start 14-02-2018 with birthday 03-07 gives basedate1 = 03-07-2018.
			String year = String.valueOf(anni.get(Calendar.YEAR));
			String basebirthday1 = simpleDateFormat2.format(date1);
			String basebirthday2 = simpleDateFormat2.format(date2);
			String startDate1 = simpleDateFormat2.format(anniStart);
			Date basedate1 = simpleDateFormat.parse(basebirthday1.concat("-").concat(year));
			Date basedate2 = simpleDateFormat.parse(basebirthday2.concat("-").concat(year));
			Date basedate3 = simpleDateFormat.parse(startDate1.concat("-").concat(year));

			// Today is cut to midnight, so a date falling on today counts as not before today.
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);

			// i runs from 0 to 4, so yieldRank runs from 1 to 5 years after the start year.
			for (int i = 0; i < 5; i++) {
				int yieldRank = i + 1;
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(basedate1);
				// With basedate1 = 03-07-2018 and yieldRank 1, this gives 03-07-2019. The test
				// below does not depend on i, so all five birthdays are listed or none are.
				calendar1.add(Calendar.YEAR, yieldRank);
				// Like the anniversaries below, the birthday in the start year is tested, so
				// birthdays still ahead are listed too.
				if (basedate1.before(today.getTime())) {
					// Day and month are zero-padded by hand to fit dd-MM-yyyy, with the month
					// shifted from zero-based.
					String day1 = "".concat(calendar1.get(Calendar.DAY_OF_MONTH) + "");
					String month1 = "".concat((calendar1.get(Calendar.MONTH) + 1) + "");
					if (calendar1.get(Calendar.DAY_OF_MONTH) < 10) {
						day1 = "0" + calendar1.get(Calendar.DAY_OF_MONTH);
					}
					if (calendar1.get(Calendar.MONTH) + 1 < 10) {
						month1 = "0" + month1;
					}
					String date = day1 + "-" + month1 + "-" + calendar1.get(Calendar.YEAR);
					Badge badge = new Badge(date, track1.name.concat(" ").concat(getString(R.string.birthday)), 0);
					items.add(badge);
				}

				// Same steps for the second user.
				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTime(basedate2);
				calendar2.add(Calendar.YEAR, yieldRank);
				if (basedate2.before(today.getTime())) {
					String day2 = "".concat(calendar2.get(Calendar.DAY_OF_MONTH) + "");
					String month2 = "".concat((calendar2.get(Calendar.MONTH) + 1) + "");
					if (calendar2.get(Calendar.DAY_OF_MONTH) < 10) {
						day2 = "0" + calendar2.get(Calendar.DAY_OF_MONTH);
					}
					if (calendar2.get(Calendar.MONTH) + 1 < 10) {
						month2 = "0" + month2;
					}

					String date = day2 + "-" + month2 + "-" + calendar2.get(Calendar.YEAR);
					Badge badge = new Badge(date, track2.name.concat(" ").concat(getString(R.string.birthday)), 0);
					items.add(badge);
				}

				Calendar calendar3 = Calendar.getInstance();
				calendar3.setTime(basedate3);
				// This tests the start date itself, then adds the years. Once
				// the start date has passed, all five anniversaries are listed even if still
				// ahead. For example, start 14-02-2018 lists 14-02-2019 through 14-02-2023.
				if (calendar3.before(today)) {
					calendar3.add(Calendar.YEAR, yieldRank);
					String day3 = "".concat(calendar3.get(Calendar.DAY_OF_MONTH) + "");
					String month3 = "".concat((calendar3.get(Calendar.MONTH) + 1) + "");
					if (calendar3.get(Calendar.DAY_OF_MONTH) < 10) {
						day3 = "0" + calendar3.get(Calendar.DAY_OF_MONTH);
					}
					if (calendar3.get(Calendar.MONTH) + 1 < 10) {
						month3 = "0" + month3;
					}

					String date = day3 + "-" + month3 + "-" + calendar3.get(Calendar.YEAR);
					String t = getString(R.string.year);
					// The first entry (yieldRank 1) takes the singular "year" string and the rest
					// the plural, giving titles such as "3 years anniversary".
					if (i > 0) {
						t = getString(R.string.years);
					}
					Badge badge = new Badge(date, String.valueOf(yieldRank).concat(" ").concat(t).concat(" ").concat(getString(R.string.anniversary)), 0);
					items.add(badge);
				}
				// Debug log written on every loop pass.
				Log.d("cubuoi", calendar3.getTime() + " " + anni.getTime() + " " + basedate3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stored anniversaries are added after the computed entries, so the sort below mixes them
		// by date.
		List<Badge> list = adManager.getAnniversaries();
		items.addAll(list);

		// Ascending by date; a date that fails to parse compares equal to
		// everything.
		Collections.sort(items, new Comparator() {
			// The comparator keeps its own formatter with the same dd-MM-yyyy pattern as the badge
			// dates.
			public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

			public int compare(Object o1, Object o2) {
				Date d1 = null;
				Date d2 = null;
				int result = 0;
				try {
					d1 = simpleDateFormat.parse(((Badge) o1).date);
					d2 = simpleDateFormat.parse(((Badge) o2).date);
					result = d1.compareTo(d2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return result;
			}
		});
	}

	/**
	 * Appends four entries at 100, 1000, 5000 and 10000 days after the stored start date. For
	 * example, a start of 01-01-2020 gives 10-04-2020 for the 100-day entry. Adding to DATE rolls
	 * over months and years.
	 */
	public final void addMilestones() {
		try {
			Calendar anni = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
			Date anniStart = simpleDateFormat.parse(AppSettings.getStartDate(this));
			anni.setTime(anniStart);
			anni.add(Calendar.DATE, 100);
			items.add(new Badge(simpleDateFormat.format(anni.getTime()), getString(R.string.d100_anni), 0));
			Calendar anni2 = Calendar.getInstance();
			anni2.setTime(anniStart);
			anni2.add(Calendar.DATE, 1000);
			items.add(new Badge(simpleDateFormat.format(anni2.getTime()), getString(R.string.d1000_anni), 0));
			Calendar anni3 = Calendar.getInstance();
			anni3.setTime(anniStart);
			anni3.add(Calendar.DATE, 5000);
			items.add(new Badge(simpleDateFormat.format(anni3.getTime()), getString(R.string.d5000_anni), 0));
			Calendar anni4 = Calendar.getInstance();
			anni4.setTime(anniStart);
			anni4.add(Calendar.DATE, 10000);
			items.add(new Badge(simpleDateFormat.format(anni4.getTime()), getString(R.string.d10000_anni), 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showItemMenu(int pos, View view) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
		AdManager adManager = AdManager.getInstance(this);
		adManager.open();
		Menu popupMenu = popup.getMenu();
		MenuItem done = popupMenu.getItem(0);
		// The first menu item is hidden, leaving edit and delete.
		done.setVisible(false);
		popup.setOnMenuItemClickListener(item -> {
			int i = item.getItemId();
			if (i == R.id.edit) {
				Dialog dialog = new Dialog(MoreEventActivity.this, R.style.TransDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = LayoutInflater.from(this);
				View content = inflater.inflate(R.layout.dialog_add_dairy, null);
				content.setBackground(null);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				TextView txtTitle = content.findViewById(R.id.tv_dialog_title);
				txtTitle.setVisibility(View.GONE);
				LinearLayout cameraLayout = content.findViewById(R.id.ln_photo);
				cameraLayout.setVisibility(View.GONE);
				TextView tv_save = content.findViewById(R.id.tv_save);
				EditText editText = content.findViewById(R.id.ed_text);
				// The dialog is prefilled with the chosen entry's title and date.
				editText.setText(items.get(pos).title);
				editText.addTextChangedListener(new EventInputWatcherAlt(MoreEventActivity.this, editText, tv_save));
				TextView txtTime = content.findViewById(R.id.tv_story_date);
				txtTime.setText(items.get(pos).date);
				TextView txtCancel = content.findViewById(R.id.tv_cancel);
				txtCancel.setOnClickListener(view1 -> dialog.dismiss());

				Calendar calendar = Calendar.getInstance();
				try {
					// If the date does not parse, the picker starts at today.
					calendar.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(items.get(pos).date));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The picker starts at the entry's own date, or at today if that date failed to
				// parse.
				AtomicInteger selectedDay = new AtomicInteger(calendar.get(Calendar.DATE));
				AtomicInteger selectedMonth = new AtomicInteger(calendar.get(Calendar.MONTH));
				AtomicInteger selectedYear = new AtomicInteger(calendar.get(Calendar.YEAR));
				txtTime.setOnClickListener(v -> {
					DatePickerDialog dpd1 = DatePickerDialog.newInstance(
						null,
						selectedYear.get(),
						selectedMonth.get(),
						selectedDay.get()
					);
					dpd1.setVersion(DatePickerDialog.Version.VERSION_2);
					dpd1.setOnDateSetListener((view1, year, monthOfYear, dayOfMonth) -> {
						selectedDay.set(dayOfMonth);
						selectedMonth.set(monthOfYear);
						selectedYear.set(year);
						String day;
						String month;
						if (dayOfMonth < 10) {
							day = StringUtils.padStart("0", dayOfMonth);
						} else {
							day = String.valueOf(dayOfMonth);
						}
						if (monthOfYear + 1 < 10) {
							month = StringUtils.padStartText("0", String.valueOf(monthOfYear + 1));
						} else {
							month = String.valueOf(monthOfYear + 1);
						}
						txtTime.setText(day + "-" + month + "-" + year);
					});
					dpd1.show(
						getSupportFragmentManager(),
						"Datepickerdialog"
					);
				});
				tv_save.setOnClickListener(v -> {
					// An empty title is ignored and the dialog stays open.
					if (!editText.getText().toString().equals("")) {
						// Reuses the id so the update targets the same row.
						Badge anniversary = new Badge(items.get(pos).id, txtTime.getText().toString(), editText.getText().toString(), 1);
						// After the update, the list is cleared and rebuilt so the edited entry
						// moves to its new sorted place.
						adManager.updateAnniversary(anniversary);
						items.clear();
						loadEvents();
						eventAdapter.notifyDataSetChanged();
						dialog.dismiss();
						sendBroadcast(new Intent("action_start_date_change"));
					}
				});
				txtCancel.setOnClickListener(v -> dialog.dismiss());
				dialog.setContentView(content);
				dialog.show();
			} else if (i == R.id.delete) {
				int id = items.get(pos).id;
				// Deletes the row from "anniversary" by id.
				adManager.db.delete("anniversary", "id = " + id, null);
				// The entry is removed from the list in place instead of reloading, and the
				// adapter is notified of the change.
				items.remove(items.get(pos));
				eventAdapter.notifyDataSetChanged();
				sendBroadcast(new Intent("action_start_date_change"));
			}
			popup.dismiss();
			// Returning true marks the click as handled.
			return true;
		});
		popup.show();
	}
}
