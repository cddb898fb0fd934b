/*
 * Static helpers shared by the app's screens, grouped by concern: screen size and keyboard,
 * purchase flags, date text, file names, images, file copying, and sharing by e-mail or SMS.
 * Purchase flags are booleans keyed by item id in one private preferences file, so
 * setPurchaseState and wasPurchased must use the same file. The two date converters both go
 * through convertDate. Both file copiers go through copy, which closes both streams. The sharing
 * helpers show an ABMessagePopup instead of starting an activity when no installed app takes the
 * intent.
 */
package com.tordevia.custom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tordevia.R;
import com.tordevia.models.Password;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the fragments: screen size, keyboard, purchase states, dates, files, images
 * and sharing.
 */
public class Utility {

	/**
	 * Name of the preferences file holding the purchase flags, written by setPurchaseState and
	 * read by wasPurchased.
	 */
	private static final String PREFERENCES = "tordevia";
	/**
	 * Last millisecond handed out by createFileName; it is read and written only inside that
	 * synchronized method, and starting at 0 lets the first call take the clock as it is.
	 */
	private static long lastFileTime = 0;

	/**
	 * A large screen or more, the same rule as the layout-large resources.
	 */
	public static boolean isTablet(Context context) {
		// screenLayout packs several fields, so the mask keeps only the size bits; the size
		// constants rise from small to xlarge, so the comparison also accepts xlarge.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * No password is stored yet.
	 */
	public static boolean isFirstLogin(Context context) {
		// The answer rests only on whether Password's getAllPassword list is empty.
		return new Password(context).getAllPassword().isEmpty();
	}

	public static void setPurchaseState(Context context, String id, boolean state) {
		// commit writes to storage before returning, instead of in the background.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(id, state).commit();
	}

	public static boolean wasPurchased(Context context, String id) {
		// An id that was never set reads as not purchased.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(id, false);
	}

	public static String getCurrentDate(String pattern) {
		// Unlike convertDate, this formats in the device's default locale.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * dd/MM/yyyy to yyyy-MM-dd; an empty date stays empty.
	 */
	public static String getDashDateFromSlash(String date) {
		return convertDate(date, "dd/MM/yyyy", "yyyy-MM-dd");
	}

	/**
	 * yyyy-MM-dd to dd/MM/yyyy; an empty date stays empty.
	 */
	public static String getSlashDateFromDash(String date) {
		return convertDate(date, "yyyy-MM-dd", "dd/MM/yyyy");
	}

	private static String convertDate(String date, String from, String to) {
		// Null and empty input are returned unchanged without being parsed.
		if (date == null || date.equals("")) {
			return date;
		}
		try {
			// The parser is lenient by default, so an out-of-range field such as day 32 rolls over
			// into the next month instead of failing.
			return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
		} catch (ParseException e) {
			// Unparseable text is also returned unchanged, so callers cannot tell it apart from a
			// converted value.
			return date;
		}
	}

	/**
	 * A name made from the current time, a different one at each call.
	 */
	public static synchronized String createFileName() {
		// Two calls in the same millisecond T get T and then T+1, and a clock that moves back
		// keeps counting up from the last value, so names repeat only across separate runs of the
		// process.
		long time = Math.max(System.currentTimeMillis(), lastFileTime + 1);
		lastFileTime = time;
		// The SSS millisecond field makes the one-millisecond step visible in the name.
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(time));
	}

	public static int dpToPixel(Context context, int dp) {
		// For example, 10 dp at density 1.5 rounds to 15 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * @return the decoded image, or null when it can't be read
	 */
	public static Bitmap getBitmap(Uri uri, ContentResolver resolver, BitmapFactory.Options options) {
		try {
			// openInputStream throws FileNotFoundException, an IOException, for a missing source,
			// which the catch turns into null.
			InputStream in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return a small copy of the image, or null when the file is not an image
	 */
	public static Bitmap getThumb(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// A non-positive size means the decoder could not read the file as an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// For example, 1000x600 gives 600 / 200 = 3. For an image whose shorter side is under 400
		// px the quotient is 0 or 1, and max raises it to 1, which means full size. The decoder
		// may round the factor down to a power of two.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
		// Must be reset, or the second decode would again return bounds only and no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * @return the file's type: pdf, doc and txt by their extension, others as the resolver says,
	 *         or an empty string
	 */
	public static String getMimeType(Uri uri, Context context) {
		// The path is lower-cased so that ".PDF" also matches, and a Uri without a path becomes an
		// empty string.
		String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
		if (path.endsWith(".pdf")) {
			return "application/pdf";
		} else if (path.endsWith(".doc")) {
			return "application/msword";
		} else if (path.endsWith(".txt")) {
			return "text/plain";
		}
		// Other types come from the resolver, and a null answer is returned as an empty string.
		String type = context.getContentResolver().getType(uri);
		return type == null ? "" : type;
	}

	public static String getName(Context context, Uri uri) {
		// The last path segment is the fallback when the query gives no cursor or no row.
		String name = uri.getLastPathSegment();
		Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Column 0 because the projection asks only for DISPLAY_NAME.
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	public static void copyFile(Uri source, String destination, ContentResolver resolver) throws IOException {
		InputStream in = resolver.openInputStream(source);
		// copy closes the input and the output when it is done.
		copy(in, new FileOutputStream(destination));
	}

	public static void copyFileFromAssets(Context context, String assetName, String destination) {
		try {
			// A failure is only printed, so the caller gets no sign that the destination is
			// missing or partial.
			copy(context.getAssets().open(assetName), new FileOutputStream(destination));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		// Copies chunk by chunk until read stops returning a positive count, which it does at end
		// of stream.
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.close();
	}

	/**
	 * Sends subject and body by e-mail, with the images and files that are not null as
	 * attachments.
	 */
	public static void sendByEmail(Context context, String subject, String body, List<String> images, String imagesFolder, List<String> files, String filesFolder) {
		ArrayList<Uri> attachments = new ArrayList<Uri>();
		addAttachments(attachments, images, imagesFolder);
		addAttachments(attachments, files, filesFolder);
		// SEND_MULTIPLE only when there are attachments; otherwise plain SEND carries just the
		// subject and text.
		Intent intent = new Intent(attachments.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
		// The message/rfc822 type narrows the matching apps to those that handle e-mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (!attachments.isEmpty()) {
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
		}
		// With no app to resolve the intent, startActivity would throw ActivityNotFoundException,
		// so the popup is shown instead.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			new ABMessagePopup(context, context.getResources().getString(R.string.error), context.getResources().getString(R.string.noEmail));
		} else {
			context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.chooseApp)));
		}
	}

	private static void addAttachments(List<Uri> attachments, List<String> names, String folder) {
		if (names != null) {
			for (String name : names) {
				if (name != null) {
					// The folder and the name are joined with no separator, so the folder must end
					// with one.
					attachments.add(Uri.fromFile(new File(folder + name)));
				}
			}
		}
	}

	public static void sendBySms(Context context, String body) {
		// smsto with no number leaves the recipient to the messaging app, and sms_body fills in
		// the text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", body);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			new ABMessagePopup(context, context.getResources().getString(R.string.error), context.getResources().getString(R.string.noSms));
		} else {
			context.startActivity(intent);
		}
	}
}
