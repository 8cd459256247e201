/*
 * A form for two people, each with a name, a gender and a date, whose save replaces the stored
 * tracks with two new ones. onCreateView finds the views, sets default dates and wires the taps.
 * Date labels open showDatePicker for person 1 or 2, and gender rows call selectGenderOne or
 * selectGenderTwo. The save and cancel labels broadcast to move forward or back. Each chosen date
 * is kept both in int fields, used to open the picker, and as text in its label, which is what
 * gets saved.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.data.AdManager;
import app.model.Track;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import common.text.StringUtils;

import com.alrilia.lovecounter2.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TipFormFragment extends Fragment {

    public Context mContext;

    // Items
    public EditText nameOneEdit;
    public EditText nameTwoEdit;
    public TextView dateOneText;
    public TextView dateTwoText;
    public RadioButton maleOneRadio;
    public RadioButton femaleOneRadio;
    public RadioButton othersOneRadio;
    public RadioButton maleTwoRadio;
    public RadioButton femaleTwoRadio;
    public RadioButton othersTwoRadio;

    public LinearLayout maleOneLayout, femaleOneLayout, othersOneLayout;
    public LinearLayout maleTwoLayout, femaleTwoLayout, othersTwoLayout;

    /**
     * Gender codes: 1 is male, 2 is female, and any other value is others. Until a row is tapped,
     * the radio buttons keep whatever checked state the layout gives them.
     */
    public int genderOneSelection = 1;
    public int genderTwoSelection = 2;

    // Variables
    public DateFormat f;
    /**
     * Default dates parsed in onCreateView and used to fill the date labels when the view is
     * built.
     */
    public Date d1, d2;

    /**
     * Picker start values. Months are zero-based like Calendar, so 1, 0, 1997 is 1 January 1997
     * and 2, 1, 1998 is 2 February 1998, matching the default labels.
     */
    public int dateOneDay = 1, dateOneMonth = 0, dateOneYear = 1997;
    public int dateTwoDay = 2, dateTwoMonth = 1, dateTwoYear = 1998;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Opens the picker for person 1 when index is 1 and for person 2 for any other index. It
     * starts at that person's last kept date, and nothing after today can be selected.
     */
    public final void showDatePicker(final int index) {
        int startDay = dateTwoDay;
        int startMonth = dateTwoMonth;
        int startYear = dateTwoYear;

        if (index == 1) {
            startDay = dateOneDay;
            startMonth = dateOneMonth;
            startYear = dateOneYear;
        }

        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(null, startYear, startMonth, startDay);
        datePickerDialog.setMaxDate(Calendar.getInstance());

        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);

        datePickerDialog.setOnDateSetListener((view, year, month, day) -> {
            String dayOfMonth = String.valueOf(day);
            String monthOfYear = String.valueOf(month + 1);

            // Only a day or month below 10 goes through StringUtils.padStartText with "0". The
            // built text must still parse with f below, or the choice is dropped.
            if (day < 10) {
                dayOfMonth = StringUtils.padStartText("0", dayOfMonth);
            }
            if ((month + 1) < 10) {
                monthOfYear = StringUtils.padStartText("0", monthOfYear);
            }

            String date = dayOfMonth + "-" + monthOfYear + "-" + year;

            try {
                // This local d2 shadows the field of the same name and is only used for the check
                // below.
                Date d2 = f.parse(date);
                Date today = Calendar.getInstance().getTime();

                // The choice is kept only if it is before the current moment. The picked date
                // parses to midnight, so picking today normally passes; otherwise the fields and
                // labels are left unchanged.
                if (today.after(d2)) {

                    if (index == 1) {
                        this.dateOneDay = day;
                        this.dateOneMonth = month;
                        this.dateOneYear = year;
                        dateOneText.setText(date);
                    } else {
                        this.dateTwoDay = day;
                        this.dateTwoMonth = month;
                        this.dateTwoYear = year;
                        dateTwoText.setText(date);
                    }
                    datePickerDialog.dismiss();
                }
            } catch (ParseException e) {
                // Text that fails to parse is printed and the choice ignored.
                e.printStackTrace();
            }
        });

        if (getActivity() != null) {
            datePickerDialog.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * Records person one's choice and checks exactly one of the three radio buttons: 1 checks
     * male, 2 checks female, and anything else checks others.
     */
    public final void selectGenderOne(int select) {
        genderOneSelection = select;

        if (select == 1) {
            maleOneRadio.setChecked(true);
            femaleOneRadio.setChecked(false);
            othersOneRadio.setChecked(false);

        } else if (select == 2) {
            maleOneRadio.setChecked(false);
            femaleOneRadio.setChecked(true);
            othersOneRadio.setChecked(false);
        } else {
            maleOneRadio.setChecked(false);
            femaleOneRadio.setChecked(false);
            othersOneRadio.setChecked(true);
        }
    }

    /**
     * Same as selectGenderOne, for person two's fields and buttons.
     */
    public final void selectGenderTwo(int select) {
        genderTwoSelection = select;

        if (select == 1) {
            maleTwoRadio.setChecked(true);
            femaleTwoRadio.setChecked(false);
            othersTwoRadio.setChecked(false);

        } else if (select == 2) {
            maleTwoRadio.setChecked(false);
            femaleTwoRadio.setChecked(true);
            othersTwoRadio.setChecked(false);
        } else {
            maleTwoRadio.setChecked(false);
            femaleTwoRadio.setChecked(false);
            othersTwoRadio.setChecked(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tip_3, null);
        v.setBackground(null);

        nameOneEdit = v.findViewById(R.id.ed_text_1);
        nameTwoEdit = v.findViewById(R.id.ed_text_2);
        dateOneText = v.findViewById(R.id.tv_date_1);
        dateTwoText = v.findViewById(R.id.tv_date_2);
        maleOneRadio = v.findViewById(R.id.rb_1_male);
        maleTwoRadio = v.findViewById(R.id.rb_2_male);
        femaleOneRadio = v.findViewById(R.id.rb_1_female);
        femaleTwoRadio = v.findViewById(R.id.rb_2_female);
        othersOneRadio = v.findViewById(R.id.rb_1_others);
        othersTwoRadio = v.findViewById(R.id.rb_2_others);

        maleOneLayout = v.findViewById(R.id.ln_1_male);
        maleTwoLayout = v.findViewById(R.id.ln_2_male);
        femaleOneLayout = v.findViewById(R.id.ln_1_female);
        femaleTwoLayout = v.findViewById(R.id.ln_2_female);
        othersOneLayout = v.findViewById(R.id.ln_1_others);
        othersTwoLayout = v.findViewById(R.id.ln_2_others);


        f = new SimpleDateFormat("dd-MM-yyyy");

        // If either default fails to parse, both fall back to now so the labels still get text.
        try {
            d1 = f.parse("01-01-1997");
            d2 = f.parse("02-02-1998");
        } catch (Exception e) {
            d1 = new Date();
            d2 = new Date();
            e.printStackTrace();
        }

        dateOneText.setText(f.format(d1));
        dateTwoText.setText(f.format(d2));

        dateOneText.setOnClickListener(v1 -> showDatePicker(1));
        dateTwoText.setOnClickListener(v12 -> showDatePicker(2));

        maleOneLayout.setOnClickListener(v13 -> selectGenderOne(1));

        femaleOneLayout.setOnClickListener(v14 -> selectGenderOne(2));

        othersOneLayout.setOnClickListener(v15 -> selectGenderOne(3));


        maleTwoLayout.setOnClickListener(v16 -> selectGenderTwo(1));

        femaleTwoLayout.setOnClickListener(v17 -> selectGenderTwo(2));

        othersTwoLayout.setOnClickListener(v18 -> selectGenderTwo(3));


        TextView tvSAVE = v.findViewById(R.id.tv_save);
        // Each save first calls clearTracks and then inserts two tracks with ids 1 and 2. Each
        // track takes the name as typed, the gender code and the label text as its date, followed
        // by an empty string and 0. Names are not checked and may be empty.
        tvSAVE.setOnClickListener(v19 -> {
            AdManager manager = AdManager.getInstance(mContext);
            manager.clearTracks();

            Track trackOne = new Track(1, nameOneEdit.getText().toString(), genderOneSelection, dateOneText.getText().toString(), "", 0);
            Track trackTwo = new Track(2, nameTwoEdit.getText().toString(), genderTwoSelection, dateTwoText.getText().toString(), "", 0);
            manager.insertUser(trackOne);
            manager.insertUser(trackTwo);

            // Sent after both inserts; the cancel label below sends "action_tip_back" without
            // saving anything.
            mContext.sendBroadcast(new Intent("action_tip_next"));
        });

        TextView tvCANCEL = v.findViewById(R.id.tv_cancel);
        tvCANCEL.setOnClickListener(v110 -> mContext.sendBroadcast(new Intent("action_tip_back")));

        return v;
    }
}
