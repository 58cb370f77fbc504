package co.renvotec.instalogo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import co.renvotec.instalogo.canvas.CanvasElement;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.storage.StorageService;
import co.renvotec.instalogo.storage.impl.StorageServiceImpl;
import co.renvotec.instalogo.util.Bitmaps;
import co.renvotec.instalogo.util.Check;
import co.renvotec.instalogo.util.Closeables;
import co.renvotec.instalogo.util.ResolveInfos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
 * This class handles the sharing of a canvas. This includes:
 * 
 * * drawing the canvas
 * * letting the user choose the target application for the share
 * * saving the image to the external storage
 * * creating the share Intent and starting the Activity for it
 */
public final class Share {
	/**
	 * Used both as the directory name at the external storage root in storeToApp and as the title
	 * prefix of gallery image files.
	 */
	private static final String TMP_FILENAME = "instalogo";
	/**
	 * Time.format pattern with one-second resolution, so two names made within the same second are
	 * equal.
	 */
	private static final String TIME_FORMAT = "instalogo-%Y%m%d-%H%M%S";

	private static final String TIME_FORMAT_AUTOSAVE = "autosave-instalogo-%Y%m%d-%H%M%S";

	private static final String EXTERNAL_DIRECTORY = "Instalogo";
	private static final int COMPRESS_QUALITY = 90;
	private static final String TAG = Share.class.getSimpleName();

	final String cameraPath = Environment.DIRECTORY_DCIM;

	/**
	 * Request code for both share paths; a result handler compares against it to recognise a
	 * returning share.
	 */
	public static final int INTENT_FOR_SHARE = 24;

	private final Context context;
	private final CanvasView canvasView;
	private ImageFormat format;

	/**
	 * All three arguments must be non-null. The format sets the MIME type and compression of the
	 * shared cache file until an app button's type choice replaces it; gallery saves use SaveType.
	 */
	public Share(final Context context, final CanvasView canvasView, final ImageFormat format) {
		Check.notNull(context);
		Check.notNull(canvasView);
		Check.notNull(format);

		this.context = context;
		this.canvasView = canvasView;
		this.format = format;
	}

	/**
	 * Clears the cache file, finds the apps that accept this content type, then shows the target
	 * picker.
	 */
	public void start() {
		// Removes the temporary image file from the cache
		clearCache();

		final PackageManager packageManager = context.getPackageManager();
		if (packageManager == null) {
			Log.e(TAG, "PackageManager not found");
			return;
		}

		final Intent intent = createIntent();
		if (intent == null) {
			Log.e(TAG, "Could not create the Intent");
			return;
		}

		// This only returns the list, with the settings we are using.
		// I.e. no side effects.
		final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
		// An empty list still shows the dialog, with every app-specific button disabled.
		if (resolveInfoList == null) {
			Log.e(TAG, "Null ResolveInfo list");
			return;
		}

		// The dialog for picking the application
		final AlertDialog dialog = createDialog(resolveInfoList);

		// Show the newly created dialog
		dialog.show();
	}

