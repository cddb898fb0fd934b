/*
 * Starts the app once, without asserting anything, and reports what the first screen shows. It
 * prints the window title, the labels of the navigation bar's two buttons, a depth-first listing
 * of visible texts and field hints, and any dialog still showing.
 */
package com.tordevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here (mvn -q test -Dtest=StartApp): MainActivity is
 * built and set up, the logo time passes, and the screen is printed and drawn to
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void showStartScreen() throws Exception {
        start();
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Bar: [" + activity.navBar.buttonLeft.getText() + "] [" + activity.navBar.buttonRight.getText() + "]");
        View root = activity.getWindow().getDecorView();
        print(root);
        // The latest dialog may be null or may already be dismissed, so both are checked before
        // its title and message are read.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        // The bitmap takes the laid-out size of the decor view. Drawing into it relies on the
        // NATIVE graphics mode to produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test process.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen drawn to target/start.png");
    }

    /**
     * A view that is not VISIBLE is skipped together with all of its children. EditText is tested
     * first because it is also a TextView: fields print their hint, and other TextViews print
     * their text only when it is non-empty.
     */
    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  field: " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
