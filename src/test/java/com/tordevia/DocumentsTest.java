/*
 * Robolectric tests drive a person's exams, medical examinations, certificates and notes through
 * the UI, and add image and file attachments by faking the results of the gallery, camera and
 * file-manager apps. Each test checks the attachment rows on the form and the files the app keeps
 * under STORAGE/tordevia/images and tordevia/files. addImage writes the picture where the app's
 * request asked for it, while pickImageInPlace and addFile hand back the Uri of a file kept
 * elsewhere. stored lists what the app saved. Every test starts from personMenu and opens a menu
 * row by index, and the sharing test installs fake apps so the email and SMS intents resolve.
 */
package com.tordevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordevia.custom.FirstImageRowListviewAdapter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Native graphics let Robolectric decode and draw the JPEGs made by PeopleTest.writeImage, and the
 * drawable checks below depend on that.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsTest extends AppTestBase {

    /**
     * The form's row of image thumbnails; each picture added becomes one ImageView child.
     */
    private LinearLayout images() {
        return (LinearLayout) view(R.id.imagesLinearTestScrollH);
    }

    /**
     * The form's row of file buttons; each button is labelled with the file's extension in upper
     * case.
     */
    private LinearLayout files() {
        return (LinearLayout) view(R.id.filesLinearTestScrollH);
    }

    /** Adds an image from the gallery (0) or the camera (1), as that app hands it back. */
    private void addImage(int source) throws Exception {
        click(R.id.addImagesTestScrollH);
        choose(source);
        // The app asks for a result, so the request is taken from the results queue rather than
        // the plain started-activity queue.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(source == 0 ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app names its own output file inside tordevia/images before the picker runs.
        assertTrue(output.getPath().startsWith(new File(STORAGE, "tordevia/images/").getPath()));
        // The result below carries an empty Intent, so the app can only find the picture at the
        // output Uri; writing the JPEG first is what gives it something to load.
        PeopleTest.writeImage(new File(output.getPath()), 400, 300);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        // Lets the main looper finish handling the result, so the new thumbnail exists before the
        // caller counts children.
        idle();
    }

    /** Picks an image in a gallery that keeps it where it is and hands back its Uri. */
    private void pickImageInPlace() throws Exception {
        click(R.id.addImagesTestScrollH);
        choose(0);
        // The picture sits outside the app's folder, and the result's data Uri is the only way the
        // app learns where it is.
        File picture = new File(STORAGE, "DCIM/picture.jpg");
        picture.getParentFile().mkdirs();
        PeopleTest.writeImage(picture, 400, 300);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    /** Picks a file in the file manager, which hands back its Uri. */
    private void addFile(String name) throws Exception {
        File file = new File(STORAGE, "Download/" + name);
        file.getParentFile().mkdirs();
        // The known content lets the test compare the app's saved copy byte for byte.
        Files.write(file.toPath(), ("content of " + name).getBytes());
        click(R.id.addFileTestScrollH);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file picker is reached through a chooser that wraps a GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    private String[] stored(String folder) {
        // temp.jpg is skipped because it is a scratch name for pictures before saving. File.list
        // gives null for a missing folder, so callers that take .length rely on the app having
        // created that folder.
        return new File(STORAGE, "tordevia/" + folder).list((dir, name) -> !name.equals("temp.jpg"));
    }

    @Test
    public void examWithImagesAndFilesIsSavedReopenedEditedAndDeleted() throws Exception {
        personMenu();
        // Menu row 2 opens the exams list.
        clickRow(2);
        assertEquals(activity.getString(R.string.exams), activity.getTitle());
        assertTrue(list().getAdapter() instanceof FirstImageRowListviewAdapter);
        right();
        right();
        // The first move opens a blank exam, and trying to save it without a name shows the
        // insertExam popup instead.
        assertPopup(R.string.insertExam);
        type(R.id.noteNameEditText, "Blood test");
        type(R.id.notesMessageEditText, "Fasting");
        // The month is zero-based: (2024, 2, 5) is shown as 05/03/2024.
        pickDate(R.id.outgoingsDateEditText, 2024, 2, 5);
        addImage(0);
        addImage(1);
        // One picture from the gallery and one from the camera give two thumbnails.
        assertEquals(2, images().getChildCount());
        assertTrue(((ImageView) images().getChildAt(0)).getDrawable() != null);
        addFile("report.pdf");
        Button pdf = (Button) files().getChildAt(0);
        assertEquals("PDF", pdf.getText().toString());
        right();
        assertEquals("Blood test", row(0));
        // Saving keeps both pictures and copies the PDF under a name that still ends in .pdf.
        assertEquals(2, stored("images").length);
        assertEquals(1, stored("files").length);
        assertTrue(stored("files")[0].endsWith(".pdf"));
        assertEquals("content of report.pdf", new String(Files.readAllBytes(new File(STORAGE, "tordevia/files/" + stored("files")[0]).toPath())));

        clickRow(0);
        assertEquals("Blood test", text(R.id.noteNameEditText));
        assertEquals("05/03/2024", text(R.id.outgoingsDateEditText));
        assertEquals("Fasting", text(R.id.notesMessageEditText));
        assertEquals(2, images().getChildCount());
        assertEquals(1, files().getChildCount());

        // An attachment's dialog opens it in a viewer, or says that no app can show it.
        shadowOf(activity.getApplication()).checkActivities(true);
        files().getChildAt(0).performClick();
        choose(0);
        assertPopup(R.string.noAppViewer);
        // Checking off, the start succeeds and is recorded, so the viewer intent can be inspected.
        shadowOf(activity.getApplication()).checkActivities(false);
        files().getChildAt(0).performClick();
        choose(0);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The MIME type is derived from the file's .pdf extension.
        assertEquals("application/pdf", viewer.getType());
        images().getChildAt(0).performClick();
        choose(0);
        assertEquals("image/*", shadowOf(activity).getNextStartedActivity().getType());
        images().getChildAt(0).performClick();
        // The second dialog choice removes the attachment from the form.
        choose(1);
        files().getChildAt(0).performClick();
        choose(1);
        assertEquals(1, images().getChildCount());
        assertEquals(0, files().getChildCount());
        type(R.id.notesMessageEditText, "Not fasting");
        right();
        // Saving deletes the stored files of attachments that were removed, leaving one picture
        // and no files.
        assertEquals(1, stored("images").length);
        assertEquals(0, stored("files").length);
        clickRow(0);
        assertEquals("Not fasting", text(R.id.notesMessageEditText));
        assertEquals(1, images().getChildCount());
        assertEquals(0, files().getChildCount());

        click(R.id.buttonDeleteDocument);
        // Deleting asks for confirmation, and accepting returns to the exams list.
        assertEquals(activity.getString(R.string.deleteExamQuestion), shadowOf(latestDialog()).getTitle());
        ok();
        assertTrue(list().getAdapter() instanceof FirstImageRowListviewAdapter);
    }

    @Test
    public void medicalExaminationsAndCertificatesKeepTheirOwnAttachments() throws Exception {
        personMenu();
        // Menu row 3 opens medical examinations.
        clickRow(3);
        assertEquals(activity.getString(R.string.medicalExaminations), activity.getTitle());
        right();
        right();
        assertPopup(R.string.insertMedicalExamination);
        type(R.id.noteNameEditText, "Cardiology");
        addFile("notes.txt");
        assertEquals("TXT", ((Button) files().getChildAt(0)).getText().toString());
        right();
        // Leaving the saved record returns to the menu.
        activity.onBackPressed();
        idle();

        // Menu row 4 opens certificates.
        clickRow(4);
        assertEquals(activity.getString(R.string.certificates), activity.getTitle());
        right();
        right();
        assertPopup(R.string.insertCertificate);
        type(R.id.noteNameEditText, "Sport");
        addFile("letter.doc");
        assertEquals("DOC", ((Button) files().getChildAt(0)).getText().toString());
        // An in-place gallery pick, so this record's picture arrives through the result's data
        // Uri.
        pickImageInPlace();
        right();
        assertEquals("Sport", row(0));

        // Both records have id 1: each shows only the attachments of its own type of owner.
        clickRow(0);
        assertEquals(1, images().getChildCount());
        assertTrue(((ImageView) images().getChildAt(0)).getDrawable() != null);
        assertEquals("DOC", ((Button) files().getChildAt(0)).getText().toString());
        // Two back presses leave the certificate and its list and return to the menu.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        clickRow(3);
        clickRow(0);
        assertEquals("Cardiology", text(R.id.noteNameEditText));
        // The certificate's picture does not leak into the medical examination that shares its id.
        assertEquals(0, images().getChildCount());
        assertEquals(1, files().getChildCount());
        assertEquals("TXT", ((Button) files().getChildAt(0)).getText().toString());
    }

    @Test
    public void onlyPdfDocAndTxtFilesAreAccepted() throws Exception {
        personMenu();
        clickRow(2);
        right();
        // A .png file is refused with a popup, and nothing is copied.
        addFile("photo.png");
        assertPopup(R.string.fileNotAccepted);
        assertEquals(0, files().getChildCount());
        assertEquals(0, stored("files").length);
        // The upper-case name is accepted, so the extension check ignores case.
        addFile("REPORT.PDF");
        assertEquals(1, files().getChildCount());
        // Leaving without saving drops the copied file.
        activity.onBackPressed();
        idle();
        // The copy made while the form was open is removed when the form is left unsaved.
        assertEquals(0, stored("files").length);
    }

    @Test
    public void recordsAreSharedByEmailAndSms() throws Exception {
        personMenu();
        clickRow(2);
        right();
        click(R.id.buttonSend);
        // Sending is refused until the record has a name.
        assertPopup(R.string.insertExam);
        type(R.id.noteNameEditText, "X-ray");
        type(R.id.notesMessageEditText, "Chest");
        addImage(0);
        addFile("report.pdf");

        click(R.id.buttonSend);
        choose(0);
        // The first send choice is email, and with no app taking message/rfc822 the noEmail popup
        // appears.
        assertPopup(R.string.noEmail);
        IntentFilter email = new IntentFilter(Intent.ACTION_SEND);
        email.addAction(Intent.ACTION_SEND_MULTIPLE);
        email.addDataType("message/rfc822");
        // The fake mail app accepts single and multiple sends of message/rfc822, so both email
        // intents used here resolve.
        installApp("mail", email);
        click(R.id.buttonSend);
        choose(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // With two attachments the app uses SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        // The subject is the record type's label, " - ", and the record's name.
        assertEquals(activity.getString(R.string.exam) + " - X-ray", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("X-ray") && body.contains("Chest"));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One picture and one PDF, each passed as a Uri to a file that exists on disk.
        assertEquals(2, attachments.size());
        for (Uri attachment : attachments) {
            assertTrue(new File(attachment.getPath()).isFile());
        }

        click(R.id.buttonSend);
        choose(1);
        // The second choice is SMS, which needs an app for the smsto scheme.
        assertPopup(R.string.noSms);
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("smsto");
        installApp("sms", sms);
        click(R.id.buttonSend);
        choose(1);
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        // The SMS carries the same text as the email body.
        assertEquals(body, message.getStringExtra("sms_body"));

        // A note is shared the same way, without attachments.
        right();
        activity.onBackPressed();
        idle();
        // Menu row 6 opens notes.
        clickRow(6);
        right();
        type(R.id.noteNameEditText, "Visit");
        click(R.id.buttonSend);
        choose(0);
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.note) + " - Visit", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // With nothing attached the app sends a single message and adds no stream extra.
        assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
    }
}
