/*
 * Shows and edits one prescription (drug, start and end dates, start time, repeat interval, dosage
 * and an active toggle) and stores it through the Prescription model. When id is set before the
 * view is built, onCreateView fills the form through load. The right navigation-bar button runs
 * checkData, then save for an existing id or create for a new one. After saving, creating or
 * deleting, tablets refresh the master list and show a LogoDFragment while phones pop the back
 * stack, and checkAndUpdateAlarm then rebuilds stored notifications and alarms from the active
 * prescriptions. intervalWhich and oldIntervalWhich carry the chosen interval index between the
 * picker dialog, load and save.
 */
package com.tordevia.details;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABAlarmManager;
import com.tordevia.custom.ABFragment;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.DatePickerFragment;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.master.PrescriptionsMFragment;
import com.tordevia.models.LocalNotification;
import com.tordevia.models.Prescription;

import java.util.Calendar;
import java.util.List;

public class PrescriptionDFragment extends ABFragment implements NavigationBarListener {

    /**
     * -1 marks a new prescription. A caller must set a real id before onCreateView runs, because
     * load is only called from there when id is not -1.
     */
    public int id = -1;
    /**
     * Written into column slot 1 by create, so the new prescription is tied to this person.
     */
    public int idPerson = -1;

    /**
     * Index into intervals picked in the dialog during this view, or -1 if nothing was picked.
     * create stores it unchanged, so a new prescription with no pick stores -1, which load later
     * shows as empty text.
     */
    private int intervalWhich = -1;

    private EditText intervalWakeUpEditText;
    private EditText startWakeUpEditText;
    private EditText dateStartEditText;
    private EditText dateEndEditText;
    private EditText drugEditText;
    private EditText dosageEditText;

    private Button deletePrescription;
    private ToggleButton activeToggleButton;
    private Button sendButton;

    private String[] intervals;
    /**
     * Interval read from the database by load. save falls back to it when the user has not picked
     * a new interval.
     */
    private int oldIntervalWhich;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across activity recreation keeps id, idPerson and the interval
        // indexes when the screen is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prescription_fragment, container, false);

        // On tablets the detail pane has its own navBarDetails; on phones the activity title and
        // the shared navBar are used. In both cases this fragment becomes the button listener, so
        // the save button reaches onClickButtonRight.
        if (Utility.isTablet(getActivity())) {
            ((MainActivity) getActivity()).navBarDetails.setButtonsListener(this);
            ((MainActivity) getActivity()).navBarDetails.setTitle(getResources().getString(R.string.prescription));
            ((MainActivity) getActivity()).navBarDetails.setButtonsTitle(
                    getResources().getString(R.string.navBarButtonNone),
                    getResources().getString(R.string.save));
        } else {
            getActivity().setTitle(getResources().getString(R.string.prescription));
            ((MainActivity) getActivity()).navBar.setButtonsListener(this);
            ((MainActivity) getActivity()).navBar.setButtonsTitle(
                    getResources().getString(R.string.navBarButtonNone),
                    getResources().getString(R.string.save));
        }

