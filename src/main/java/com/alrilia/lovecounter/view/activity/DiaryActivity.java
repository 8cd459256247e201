/*
 * Loads diary notes from the AdManager database and sorts them oldest first by parsing Note.date
 * with "HH:mm:ss dd-MM-yyyy". They are shown in a single-column RecyclerView through DiaryAdapter.
 * The entries list object is shared with the adapter, so every change edits or clears and refills
 * that same list, then calls notifyDataSetChanged. The floating button opens the add dialog. The
 * adapter calls showItemOptions with a position for edit and delete. imagePath and avatarView are
 * activity-wide state shared between the open dialog and the picker callback, so a picked image
 * goes to whichever view last called pickAvatar.
 */
package com.alrilia.lovecounter.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.ads.AdHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.ads.InterstitialAdManager;
import app.data.AdManager;
import app.model.Note;
import app.ui.adapter.DiaryAdapter;
import app.ui.listener.DiaryDatePickListener;
import app.ui.listener.DiaryPickerListener;
import app.util.AppUtils;
import app.util.BackgroundUtils;

import com.asksira.bsimagepicker.BSImagePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrilia.lovecounter2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lists diary notes sorted by their date text and offers add, edit and delete through dialogs.
 * Picked images arrive through onSingleImageSelected(Uri, String).
 */