	/**
	 * Deletes the image files that earlier shares left in the cache.
	 */
	private void clearCache() {
		File cacheDir = context.getCacheDir();

		if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
			for (File filePath : cacheDir.listFiles()) {
				if (filePath.getName().startsWith(TMP_FILENAME)) {
					filePath.delete();
				}
			}
		}
	}

	/**
	 * Returns null when the cache directory is unavailable; createIntent(Bitmap) treats that as
	 * failure.
	 */
	private File getCacheFile() {
		File cacheDir = context.getCacheDir();

		if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
			return new File(cacheDir, getUniqueNamePic());
		} else {
			return null;
		}
	}

	/**
	 * Buttons appear in the order they are added. Each app button is enabled only when a matching
	 * activity was found in the list.
	 */
	private AlertDialog createDialog(final List<ResolveInfo> resolveInfoList) {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);

		final ViewGroup dialogView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_share, null);
		final ViewGroup container = (ViewGroup) dialogView.findViewById(R.id.container);

		dialogBuilder.setView(dialogView);

		final AlertDialog dialog = dialogBuilder.create();

		final Button facebook = createButton(layoutInflater, container, R.string.facebook_share);
		initializeButton(dialog, facebook, ResolveInfos.find(resolveInfoList,
				ResolveInfos.ShareType.FACEBOOK));

		final Button saveToApp = createButton(layoutInflater, container, R.string.save_to_app);
		saveToApp.setOnClickListener(createAppOnClickListener(dialog));

		final Button saveToGallery = createButton(layoutInflater, container,
				R.string.save_to_photo_library);
		saveToGallery.setOnClickListener(createGalleryOnClickListener(dialog));

		final Button email = createButton(layoutInflater, container, R.string.email_share);
		initializeButton(dialog, email, ResolveInfos.find(resolveInfoList,
				ResolveInfos.ShareType.EMAIL));

		final Button dropbox = createButton(layoutInflater, container, R.string.dropbox_share);
		initializeButton(dialog, dropbox, ResolveInfos.find(resolveInfoList,
				ResolveInfos.ShareType.DROPBOX));

		final Button evernote = createButton(layoutInflater, container, R.string.evernote_share);
		initializeButton(dialog, evernote, ResolveInfos.find(resolveInfoList,
				ResolveInfos.ShareType.EVERNOTE));

		final Button box = createButton(layoutInflater, container, R.string.box_share);
		initializeButton(dialog, box, ResolveInfos.find(resolveInfoList,
				ResolveInfos.ShareType.BOX));

		final Button more = createButton(layoutInflater, container, R.string.more);
		more.setOnClickListener(createMoreOnClickListener(dialog));

		return dialog;
	}

	/**
	 * A null resolveInfo is only passed with saveToGallery true, so it is never dereferenced on
	 * that path.
	 */
	private AlertDialog createTypeDialog(final ResolveInfo resolveInfo, final boolean saveToGallery) {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);

		final ViewGroup dialogView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_share, null);
		final ViewGroup container = (ViewGroup) dialogView.findViewById(R.id.container);

		dialogBuilder.setView(dialogView);

		final AlertDialog dialog = dialogBuilder.create();

		final Button pngTransparent = createButton(layoutInflater, container,
				R.string.Save_as_transparent_PNG);
		pngTransparent.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				dialog.dismiss();
				if (saveToGallery) {
					saveToGallery(SaveType.TRANSPARENT_PNG);
				} else {
					startSaveIntent(SaveType.TRANSPARENT_PNG, resolveInfo);
				}
			}
		});

		final Button png = createButton(layoutInflater, container, R.string.Save_as_PNG);
		png.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				if (saveToGallery) {
					saveToGallery(SaveType.PNG);
				} else {
					startSaveIntent(SaveType.PNG, resolveInfo);
				}
			}
		});

		final Button jpg = createButton(layoutInflater, container, R.string.Save_as_JPEG);
		jpg.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				dialog.dismiss();
				if (saveToGallery) {
					saveToGallery(SaveType.JPG);
				} else {
					startSaveIntent(SaveType.JPG, resolveInfo);
				}
			}
		});

		return dialog;
	}

	/**
	 * Inflating with attachToRoot false applies the parent's layout params without attaching the
	 * view; it is then added explicitly.
	 */
	private Button createButton(final LayoutInflater layoutInflater, final ViewGroup parentView,
			final int textId) {
		Check.notNull(layoutInflater);
		Check.notNull(parentView);

		final Button button = (Button) layoutInflater.inflate(R.layout.button_share, parentView,
				false);

		button.setText(textId);

		parentView.addView(button);

		return button;
	}

	private void initializeButton(final AlertDialog dialog, final Button button,
			final ResolveInfo resolveInfo) {
		Check.notNull(dialog);
		Check.notNull(button);

		// The click guard below only matters if a disabled button still delivers a click.
		button.setEnabled(resolveInfo != null);

		button.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (resolveInfo == null) {
					Log.e(TAG, "BUG! resolveInfo should not be null at this point");
					return;
				}

				dialog.dismiss();
				// Passing false routes the chosen format to startSaveIntent for this app instead
				// of the gallery.
				createTypeDialog(resolveInfo, false).show();

			}
		});
	}

	/**
	 * The share is started from the application's current activity, so its result comes back to
	 * that activity. The toast is skipped only on the null-Intent return.
	 */
	private void startSaveIntent(final SaveType type, final ResolveInfo resolveInfo) {
		Bitmap bitmap = null;
		try {
			format = SaveType.JPG.equals(type) ? ImageFormat.JPG : ImageFormat.PNG;
			bitmap = draw(SaveType.TRANSPARENT_PNG.equals(type));
			final Intent shareIntent = createIntent(bitmap);

			if (shareIntent == null) {
				Log.e(TAG, "Could not create the Intent");
				return;
			}

			// Sets the target of the Intent
			final String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
			final String activityName = resolveInfo.activityInfo.name;
			ComponentName componentName = new ComponentName(packageName, activityName);
			// An explicit component sends the Intent straight to the chosen app without a chooser.
			shareIntent.setComponent(componentName);

			// Calls the application
			((InstaLogoApplication) context.getApplicationContext()).getCurrentActivity().startActivityForResult(
					shareIntent, INTENT_FOR_SHARE);
		} catch (Exception ex) {
			Log.w(TAG, "Exception during share from a button", ex);
		} finally {
			// The receiving app reads the cache file, not the bitmap, so recycling after the start
			// call does not affect the share.
			Bitmaps.recycle(bitmap);
		}
		Toast.makeText(context, type.toString(), Toast.LENGTH_SHORT).show();
	}

	private OnClickListener createAppOnClickListener(final AlertDialog dialog) {
		// this whole method is in the UI thread, so we don't have to worry about synchronization

		Check.notNull(dialog);

		return new OnClickListener() {
			public void onClick(View view) {
				// On failure the dialog stays open so another option can be picked.
				boolean saved = storeToApp(getUniqueName() + ".json");
				if (saved) {
					//remove dialog 
					dialog.dismiss();
					//tell the user
					Toast.makeText(context, R.string.OK, Toast.LENGTH_SHORT).show();

					((MenuActivity) context).onShareSuccess();
				}

			}
		};
	}

	/**
	 * A fixed name, so each autosave overwrites the previous one.
	 */
	public boolean storeToAppAutosave() {
		return storeToApp("intsalogo-autosave.json");
	}

	/**
	 * Saves the canvas elements, not a bitmap, under the "instalogo" directory at the external
	 * storage root, creating it when missing.
	 */
	public boolean storeToApp(final String filename) {

		final File instalogoDir = new File(Environment.getExternalStorageDirectory(),
				TMP_FILENAME);
		if (!instalogoDir.exists()) {
			instalogoDir.mkdirs();
		}

		File toFile = new File(instalogoDir, filename);

		StorageService storageService = new StorageServiceImpl(context);

		List<CanvasElement> elements = canvasView.getElements();

		return storageService.save(toFile, elements);
	}

	private OnClickListener createGalleryOnClickListener(final AlertDialog dialog) {
		// this whole method is in the UI thread, so we don't have to worry about synchronization

		Check.notNull(dialog);

		return new OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				createTypeDialog(null, true).show();
			}
		};
	}

	/**
	 * mkdirs returns false when the directory already exists, so isDirectory decides whether it
	 * really failed. The path is returned either way.
	 */
	private static File getImagesDirectory() {
		File imagesFolder = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						+ File.separator + "InstaLogo");
		boolean success = imagesFolder.mkdirs();
		if (!success && !imagesFolder.isDirectory()) {
			Log.e("mkdir", "Directory not created");
		}
		return imagesFolder;
	}

	/**
	 * With title "instalogo" and type "png" the name has the form
	 * instalogo_dd-MM-yyyy-HH-mm-ss.png; HH is the 24-hour clock.
	 */
	public static File generateImagePath(String title, String imgtype) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");

		return new File(getImagesDirectory(), title + "_" + sdf.format(new Date()) + "." + imgtype);
	}

	/**
	 * PNG and TRANSPARENT_PNG compress the same way. Transparency comes only from the bitmap
	 * config chosen in draw(boolean). Returns false on IOException.
	 */
	public boolean compressAndSaveImage(SaveType type, File filepath, Bitmap bitmap) {
		boolean success = false;
		Bitmap.CompressFormat c = Bitmap.CompressFormat.PNG;
		switch (type) {
		case JPG:
			c = Bitmap.CompressFormat.JPEG;
			break;
		case PNG:
			c = Bitmap.CompressFormat.PNG;
			break;
		case TRANSPARENT_PNG:
			c = Bitmap.CompressFormat.PNG;
			break;
		}

		try {
			FileOutputStream out = new FileOutputStream(filepath);

			// PNG is lossless and ignores the quality value; only JPEG uses it.
			success = bitmap.compress(c, 100, out);

			if (success) {
				Log.w("image manager", "Compression success");
			}

			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return success;

	}

	/**
	 * Registers a file already written at filepath through the DATA column. "jpeg" gives the MIME
	 * type image/jpeg.
	 */
	public Uri addImageToGallery(ContentResolver cr, String imgType, File filepath) {
		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.TITLE, "player");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "player");
		values.put(MediaStore.Images.Media.DESCRIPTION, "");

		values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + imgType);
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(ImageColumns.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.DATA, filepath.toString());

		return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Only TRANSPARENT_PNG keeps an alpha channel; the others draw into RGB_565, so areas the view
	 * leaves undrawn come out opaque.
	 */
	private void saveToGallery(final SaveType type) {
		Bitmap bitmap = null;

		try {
			if (SaveType.TRANSPARENT_PNG.equals(type)) {
				bitmap = draw(true);
			} else {
				bitmap = draw(false);
			}
			boolean compress = false;

			// Save to File
			File filepath = null;

			try {
				switch (type) {
				case PNG:
					filepath = generateImagePath(TMP_FILENAME, "png");

					compress = compressAndSaveImage(SaveType.PNG, filepath, bitmap);
					if (compress) {
						addImageToGallery(context.getContentResolver(), "png", filepath);
					} else {
						// A failed write returns before the toast and onShareSuccess; the outer
						// finally still recycles the bitmap.
						return;
					}
					break;
				case TRANSPARENT_PNG:
					filepath = generateImagePath(TMP_FILENAME, "png");

					compress = compressAndSaveImage(SaveType.TRANSPARENT_PNG, filepath, bitmap);
					if (compress) {
						addImageToGallery(context.getContentResolver(), "png", filepath);
					} else {
						return;
					}
					break;

				case JPG:
					filepath = generateImagePath(TMP_FILENAME, "jpeg");

					compress = compressAndSaveImage(SaveType.JPG, filepath, bitmap);
					if (compress) {
						addImageToGallery(context.getContentResolver(), "jpeg", filepath);
					} else {
						return;
					}

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			//tell user 
			Toast.makeText(context, R.string.OK, Toast.LENGTH_SHORT).show();

			//refresh menu items
			((MenuActivity) context).onShareSuccess();

		} catch (Exception ex) {
			Log.e(TAG, "Exception during saving to the external storage");
		} finally {
			Bitmaps.recycle(bitmap);
		}
	}

	/**
	 * The system chooser lists every app for the content type, including those without a dedicated
	 * button.
	 */
	private OnClickListener createMoreOnClickListener(final AlertDialog dialog) {
		// this whole method is in the UI thread, so we don't have to worry
		// about synchronization

		Check.notNull(dialog);

		return new OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				Bitmap bitmap = null;
				try {
					bitmap = draw();
					final Intent shareIntent = createIntent(bitmap);
					((InstaLogoApplication) context.getApplicationContext()).getCurrentActivity().startActivityForResult(
							Intent.createChooser(shareIntent, "Share"), INTENT_FOR_SHARE);
				} catch (ActivityNotFoundException ex) {
					Log.w(TAG, "Activity not found to handle the share Intent", ex);
				} catch (Exception ex) {
					Log.w(TAG, "Exception during opening the intent chooser", ex);
				} finally {
					Bitmaps.recycle(bitmap);
				}
			}
		};
	}

	/**
	 * This is the method for getting a bitmap from the CanvasView. It should be
	 * called from the UI thread only.
	 */
	private Bitmap draw() {
		// Drops the selection first so selection decorations are not drawn into the exported
		// image.
		canvasView.clearSelection();

		// The bitmap matches the view's current size. A view not yet laid out has zero width or
		// height, and createBitmap then throws IllegalArgumentException, which the callers catch.
		final Bitmap bitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(),
				Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);

		canvasView.draw(canvas);
		canvas.save();

		return bitmap;
	}

	private Bitmap draw(boolean transparent) {
		canvasView.clearSelection();

		final Bitmap bitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(),
				transparent ? Config.ARGB_8888 : Config.RGB_565);
		final Canvas canvas = new Canvas(bitmap);

		canvasView.draw(canvas);
		canvas.save();

		return bitmap;
	}

	/**
	 * This is the method that creates the Intent, without specifying the
	 * targets of the share.
	 */
	private Intent createIntent() {
		final Intent sharingIntent = new Intent();
		// NEW_TASK allows the Intent to be started from a non-Activity Context.
		sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.setType(format.getContentType());

		return sharingIntent;
	}

	/**
	 * This is the method which is creating the share Intent for the given
	 * bitmap. Returns null if the bitmap could not be stored.
	 */
	private Intent createIntent(final Bitmap bitmap) {
		Check.notNull(bitmap);

		// Save the bitmap to a temporary local file, from which it can be
		// sent.
		final File cacheFile = getCacheFile();

		// If we cannot store the bitmap to the cache, no Intent is created.
		if (cacheFile == null) {
			Log.e(TAG, "Cache file cannot be accessed");
		} else if (!save(bitmap, cacheFile, format)) {
			Log.e(TAG, "Could not save the temporary bitmap for the Intent");
		} else {
			final Intent sharingIntent = new Intent();
			sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType(format.getContentType());
			// A file Uri means the receiving app opens the cache file directly; that is why save
			// makes the file world-readable.
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cacheFile));
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Instalogo");
			sharingIntent.putExtra(Intent.EXTRA_TITLE, getUniqueNamePic());

			return sharingIntent;
		}
		return null;
	}

	/**
	 * A method with the responsibility of returning a unique name, based on the
	 * current time, which can be used as a new file name.
	 */
	private String getUniqueName() {
		return getUniqueNameWithFormat(TIME_FORMAT);
	}

	private String getAutosaveUniqueName() {
		return getUniqueNameWithFormat(TIME_FORMAT_AUTOSAVE);
	}

	private String getUniqueNameWithFormat(String format) {
		final Time time = new Time();
		time.setToNow();

		return time.format(format);
	}

	/**
	 * The current-second name plus the format's extension.
	 */
	private String getUniqueNamePic() {
		return getUniqueName() + "." + format.getExtension();
	}

	/**
	 * Inserts an image into the media library via
	 * MediaStore.Images.Media.insertImage
	 * 
	 * @param context
	 *            The Context used to get the ContentResolver
	 * @param bitmap
	 *            The Bitmap to be inserted into the MediaStore
	 * @param title
	 *            Title for the image being inserted
	 * @return The URI that inserting the bitmap into the MediaStore returned
	 */
	private static Uri insertImageViaMedia(final Context context, final Bitmap bitmap,
			final String title) {
		Check.notNull(context);
		Check.notNull(bitmap);
		Check.notEmpty(title);

		final String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
				bitmap, title, null);

		if (url != null) {
			return Uri.parse(url);
		}

		return null;
	}

	/**
	 * Saves a Bitmap to a File in a given format.
	 * 
	 * Exceptions do not get thrown to the caller. Instead, false is returned in
	 * case of an error.
	 */
	private static boolean save(final Bitmap bitmap, final File file, final ImageFormat format) {
		Check.notNull(bitmap);
		Check.notNull(file);
		Check.notNull(format);

		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(file);
			return bitmap.compress(format.getCompressFormat(), COMPRESS_QUALITY, fileOutputStream);
		} catch (final Exception ex) {
			Log.e(TAG, "Got Exception during saving a bitmap to " + file, ex);
			return false;
		} finally {
			Closeables.close(fileOutputStream);

			// so it would be readable to other applications
			file.setReadable(true, false);
		}
	}

	private void onSuccess() {
		Log.d("SHR", "sucesfully shared");
	}
}
