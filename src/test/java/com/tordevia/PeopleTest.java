/*
 * Robolectric tests cover the people list and profile: adding people with and without a photo,
 * editing profile fields, and deleting a person with their dependent rows and files. Results are
 * read back through People.read with a where clause, a raw COUNT query through DatabaseHelper, and
 * the image files under STORAGE/tordevia/images. writeImage makes a solid blue JPEG of a given
 * size at the path a picker would fill, and DocumentsTest uses it too.
 */
package com.tordevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.tordevia.custom.FirstImageMenuRowListviewAdapter;
import com.tordevia.models.Document;
import com.tordevia.models.MeasuredValue;
import com.tordevia.models.MonitoredValue;
import com.tordevia.models.People;
import com.tordevia.models.Prescription;
import com.tordevia.models.Resource;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTest extends AppTestBase {

    @Test
    public void peopleAreAddedListedAndOpenTheirMenu() throws Exception {
        loggedIn();
        // Right after login the list holds a single row.
        assertEquals(1, list().getAdapter().getCount());
        assertTrue(list().getAdapter() instanceof FirstImageMenuRowListviewAdapter);
        right();
        assertEquals(activity.getString(R.string.personalData), activity.getTitle());
        right();
        // Saving with no name shows insertName, and saving with a name but no surname shows
        // insertSurname.
        assertPopup(R.string.insertName);
        type(R.id.nameEditText, "Ada");
        right();
        assertPopup(R.string.insertSurname);
        type(R.id.surnameEditText, "Byron");
        // A gallery left without a pick gives no photo.
        click(R.id.userImageView);
        choose(0);
        // A cancelled gallery returns no data, and the person stays without a photo.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        // The first move saves Ada and returns to the list, and the second opens a blank form for
        // the next person.
        right();
        right();
        type(R.id.nameEditText, "Alan");
        type(R.id.surnameEditText, "Turing");
        // A gallery that keeps the picture where it is hands back its Uri.
        click(R.id.userImageView);
        choose(0);
        File picture = new File(STORAGE, "DCIM/alan.jpg");
        picture.getParentFile().mkdirs();
        writeImage(picture, 50, 50);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        right();
        assertEquals(activity.getString(R.string.people), activity.getTitle());
        assertEquals(2, list().getAdapter().getCount());
        // In this case the newer person is listed first.
        assertEquals("Alan Turing", row(0));
        assertEquals("Ada Byron", row(1));
        People alan = new People(activity);
        alan.read(alan, "name = ?", new String[]{"Alan"});
        // The photo picked in place is stored in tordevia/images under the name kept in imageName.
        assertTrue(new File(STORAGE, "tordevia/images/" + alan.imageName).isFile());
        People ada = new People(activity);
        ada.read(ada, "name = ?", new String[]{"Ada"});
        // A person saved without a photo keeps an empty imageName.
        assertEquals("", ada.imageName);

        clickRow(1);
        assertEquals(activity.getString(R.string.menu), activity.getTitle());
        String[] sections = activity.getResources().getStringArray(R.array.menu);
        // A person's menu has one row for each of the 9 entries of R.array.menu, in that order.
        assertEquals(9, list().getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(sections[i], row(i));
        }
        clickRow(0);
        // Menu row 0 opens the profile of the person whose menu it is.
        assertEquals("Ada", text(R.id.nameEditText));
    }

    @Test
    public void profileIsEditedWithBloodGroupBirthDateAndPhoto() throws Exception {
        personMenu();
        // personMenu leaves the test in Ada Byron's menu, so row 0 is her profile.
        clickRow(0);
        assertEquals("Byron", text(R.id.surnameEditText));
        type(R.id.addressEditText, "1 Main St");
        type(R.id.allergiesEditText, "Pollen");

        click(R.id.bloodGroupEditText);
        choose(2);
        // The third blood-group choice is A+.
        assertEquals("A+", text(R.id.bloodGroupEditText));

        pickDate(R.id.birthDateEditText, 1990, 11, 10);
        assertEquals("10/12/1990", text(R.id.birthDateEditText));

        click(R.id.userImageView);
        choose(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result is an empty Intent, so the app loads the picture from the output Uri it asked
        // for.
        writeImage(new File(output.getPath()), 320, 240);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.userImageView)).getDrawable()).getBitmap();
        // The 320 by 240 source is shown as a 200 by 200 bitmap.
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        right();

        People person = new People(activity);
        person.read(person, "name = ?", new String[]{"Ada"});
        assertEquals("1 Main St", person.address);
        assertEquals("Pollen", person.allergies);
        assertEquals("A+", person.bloodGroup);
        assertEquals("1990-12-10", person.birthDate);
        File photo = new File(STORAGE, "tordevia/images/" + person.imageName);
        assertTrue(photo.isFile());
        // The scratch temp.jpg does not remain once the profile is saved.
        assertFalse(new File(STORAGE, "tordevia/images/temp.jpg").exists());

        // The people list shows the photo as the row's icon.
        activity.onBackPressed();
        idle();
        // Builds row 0 straight from the adapter to read its icon without laying out the list.
        View row = list().getAdapter().getView(0, null, list());
        Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iconRow)).getDrawable()).getBitmap();
        assertEquals(200, icon.getWidth());

        // The camera gives a photo the same way, and the third choice resets it.
        clickRow(0);
        // The first click opens Ada's menu and the second her profile.
        clickRow(0);
        click(R.id.userImageView);
        choose(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writeImage(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 100, 100);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        click(R.id.userImageView);
        // The third photo choice clears the photo, and after saving the imageName is empty again.
        choose(2);
        right();
        person.read(person, "name = ?", new String[]{"Ada"});
        assertEquals("", person.imageName);
    }

    /**
     * The parent folder must already exist, because FileOutputStream will not create it; quality
     * 90 gives a valid JPEG of the exact size asked for.
     */
    static void writeImage(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    @Test
    public void deletingAPersonRemovesTheirRecordsAndFiles() throws Exception {
        personMenu();
        People ada = new People(activity);
        ada.read(ada, "name = ?", new String[]{"Ada"});
        String id = String.valueOf(ada.id);
        // No person has id 99, so its rows must survive the deletion and show exactly what was
        // removed.
        String other = "99";
        for (String person : new String[]{id, other}) {
            Prescription p = new Prescription(activity);
            // Each array follows its model's column order, with null first and the owner's id
            // second; for Prescription, Document and MonitoredValue that owner is the person.
            p.create(p, new String[]{null, person, "Drug", "", "", "-1", "0", "", ""});
            int owner = 0;
            for (String table : new String[]{"exams", "medicalExaminations", "certificates"}) {
                Document d = new Document(activity, table);
                d.create(d, new String[]{null, person, "Doc", "2020-01-01", ""});
                String file = table + person + ".pdf";
                new File(STORAGE, "tordevia/files/" + file).createNewFile();
                Resource r = new Resource(activity);
                // The owner code counts 0, 1, 2 across exams, medical examinations and
                // certificates, so each resource points at a document id within one table.
                r.create(r, new String[]{null, "1", String.valueOf(d.id), String.valueOf(owner++), file});
            }
            MonitoredValue m = new MonitoredValue(activity);
            m.create(m, new String[]{null, person, "Weight"});
            MeasuredValue v = new MeasuredValue(activity);
            // The measurement hangs off the monitored value rather than the person, so its removal
            // shows that deletion follows that chain.
            v.create(v, new String[]{null, String.valueOf(m.getId()), "01-01-2020 10:00", "70"});
        }

        right();
        // Here the move asks to delete the person, and accepting returns to the people list.
        assertEquals(activity.getString(R.string.deletePersonQuestion), shadowOf(latestDialog()).getTitle());
        ok();
        assertEquals(activity.getString(R.string.people), activity.getTitle());
        assertEquals(0, new People(activity).getAllPeople().size());
        for (String table : new String[]{"prescriptions", "exams", "medicalExaminations", "certificates", "monitoredValues"}) {
            // Each table keeps only the row made for person 99.
            assertEquals(table, 1, count(table));
        }
        assertEquals(3, count("resources"));
        assertEquals(1, count("measuredValues"));
        List<String> files = java.util.Arrays.asList(new File(STORAGE, "tordevia/files").list());
        // Only person 99's three attachment files are left, such as exams99.pdf.
        assertEquals(3, files.size());
        assertTrue(files.contains("exams99.pdf"));
    }

    private int count(String table) {
        com.tordevia.database.DatabaseHelper helper = new com.tordevia.database.DatabaseHelper(activity);
        helper.open();
        // The table name is joined into the SQL, which is why only the fixed names used in this
        // class are passed in.
        android.database.Cursor c = helper.db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        helper.close();
        return n;
    }
}
