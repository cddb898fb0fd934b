package com.tordevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tordevia.custom.navigationBar.NavigationBarFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * Drives the app the way a person would: the start, the screens' views, the bar buttons and the
 * dialogs. External storage stays in one folder, emptied before each test, as on a device whose
 * storage path does not change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final File STORAGE = new File("target/external").getAbsoluteFile();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void emptyStorage() {
        delete(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The host's media scanner, which Android asks for a content Uri before it hands a camera a
     * file Uri; the Uri it gives keeps the file's path.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority("media").path(arg).build());
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Starts the app and lets the logo time pass. */
    protected void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(3000);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idle() {
        idle(0);
    }

    /** First start: the password set up through its screen, then the login. */
    protected void setUpPassword(String password) {
        start();
        ok();
        type(R.id.passwordPasswordEditText, password);
        type(R.id.confirmPasswordPasswordEditText, password);
        type(R.id.securityQuestionEditText, "Pet?");
        type(R.id.securityAnswerEditText, "Rex");
        right();
    }

    /** Logs in on a new start, and returns on the people list. */
    protected void loggedIn() {
        setUpPassword("secret");
        type(R.id.passwordLoginEditText, "secret");
        click(R.id.enterButtonLogin);
    }

    /** Logged in, one person added, and that person's menu opened. */
    protected void personMenu() {
        loggedIn();
        right();
        type(R.id.nameEditText, "Ada");
        type(R.id.surnameEditText, "Byron");
        right();
        clickRow(0);
    }

    /** Installs another app that takes the intents of the filter. */
    protected void installApp(String name, IntentFilter filter) {
        ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The view with this id, looked up in the detail pane, then the master pane, then the bars. */
    protected View view(int id) {
        View view = null;
        for (int pane : new int[]{R.id.DetailDFragment, R.id.MenuMFragment}) {
            View container = activity.findViewById(pane);
            if (view == null && container != null) {
                view = container.findViewById(id);
            }
        }
        view = view != null ? view : activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    protected String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected NavigationBarFragment bar() {
        return activity.navBar;
    }

    protected void left() {
        bar().buttonLeft.performClick();
        idle();
    }

    protected void right() {
        bar().buttonRight.performClick();
        idle();
    }

    protected ListView list() {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    protected void clickRow(int position) {
        shadowOf(list()).performItemClick(position);
        idle();
    }

    protected void longClickRow(int position) {
        ListView list = list();
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    protected String row(int position) {
        View row = list().getAdapter().getView(position, null, list());
        return ((android.widget.TextView) row.findViewById(R.id.labelTextView)).getText().toString();
    }

    protected AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected void ok() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks item which of the latest list dialog. */
    protected void choose(int which) {
        AlertDialog dialog = latestDialog();
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    /** Sets a date field through its date picker. */
    protected void pickDate(int field, int year, int month, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types into the field of the latest dialog and presses OK. */
    protected void answer(String text) {
        AlertDialog dialog = latestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        ok();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the latest popup. */
    protected String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    protected void assertPopup(int message) {
        assertEquals(activity.getString(message), popup());
    }
}