public class DiaryActivity extends AppCompatActivity implements BSImagePicker.OnSingleImageSelectedListener, DiaryAdapter.OptionListener {
    /**
     * The same list instance is handed to DiaryAdapter. Reloads clear and refill it rather than
     * replace it, so the adapter keeps seeing current data.
     */
    public List<Note> entries;
    public TextView emptyView;
    public DiaryAdapter adapter;
    /**
     * Uri string of the image picked in the open dialog. It is saved into Note.imagePath.
     */
    public String imagePath = "";
    /**
     * Target of the most recent pickAvatar call; onSingleImageSelected reads its id and draws into
     * it.
     */
    public ImageView avatarView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dairy);
        AdHelper.loadNativeAd((LinearLayout) findViewById(R.id.ln_native), this, true, true);

        ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
        BackgroundUtils.loadBackground(this, ivBg);

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(view -> {
            // The back arrow shows an interstitial tagged "quit_dairy", then finishes.
            InterstitialAdManager.Companion.getInstance().showInterstitial(this, "quit_dairy");
            finish();
        });
        ImageView ivShare = (ImageView) findViewById(R.id.iv_share);
        ivShare.setOnClickListener(view -> AppUtils.shareApp(this));
        AdManager db = AdManager.getInstance(this);
        db.open();
        // This pattern must match what tvStoryDate writes into Note.date, or sorting cannot
        // parse it.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatterSrc = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
        entries = db.getDiaries();
        emptyView = findViewById(R.id.tv_empty);
        // The empty label is decided here, after an add and after a delete.
        if (entries.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Orders by the parsed time, not by text. For example, 09:00 on one day sorts before 08:00
        // on the next day, although "08" sorts first as text. If either date fails to parse, the
        // pair counts as equal.
        Collections.sort(entries, (a, b) -> {
            try {
                Date firstDate = formatterSrc.parse(a.date);
                Date secondDate = formatterSrc.parse(b.date);
                return firstDate.compareTo(secondDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        });

        RecyclerView recyclerView = findViewById(R.id.rv_dairy);
        adapter = new DiaryAdapter(this, entries, this);
        recyclerView.setAdapter(adapter);
        // A grid with span count 1 lays items out as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        FloatingActionButton addStory = findViewById(R.id.fab_add);
        Calendar calendar = Calendar.getInstance();
        // The chosen day, month and year live in AtomicIntegers so the picker lambdas can update
        // them. They are created once here, so each later add dialog opens the picker on the last
        // chosen date. calendar is also fixed at this moment and is used as the picker's latest
        // allowed date.
        AtomicInteger currentDay = new AtomicInteger(calendar.get(Calendar.DAY_OF_MONTH));
        AtomicInteger currentMonth = new AtomicInteger(calendar.get(Calendar.MONTH));
        AtomicInteger currentYear = new AtomicInteger(calendar.get(Calendar.YEAR));

        addStory.setOnClickListener(view -> {
            // Reset so that a note saved without picking an image stores an empty image path.
            imagePath = "";
            Dialog dialogAddStory = new Dialog(DiaryActivity.this, R.style.TransDialog);
            dialogAddStory.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflaterAddStory = LayoutInflater.from(DiaryActivity.this);
            View viewDialogAddStory = layoutInflaterAddStory.inflate(R.layout.dialog_add_dairy, null);
            viewDialogAddStory.setBackground(null);
            dialogAddStory.setCanceledOnTouchOutside(true);
            dialogAddStory.setCancelable(true);

            EditText edText = (EditText) viewDialogAddStory.findViewById(R.id.ed_text);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
            TextView tvStoryDate = viewDialogAddStory.findViewById(R.id.tv_story_date);
            ImageView ivStoryImg = (ImageView) viewDialogAddStory.findViewById(R.id.iv_story_img);
            TextView tvSave = (TextView) viewDialogAddStory.findViewById(R.id.tv_save);
            TextView tvCancel = (TextView) viewDialogAddStory.findViewById(R.id.tv_cancel);

            // The default date is now, written in the pattern the comparators parse.
            tvStoryDate.setText(formatter.format(Calendar.getInstance().getTime()));
            tvStoryDate.setOnClickListener(view1 -> {
                showDatePicker(currentYear, currentMonth, currentDay, calendar, tvStoryDate, view1);
            });
            ivStoryImg.setOnClickListener(view1 -> {
                pickAvatar(ivStoryImg);
            });
            tvSave.setOnClickListener(view1 -> {
                // Argument order matches the edit path: the date text, the body, then the image
                // uri.
                Note note = new Note(tvStoryDate.getText().toString(), edText.getText().toString(), imagePath);
                // After the insert, the list is reloaded from the database instead of appended to.
                // New entries then carry whatever id getDiaries reads back, and delete relies on
                // that id.
                db.insertDiary(note);
                dialogAddStory.dismiss();

                entries.clear();
                entries.addAll(db.getDiaries());
                Collections.sort(entries, (a, b) -> {
                    try {
                        Date firstDate = formatterSrc.parse(a.date);
                        Date secondDate = formatterSrc.parse(b.date);
                        return firstDate.compareTo(secondDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                });
                adapter.notifyDataSetChanged();
                // A note was just saved, so the list is no longer empty.
                emptyView.setVisibility(View.GONE);
            });
            tvCancel.setOnClickListener(view1 -> {
                // Cancel writes nothing. A picked image stays in imagePath only until the next
                // dialog resets it.
                dialogAddStory.dismiss();
            });

            dialogAddStory.setContentView(viewDialogAddStory);
            dialogAddStory.show();
            // The window is sized after show() so the dialog fills the screen.
            final Window window = dialogAddStory.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
    }

    @Override
    public void showItemOptions(int position) {
        Dialog dialogOption = new Dialog(DiaryActivity.this, R.style.TransDialog);
        dialogOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflaterOption = LayoutInflater.from(DiaryActivity.this);
        View viewDialogOption = layoutInflaterOption.inflate(R.layout.dialog_option, null);
        dialogOption.setCancelable(true);
        dialogOption.setCanceledOnTouchOutside(true);

        LinearLayout lnEdit = viewDialogOption.findViewById(R.id.ln_edit);
        LinearLayout lnDelete = viewDialogOption.findViewById(R.id.ln_delete);
        AdManager db = AdManager.getInstance(this);
        db.open();

        Calendar calendar = Calendar.getInstance();
        AtomicInteger currentDay = new AtomicInteger(calendar.get(Calendar.DAY_OF_MONTH));
        AtomicInteger currentMonth = new AtomicInteger(calendar.get(Calendar.MONTH));
        AtomicInteger currentYear = new AtomicInteger(calendar.get(Calendar.YEAR));

        lnEdit.setOnClickListener(new DiaryPickerListener(this, dialogOption, position, currentYear,
                currentMonth, currentDay, calendar, db));
        lnDelete.setOnClickListener(view1 -> {
            // The id is read before the entry is removed from the list.
            int id = entries.get(position).id;
            // The row is deleted by Note.id, used as the "id" column of table "diary".
            db.db.delete("diary", "id=" + id, null);
            // Only the in-memory list is updated here; unlike add and edit, the list is not
            // reloaded from the database.
            entries.remove(entries.get(position));
            if (entries.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            dialogOption.dismiss();
        });

        viewDialogOption.setBackground(null);
        dialogOption.setContentView(viewDialogOption);
        dialogOption.show();
    }

    /**
     * Two steps: picking a date opens a 24-hour time picker, and only choosing a time writes the
     * text. The date holders update as soon as a date is set. calendar caps the selectable date
     * and gives the time picker its start values.
     */
    public void showDatePicker(AtomicInteger currentYear, AtomicInteger currentMonth, AtomicInteger currentDay, Calendar calendar, TextView tvStoryDate, View view) {
        DatePickerDialog datePickerDialogAnniversary = DatePickerDialog.newInstance(null, currentYear.get(),
                currentMonth.get(), currentDay.get());
        datePickerDialogAnniversary.setMaxDate(calendar);
        datePickerDialogAnniversary.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialogAnniversary.setOnDateSetListener((view12, year, monthOfYear, dayOfMonth) -> {
            currentDay.set(dayOfMonth);
            currentMonth.set(monthOfYear);
            currentYear.set(year);
            // monthOfYear is zero-based, hence +1. Parts are not zero-padded, so 9:07:00 on day 5
            // of month 3 becomes "9:7:0 5-3-" followed by the year. SimpleDateFormat still parses
            // that with the sort pattern, because the separators mark where each field ends.
            String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
            TimePickerDialog.newInstance((tp, hourOfDay, minute, second) -> {
                String time = hourOfDay + ":" + minute + ":" + second;
                tvStoryDate.setText(time + " " + date);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true).show(getSupportFragmentManager(), "TimePicker");
        });
        datePickerDialogAnniversary.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Remembers the target view so onSingleImageSelected(Uri, String) knows where to draw the
     * picked image.
     */
    public final void pickAvatar(ImageView iv) {
        avatarView = iv;
        // The tag is set to the set_user_avatar string; onSingleImageSelected does not check the
        // tag.
        BSImagePicker.Builder pickerDialog = new BSImagePicker.Builder(getPackageName());
        pickerDialog.setMaximumDisplayingImages(Integer.MAX_VALUE);
        pickerDialog.setSpanCount(4);
        pickerDialog.setPeekHeight(AppUtils.dpToPx(360));
        pickerDialog.setTag(getString(R.string.set_user_avatar));
        pickerDialog.build().show(getSupportFragmentManager(), "picker");
    }

    @Override
    public void onSingleImageSelected(Uri uri, String tag) {
        // A null uri changes nothing, and imagePath keeps its previous value.
        if (uri != null) {
            AdManager db = AdManager.getInstance(this);
            db.open();
            // The note stores the full uri string. The database image update and Glide use only
            // uri.getPath().
            imagePath = uri.toString();
            int avaPos = 0;
            // avaPos stays 0 unless the target is iv_ava_1 or iv_ava_2. The diary dialogs here
            // pass iv_story_img, so they get 0.
            switch (avatarView.getId()) {
                case R.id.iv_ava_1:
                    avaPos = 1;
                    break;
                case R.id.iv_ava_2:
                    avaPos = 2;
                    break;
            }
            String imageSrc = uri.getPath();
            db.updateUserImage(avaPos, imageSrc, true);
            // The background and padding are cleared so the loaded image fills the view.
            avatarView.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            avatarView.setPadding(0, 0, 0, 0);
            Glide.with(this).load(imageSrc).centerCrop()
                    .transform(new RoundedCorners(AppUtils.dpToPx(5)))
                    .placeholder(R.drawable.ic_add_picture).into(avatarView);
        }
    }

    /**
     * Edits entries[position] in place. The dialog is prefilled from its date, text and image.
     */
    public void showEditDialog(Dialog dialogOption, int position, AtomicInteger currentYear, AtomicInteger currentMonth,
                               AtomicInteger currentDay, Calendar calendar, AdManager db, View view) {
        // The options dialog closes before the edit dialog opens.
        dialogOption.dismiss();
        Dialog dialogAddStory = new Dialog(DiaryActivity.this, R.style.TransDialog);
        dialogAddStory.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflaterAddStory = LayoutInflater.from(DiaryActivity.this);
        View viewDialogAddStory = layoutInflaterAddStory.inflate(R.layout.dialog_add_dairy, null);
        viewDialogAddStory.setBackground(null);
        dialogAddStory.setCanceledOnTouchOutside(true);
        dialogAddStory.setCancelable(true);

        EditText edText = (EditText) viewDialogAddStory.findViewById(R.id.ed_text);
        TextView tvStoryDate = viewDialogAddStory.findViewById(R.id.tv_story_date);
        ImageView ivStoryImg = (ImageView) viewDialogAddStory.findViewById(R.id.iv_story_img);
        TextView tvSave = (TextView) viewDialogAddStory.findViewById(R.id.tv_save);
        TextView tvCancel = (TextView) viewDialogAddStory.findViewById(R.id.tv_cancel);

        edText.setText(entries.get(position).text);
        // The note keeps its picture unless another one is picked in this dialog.
        imagePath = entries.get(position).imagePath;
        tvStoryDate.setText(entries.get(position).date);
        // Taps on the date go through DiaryDatePickListener with the holders passed in from
        // showItemOptions.
        tvStoryDate.setOnClickListener(new DiaryDatePickListener(this, currentYear, currentMonth, currentDay, calendar, tvStoryDate));
        // The stored image path is loaded, and the red color is shown as a placeholder while it
        // loads.
        Glide.with(this).load(entries.get(position).imagePath).centerCrop()
                .transform(new CenterCrop())
                .placeholder(R.color.colorRed).into(ivStoryImg);

        ivStoryImg.setOnClickListener(view1 -> {
            pickAvatar(ivStoryImg);
        });
        tvSave.setOnClickListener(view1 -> {
            // The Note object in the list is changed and then saved with updateDiary. The reload
            // below replaces the list contents anyway.
            Note note = entries.get(position);
            note.date = tvStoryDate.getText().toString();
            note.text = edText.getText().toString();
            note.imagePath = imagePath;
            db.updateDiary(note);
            dialogAddStory.dismiss();

            entries.clear();
            entries.addAll(db.getDiaries());
            // Sorted by date again, as in onCreate, since an edit may change the date.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatterSrc = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
            Collections.sort(entries, (a, b) -> {
                try {
                    return formatterSrc.parse(a.date).compareTo(formatterSrc.parse(b.date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            });
            adapter.notifyDataSetChanged();
        });
        tvCancel.setOnClickListener(view1 -> {
            dialogAddStory.dismiss();
        });

        dialogAddStory.setContentView(viewDialogAddStory);
        dialogAddStory.show();
        final Window window = dialogAddStory.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