        dateStartEditText = (EditText) view.findViewById(R.id.outgoingsDateEditText);
        // Not focusable, so no keyboard edits the field and its text changes only through the date
        // picker opened on click.
        dateStartEditText.setFocusable(false);
        dateStartEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.setEditText(dateStartEditText);
                datePicker.show(getFragmentManager(), "datePicker");
            }
        });

        dateEndEditText = (EditText) view.findViewById(R.id.noteDateEditText);
        dateEndEditText.setFocusable(false);
        dateEndEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.setEditText(dateEndEditText);
                datePicker.show(getFragmentManager(), "datePicker");
            }
        });

        startWakeUpEditText = (EditText) view.findViewById(R.id.startWakeUpPrescriptionEditText);
        startWakeUpEditText.setFocusable(false);
        startWakeUpEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at the current time, not at the time already in the
                // field.
                final Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String hourString = String.valueOf(selectedHour);
                        String minutesString = String.valueOf(selectedMinute);

                        // Pads to two digits so the text is always HH:mm, e.g. hour 7 and minute 5
                        // give "07:05" rather than "7:5".
                        if (selectedHour < 10) {
                            hourString = "0" + String.valueOf(selectedHour);
                        }
                        if (selectedMinute < 10) {
                            minutesString = "0" + String.valueOf(selectedMinute);
                        }

                        startWakeUpEditText.setText(hourString + ":" + minutesString);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle(getResources().getString(R.string.startTime));
                mTimePicker.show();
            }
        });
        // Loaded before load runs at the end of this method, because load indexes into this array.
        intervals = getResources().getStringArray(R.array.intervalsArray);
        intervalWakeUpEditText = (EditText) view.findViewById(R.id.intervallPrescriptionEditText);
        intervalWakeUpEditText.setFocusable(false);
        intervalWakeUpEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.ripetition);
                builder.setPositiveButton(getResources().getString(R.string.ok), null);
                // The dialog lists the same R.array.intervalsArray as intervals, so the position
                // which matches the text shown; the index, not the text, is what gets stored.
                builder.setItems(R.array.intervalsArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        intervalWakeUpEditText.setText(intervals[which]);
                        intervalWhich = which;
                    }
                });
                AlertDialog intervalDialog = builder.create();
                intervalDialog.show();
            }
        });

        sendButton = (Button) view.findViewById(R.id.buttonSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a drug name; otherwise an error popup asks for one.
                if (!drugEditText.getText().toString().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.share));
                    builder.setItems(R.array.sendButtons, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Subject and body come from the current field contents, not from the
                            // database, so unsaved edits are shared too, and dates appear in their
                            // displayed slash form.
                            String subject = getResources().getString(R.string.prescription) + " - " + drugEditText.getText().toString();
                            String body = getResources().getString(R.string.drug) + ": " + drugEditText.getText().toString() + "\n" +
                                    getResources().getString(R.string.startPrescription) + ": " + dateStartEditText.getText().toString() + "\n" +
                                    getResources().getString(R.string.endPrescription) + ": " + dateEndEditText.getText().toString() + "\n" +
                                    getResources().getString(R.string.dosage) + ": " + dosageEditText.getText().toString();
                            // Position 0 sends by email and 1 by SMS, in the order of
                            // R.array.sendButtons; any other position does nothing.
                            if (which == 0) {
                                Utility.sendByEmail(getActivity(), subject, body, null, null, null, null);
                            } else if (which == 1) {
                                Utility.sendBySms(getActivity(), body);
                            }
                        }
                    });
                    AlertDialog shareDialog = builder.create();
                    shareDialog.show();
                } else {
                    new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.insertDrug));
                }

            }
        });

        deletePrescription = (Button) view.findViewById(R.id.buttonDeleteNote);
        deletePrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.deletePrescriptionQuestion));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is deleted before the list reloads, so the list no longer shows
                        // it, and before checkAndUpdateAlarm, so no alarm is rebuilt for it.
                        delete();
                        if (Utility.isTablet(getActivity())) {
                            // On tablets the master pane in R.id.MenuMFragment is cast to
                            // PrescriptionsMFragment, so this path expects that fragment there.
                            PrescriptionsMFragment p = (PrescriptionsMFragment) getFragmentManager().findFragmentById(R.id.MenuMFragment);
                            p.reloadFragmentList(getActivity());
                            removeDFragment();
                        } else {
                            getFragmentManager().popBackStack();
                        }
                        checkAndUpdateAlarm();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                AlertDialog deleteDialog = builder.create();
                deleteDialog.show();
            }
        });

        activeToggleButton = (ToggleButton) view.findViewById(R.id.activeWakeUpToggleButton);
        drugEditText = (EditText) view.findViewById(R.id.noteNameEditText);
        dosageEditText = (EditText) view.findViewById(R.id.notesMessageEditText);


        // Only an existing prescription is loaded; a new one starts with an empty form.
        if (id != -1) {
            load();
        }

        return view;
    }


    public void load() {
        String where = "id = ?";
        String whereArguments[] = {String.valueOf(id)};
        Prescription p = new Prescription(getActivity());
        // read fills p with the row whose id matches.
        p.read(p, where, whereArguments);
        drugEditText.setText(p.drug);
        // Dates are kept with dashes in storage and shown with slashes; create and save convert
        // back with getDashDateFromSlash.
        dateStartEditText.setText(Utility.getSlashDateFromDash(p.startDate));
        startWakeUpEditText.setText(p.startTime);
        // -1 is stored when no interval was chosen, so it maps to empty text instead of an array
        // index.
        if (p.interval == -1) {
            intervalWakeUpEditText.setText("");
        } else {
            intervalWakeUpEditText.setText(intervals[p.interval]);
        }
        // Kept so save can reuse the stored interval when no new one is picked.
        oldIntervalWhich = p.interval;
        if (p.isAlertActive == 1) {
            activeToggleButton.setChecked(true);
        } else {
            activeToggleButton.setChecked(false);
        }
        dateEndEditText.setText(Utility.getSlashDateFromDash(p.endDate));
        dosageEditText.setText(p.dosage);
    }

    public void create() {
        String drugString = drugEditText.getText().toString();
        String dateStartString = Utility.getDashDateFromSlash(dateStartEditText.getText().toString());
        String startWakeUpString = startWakeUpEditText.getText().toString();
        // Stored as picked, so -1 when the user never opened the interval dialog.
        int interval = intervalWhich;
        int isActive = isActive();
        String dateEndString = Utility.getDashDateFromSlash(dateEndEditText.getText().toString());
        String dosageString = dosageEditText.getText().toString();
        // index 0 (id) stays null
        String[] columns = new String[9];
        // Slots 1 to 8 hold person id, drug, start date, start time, interval, active flag, end
        // date and dosage, the same order save uses for slots 2 to 8.
        columns[1] = String.valueOf(idPerson);
        columns[2] = drugString;
        columns[3] = dateStartString;
        columns[4] = startWakeUpString;
        columns[5] = String.valueOf(interval);
        columns[6] = String.valueOf(isActive);
        columns[7] = dateEndString;
        columns[8] = dosageString;

        Prescription p = new Prescription(getActivity());
        p.create(p, columns);
    }

    public void save() {
        String drugString = drugEditText.getText().toString();
        String dateStartString = Utility.getDashDateFromSlash(dateStartEditText.getText().toString());
        String startWakeUpString = startWakeUpEditText.getText().toString();
        int interval;
        // A new pick wins, else the loaded value stays. E.g. loaded 2 with no pick saves 2;
        // picking 0 saves 0.
        if (intervalWhich != -1) {
            interval = intervalWhich;
        } else {
            interval = oldIntervalWhich;
        }
        int isActive = isActive();
        String dateEndString = Utility.getDashDateFromSlash(dateEndEditText.getText().toString());
        String dosageString = dosageEditText.getText().toString();
        String where = "id = ?";
        String[] whereArguments = new String[1];
        // Only the row with this prescription's id is updated.
        whereArguments[0] = String.valueOf(id);
        String[] columns = new String[9];
        columns[0] = "id";
        columns[1] = "idPerson";
        columns[2] = drugString;
        columns[3] = dateStartString;
        columns[4] = startWakeUpString;
        columns[5] = String.valueOf(interval);
        columns[6] = String.valueOf(isActive);
        columns[7] = dateEndString;
        columns[8] = dosageString;

        Prescription p = new Prescription(getActivity());
        p.update(p, columns, where, whereArguments);

    }

    public void delete() {
        String where = null;
        // The row is named only through the id in arguments.
        String[] arguments = {String.valueOf(id)};
        Prescription p = new Prescription(getActivity());
        p.delete(where, arguments);
    }

    /**
     * Reads the toggle's shown label, so it returns 1 only when that label equals R.string.active,
     * otherwise 0.
     */
    public int isActive() {
        if (activeToggleButton.getText().toString().equals(getResources().getString(R.string.active))) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Cancels the pending intent of each stored notification and deletes all notification rows,
     * then for each active prescription stores a notification row and schedules an alarm. Starting
     * from scratch keeps alarms in line with the current active list after any save, create or
     * delete.
     */
    public void checkAndUpdateAlarm() {
        LocalNotification localNotifications = new LocalNotification(getActivity());
        List<LocalNotification> allNotifications = localNotifications.getAllNotifications();
        for (int j = 0; j < allNotifications.size(); j++) {
            ABAlarmManager.deletePendingIntent(getActivity(), allNotifications.get(j).id);
        }
        localNotifications.deleteAll();
        Prescription p = new Prescription(getActivity());
        List<Prescription> activePres = p.getAllActivePrescriptions();
        for (int i = 0; i < activePres.size(); i++) {
            LocalNotification localNotification = new LocalNotification(getActivity());
            String columns[] = {"id", String.valueOf(activePres.get(i).id)};
            localNotification.create(localNotification, columns);
            // Alarm ids are the 1-based list position, e.g. three active prescriptions get 1, 2
            // and 3. The start is the date and time joined by a space, followed by the interval
            // index and drug name.
            new ABAlarmManager(getActivity(), i + 1,
                    activePres.get(i).startDate + " " + activePres.get(i).startTime,
                    activePres.get(i).interval,
                    activePres.get(i).drug);
        }
    }

    @Override
    public void onClickButtonLeft() {
    }

    @Override
    public void onClickButtonRight() {
        // When checks fail nothing is stored; checkData has already shown the error popup.
        if (checkData()) {
            // An id of -1 means no stored row yet, so create inserts one; otherwise save updates
            // the row with this id.
            if (id != -1) {
                save();
                if (Utility.isTablet(getActivity())) {
                    PrescriptionsMFragment p = (PrescriptionsMFragment) getFragmentManager().findFragmentById(R.id.MenuMFragment);
                    p.reloadFragmentList(getActivity());
                    removeDFragment();
                } else {
                    getFragmentManager().popBackStack();
                }
                checkAndUpdateAlarm();

            } else {
                create();
                if (Utility.isTablet(getActivity())) {
                    PrescriptionsMFragment p = (PrescriptionsMFragment) getFragmentManager().findFragmentById(R.id.MenuMFragment);
                    p.reloadFragmentList(getActivity());
                    removeDFragment();
                } else {
                    getFragmentManager().popBackStack();
                }
                checkAndUpdateAlarm();
            }
        }
    }

    /**
     * A drug name is always required. Only when the toggle is active must start date, end date,
     * start time and interval also be filled; the first empty one shows repetitionError and
     * returns false. An inactive prescription with a drug passes.
     */
    public Boolean checkData() {
        if (drugEditText.getText().toString().equals("")) {
            new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.insertDrug));
            return false;
        } else if (isActive() == 1) {
            if (dateStartEditText.getText().toString().equals("")) {
                new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.repetitionError));
                return false;
            }
            if (dateEndEditText.getText().toString().equals("")) {
                new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.repetitionError));
                return false;
            }
            if (startWakeUpEditText.getText().toString().equals("")) {
                new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.repetitionError));
                return false;
            }
            if (intervalWakeUpEditText.getText().toString().equals("")) {
                new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.repetitionError));
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // After the base handling, the detail pane is reset to the logo.
        super.onBackPressed();
        removeDFragment();
    }

    public void removeDFragment() {
        FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
        // Custom animations give the swap a slide transition.
        dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
        LogoDFragment dfragment = new LogoDFragment();
        // Replaces whatever fills R.id.DetailDFragment with a new LogoDFragment; the transaction
        // is not added to the back stack.
        dfragmentTransaction.replace(R.id.DetailDFragment, dfragment);
        dfragmentTransaction.commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // On phones the keyboard is hidden as the fragment leaves, so it does not stay open over
        // the next screen.
        if (!Utility.isTablet(getActivity())) {
            Utility.hideKeyboard(getActivity());
        }
    }
}
