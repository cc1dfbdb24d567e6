/*
 * Shows a swipeable gallery of bundled image assets, one PhotoViewerFragment per entry of the
 * photo file array, with caption toggling, sharing and setting a picture as wallpaper.
 * PhotoPagerAdapter builds pages from three parallel string arrays and keeps weak references to
 * live pages so the caption toggle can reach them. The shared captionState flag is handed to each
 * new page and pushed to pages that already exist through updateFragment. Sharing copies the asset
 * into internal storage and offers it through a file provider URI in a chooser. Setting a
 * wallpaper first checks the external storage write permission, then either streams the asset into
 * WallpaperManager or copies it to the public Pictures folder, registers it with MediaStore and
 * offers an attach-data chooser; wallpaperPending plus a receiver for wallpaper-change broadcasts
 * turn a direct set into a success toast.
 */
package com.mivorio.dev616791.app967422;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery200963_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Shared by every instance of this activity; isParentReachable asks it whether the parent
	 * screen can be reached.
	 */
	private static MivorioActivity.ParentActivityResolver parentActivityResolver = new MivorioActivity.ParentActivityResolver();
	/**
	 * Builds one PhotoViewerFragment per entry of the photo file array and tracks the fragments it
	 * currently holds, so the activity can update captions on pages other than the current one.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Position to weak fragment reference. Entries are replaced in instantiateItem and cleared
		 * in destroyItem, so a reference can be empty even while its key remains in the map.
		 */
		Map<Integer, WeakReference<Fragment>> pages = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position,
				final Object object) {
			super.destroyItem(container, position, object);
			// Only the reference is cleared; the map key stays, and readers must treat a null
			// get() as "no live page".
			final WeakReference<Fragment> item = pages.get(position);
			if (item != null) {
				item.clear();
			}
		}

		@Override
		public int getCount() {
			// Read from resources on each call, so the page count always matches the length of the
			// file array; the titles and captions arrays must be at least as long.
			return getResources().getStringArray(R.array.Gallery200963_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			final Resources res = getResources();
			if (res == null) {
				return null;
			}
			
			// The three arrays are parallel: index N of each one describes the same photo.
			final String[] files = res.getStringArray(R.array.Gallery200963_photo_files);
			final String[] titles = res.getStringArray(R.array.Gallery200963_photo_titles);
			final String[] captions = res.getStringArray(R.array.Gallery200963_photo_captions);
			if (files == null || titles == null || captions == null) {
				return null;
			}

			// The caption state and image cache are copied into the new page at creation time;
			// later caption changes reach it only through setCaptionsVisible.
			return PhotoViewerFragment.newInstance("Gallery200963/gallery_967422_616791_200963/" + files[position], titles[position],
					captions[position], captionState, imageCache);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// The base adapter returns the fragment it already holds for this position, or creates
			// one through getItem, so the same fragment can come back on repeated calls.
			final Object item = super.instantiateItem(container, position);
			if (item != null) {
				final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				final WeakReference<Fragment> prevItem = pages.get(position);
				if (prevItem != null) {
					// Clears the older reference before replacing it, so nothing else holding that
					// weak reference keeps seeing a fragment this adapter no longer tracks.
					prevItem.clear();
				}
				pages.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}

	}

	/**
	 * Registered in onCreate for wallpaper-change broadcasts. It reports success only when this
	 * activity started the change itself through WallpaperManager, since only that path sets
	 * wallpaperPending.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Reset so that a later wallpaper change from another source shows no toast.
				wallpaperPending = false;
			}
		}

	}

	/**
	 * Set to 2 before asking for storage permission. onRequestPermissionsResult matches the same
	 * value to continue with applyWallpaper.
	 */
	private int permissionRequestCode;
	int selectedIndex = -1;

	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
	 */
	private boolean restoreIndex = true;
	/**
	 * Computed once when the activity is built. It hides the wallpaper menu entries and makes
	 * applyWallpaper do nothing.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean defaultCaptions = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * True only while a direct WallpaperManager.setStream call is under way or has just finished,
	 * so the receiver can tell our change apart from others.
	 */
	private boolean wallpaperPending = false;
	/**
	 * This relies on defaultCaptions being declared above it. onCreate overwrites it with the
	 * saved value or the default.
	 */
	private boolean captionState = defaultCaptions;
	private ImageCache imageCache = null;
	PhotoPagerAdapter adapter;

	PhotoViewPager pager;

	/**
	 * Copies the page's asset into the public Pictures folder and returns its file URI. Wallpaper
	 * copies are named "wallpaper" plus the asset's extension; other copies start from the asset's
	 * own name. If the copy throws, the partial file is removed and null is returned.
	 */
	private Uri copyImageToPictures(final int imgIndex, final boolean isWallpaper) {
		final String assetFile = getAssetPath(imgIndex);
		File destFile = null;
		Uri savedUri = null;
		// An empty path means the index is out of range or the file entry is empty.
		if (assetFile == "") {
			return null;
		}
		final Uri imgUri = Uri.parse(assetFile);
		if (imgUri == null) {
			return null;
		}
		final String fileName = imgUri.getLastPathSegment();
		// Takes everything from the last dot onward, e.g. "rose.png" gives ".png"; the wallpaper
		// branch below computes it the same way again.
		String fileExt = fileName.substring(fileName.lastIndexOf("."));
		
		String saveFileName;
		if (isWallpaper) {
			if (fileName == null || "".equals(fileName)) {
				saveFileName = "wallpaper";
				fileExt = ".jpg";
			} else {
				saveFileName = "wallpaper";
				fileExt = fileName.substring(fileName.lastIndexOf("."));
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				saveFileName = "image";
				fileExt = ".jpg";
			} else {
				// A non-wallpaper copy keeps the full asset name as its prefix, so uniqueFileUri
				// appends the extension a second time, e.g. "rose.png" becomes "rose.png.png".
				saveFileName = fileName;
			}
		} 
		final File picturesDir;
		// From Froyo on, the public Pictures directory API is used; older releases build the same
		// path by hand from the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			picturesDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					File.separator + "Buenos D\u00ecas con Flores");
		} else {
			picturesDir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Pictures" + File.separator + "Buenos D\u00ecas con Flores");
		}
		if (!picturesDir.exists()) {
			// The mkdirs result is not checked; if the folder can't be made, the copy below throws
			// and the method returns null.
			picturesDir.mkdirs();
		}
		String destUri = picturesDir.getAbsolutePath();
		if (destUri != null) {
			destUri = uniqueFileUri(destUri, saveFileName, fileExt);
		}
		if (destUri != null) {
			savedUri = Uri.parse(destUri);
			if (savedUri != null) {
				destFile = new File(savedUri.getPath());
			}
		}
		if (destFile != null) {
			try {
				copyStream(getResources().getAssets().openFd(assetFile), destFile);
				// Asks the media scanner to index the new file so galleries and the MediaStore
				// query in applyWallpaper can find it.
				final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
		        this.sendBroadcast(scanIntent);
			} catch (final IOException e1) {
				e1.printStackTrace();
				// Removes the partly written file so a failed copy leaves nothing behind, and
				// reports failure by returning null.
				destFile.delete();
				savedUri = null;
			}
		}
		return savedUri;
	}

	/**
	 * Tries the bare name first, then counts up from 1. With prefix "wallpaper" and ".jpg", if
	 * wallpaper.jpg and wallpaper1.jpg exist, the result ends in wallpaper2.jpg.
	 */
	private static String uniqueFileUri(final String directory, final String fileNamePrefix, final String extension) {
		String fileName = fileNamePrefix + extension;
		int suffix = 0;
		File f = new File(directory, fileName);
		while (f.exists()) {
			fileName = fileNamePrefix + ++suffix + extension;
			f = new File(directory, fileName);
		}

		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Entry point for both the options menu and the context menu. Without the write permission it
	 * asks for it, and the wallpaper is then applied from onRequestPermissionsResult; with the
	 * permission already held it applies at once to the current page.
	 */
	private void setWallpaper() {
		permissionRequestCode = 2;	
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an expanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				final String permissionExplanation = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener permissionRequestListener =
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Uses the stored request code so the result comes back to case 2 of
							// onRequestPermissionsResult.
							ActivityCompat.requestPermissions(Gallery200963_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// do nothing.
							break;

						default:
							break;
						}                               
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(permissionExplanation)
						.setPositiveButton(android.R.string.ok, permissionRequestListener)
						.setNegativeButton(android.R.string.cancel, permissionRequestListener)
						.create().show();
			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			applyWallpaper(pager.getCurrentItem());
		}
	}
	/**
	 * Indexes outside the adapter's range are ignored, so callers may pass position + 1 at the
	 * last page. Going through instantiateItem returns the held fragment, or creates and records
	 * one.
	 */
	private void updateFragment(final int index, final boolean captions, final boolean animate) {
		if (index >= 0 && index < adapter.getCount()) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
			if (fragment != null) {
				fragment.setCaptionsVisible(captions, animate);
			}
		}
	}
	/**
	 * Copies the asset in 8 KB chunks. Both streams are closed in finally, and an IOException from
	 * the copy or from closing is logged and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor afd, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			final byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (final IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (final IOException ex2) {
				ex2.printStackTrace();
				throw ex2;
			}
		}
	}

	/**
	 * Copies the asset into the app's private files folder under a name made from the current time
	 * in milliseconds plus the asset's extension (for example "12345.png"), then exposes that copy
	 * through the file provider with authority "<package>.provider". Any exception returns null,
	 * and the caller then starts nothing.
	 */
	private Intent createShareIntent(final int selectedPhotoIndex) {
		if (shareEnabled) {
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/*");
			String asset = getAssetPath(selectedPhotoIndex);
			if (asset != "") {
				String ext = asset.substring(asset.lastIndexOf("."));
				String name = "" + System.currentTimeMillis() + ext;

				File file = new File(getFilesDir(), name);
				InputStream inputStream = null;
				FileOutputStream output = null;
				try {
					inputStream = getAssets().open(asset);

					byte[] buffer = new byte[1024];
					int read;
					output = new FileOutputStream(file);
					// Stops when read returns a count that isn't positive, which covers end of
					// stream (-1).
					while ((read = inputStream.read(buffer, 0, buffer.length)) > 0) {
						output.write(buffer, 0, read);
					}
					output.close();
					inputStream.close();
					Uri uri = FileProviderWrapper.getUriForFile(
							getApplicationContext(),
							getPackageName() + ".provider",
							file);
					// Lets the receiving app read the provider URI without holding any storage
					// permission.
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
					return sendIntent;
				} catch (final Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (output != null) {
							output.close();
						}
					} catch (final IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Wraps the send intent in a titled chooser; null when sharing is off or the copy failed.
	 */
	private Intent createShareChooser(final int selectedPhotoIndex) {
		if (shareEnabled) {
			final Intent sendIntent = createShareIntent(selectedPhotoIndex);
			if (sendIntent != null) {
				return Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	private String getAssetPath(final int selectedPhotoIndex) {
		final String[] assetList = getResources().getStringArray(R.array.Gallery200963_photo_files);
		// Out-of-range or empty entries map to an empty string, which callers check for before
		// using the path.
		if (selectedPhotoIndex < 0 || selectedPhotoIndex >= assetList.length || assetList[selectedPhotoIndex] == "") {
			return "";
		}
		// Paths are relative to the assets root, e.g. an entry "a.jpg" becomes the gallery folder
		// path followed by "/a.jpg".
		return "Gallery200963/gallery_967422_616791_200963/" + assetList[selectedPhotoIndex];
	}

	/**
	 * Has two routes. Before Gingerbread, unless FallbackHelper asks for the attach intent, the
	 * asset is streamed straight into WallpaperManager. Otherwise the image is copied to Pictures,
	 * given a MediaStore content URI and offered through an ACTION_ATTACH_DATA chooser, with
	 * FallbackHelper or a direct stream used when no app can handle it.
	 */
	private void applyWallpaper(int position) {
		if (!wallpaperEnabled) {
			return;
		}
		// Devices older than Gingerbread: set the wallpaper directly from the asset
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !FallbackHelper.useAttachIntent()) {
			final String assetFile = getAssetPath(position);
			if (assetFile == "") {
				return;
			}
			try {
				// Set before streaming so that the broadcast the change produces finds the flag
				// already raised.
				wallpaperPending = true;
				final InputStream inputStream = getResources().getAssets().open(assetFile);
				try {
					WallpaperManager.getInstance(Gallery200963_Content.this).setStream(inputStream);
				} finally {
					inputStream.close();
				}
				getActivityTitleForAnalytics(); 
			} catch (final IOException e) {
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
			return;
		}
		
		if (wallpaperEnabled) {
			Uri intentUri;
			Uri fileUri;
			String filePath;
			final String assetFile = getAssetPath(position);
			if (assetFile == "") {
				return;
			}
			// Passes true here, since this line is reached only when wallpaper is enabled, so the
			// copy is named "wallpaper" plus the extension.
			fileUri = copyImageToPictures(position, wallpaperEnabled);
			if (fileUri == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
			final File wallpaperFile = new File(fileUri.getPath());
			filePath = wallpaperFile.getAbsolutePath();
			final ContentResolver cr = getContentResolver();
			// Looks up the row the media scanner may already have made for this exact file path,
			// so the same image doesn't get a second row.
			final Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					new String[] {MediaStore.Images.Media._ID} , MediaStore.Images.Media.DATA+"=? ",
					new String[] {filePath}, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				intentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				cursor.close();
			} else {
				if (cursor != null) {
					cursor.close();
				}
				if (wallpaperFile.exists()) {
					final ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					// When no row exists yet, for example because the scan hasn't finished, a row
					// is inserted with just the file path; a null result skips the intent.
					intentUri = cr.insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					return;
				}
			}
			if (intentUri != null) {
				// ATTACH_DATA with an image type lists the apps that can use the picture, such as
				// the system wallpaper setter.
				final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(intentUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				// Starts the chosen app as a new task.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					startActivity(chooser);
				} catch (final ActivityNotFoundException e) {

					// When no app handles the attach intent, an available fallback takes over and
					// the direct stream below is skipped.
					if (FallbackHelper.hasFallback()) {
						FallbackHelper.runFallback(this);
						return;
					}

					try {
						if (assetFile != "") {
							try {
								wallpaperPending = true;
								final InputStream inputStream = getResources().getAssets().open(assetFile);
								try {
									WallpaperManager.getInstance(Gallery200963_Content.this).setStream(inputStream);
								} finally {
									inputStream.close();
								}
								getActivityTitleForAnalytics();
							} catch (final IOException eio) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (final NullPointerException ex2) {

					}
				}
			}
		}
	}

	// Page change callbacks of the pager
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag the page at position and the one to its right are both visible, so both
		// get the current caption state without animation.
		updateFragment(position, captionState, false);
		updateFragment(position + 1, captionState, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Detaches this activity as the pager's listener, so after the first selection these
		// callbacks are no longer called.
		pager.setOnPageChangeListener(null);
		updateFragment(position, captionState, false);
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery200963_activity_title);

	}


	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";

	}

	@Override
	protected int getDetailOverridesResId() {
		final int base = super.getDetailOverridesResId();
		// Maps each unpinned detail style to its pinned counterpart; any other style is returned
		// unchanged.
		if (base == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (base == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return base;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}


	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentActivityResolver.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int currentPage = pager.getCurrentItem();
		if (currentPage == -1) {
			return super.onContextItemSelected(item);
		}
		// Group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share. Group
		// 2 is consumed with no action.
		switch (item.getGroupId()) {

		case 1:
			if (wallpaperEnabled) setWallpaper();
			return true;
		case 2:
			return true;
		case 3:
			if (shareEnabled) {
				final Intent chooser = createShareChooser(currentPage);
				if (chooser != null) {
					startActivity(chooser);
				}
			}
			return true;

		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery200963_activity_title);
		// On re-creation, the saved flag wins, defaulting to shown when the key is missing.
		captionState = savedInstanceState != null?savedInstanceState.getBoolean("CaptionState", true):defaultCaptions;

		imageCache =  ImageCache.getInstance(this);

		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Turns 16 dp into pixels for the gap between pages, e.g. 32 px at a density of 2.0.
		final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				16, getResources().getDisplayMetrics());
		pager.setPageMargin(margin);
		pager.setAdapter(adapter);
		// Must follow setAdapter; onPageSelected removes this listener again.
		pager.setOnPageChangeListener(this);


		int startPos = -1;
		if (restoreIndex) {
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				startPos = extras.getInt("index_position", -1);
			}
		}
		// Without the extra, the pager stays on its first page.
		if (startPos != -1) {
			pager.setCurrentItem(startPos, false);
		}

		AdLoader.loadAd(this, 
				findViewById(R.id.contentAdLayout),
				AdSettings.Slot.CONTENT);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// The captions toggle is removed when captions are hidden by default; wallpaper is
			// removed when it is disabled.
			if (!defaultCaptions) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		MenuItem shareItem;
		

		if (shareEnabled) {
			// The share item is added in code rather than inflated, using the same id that
			// onOptionsItemSelected checks.
			shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
				AdSettings.Slot.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == R.id.set_as_wallpaper) {
			setWallpaper();
			return true;
		} else if (itemId == R.id.share) {
			final Intent chooser = createShareChooser(pager.getCurrentItem());
			if (chooser != null) {
				startActivity(chooser);
			}
			return true;
		} else if (itemId == R.id.captions) {
			// Flips the flag that is shared with pages created later through getItem.
			captionState = !captionState;

			final int selected = pager.getCurrentItem();
			// Only the current page animates its change. The other live pages just change caption
			// visibility, and pages whose fragments were already collected are skipped.
			updateFragment(selected, captionState, true);
			// Walks every position, not only those in the map; missing or collected entries give a
			// null fragment and are skipped.
			for (int i = 0; i < adapter.getCount(); i++) {
				Fragment page = null;
				final WeakReference<Fragment> reference = adapter.pages.get(i);
				if (reference != null) {
					page = reference.get();
				}
				final PhotoViewerFragment fragment = (PhotoViewerFragment) page;
				if (i != selected && fragment != null) {
					fragment.setCaptionsVisible(captionState, false);
				}
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// An empty grantResults means the request was cancelled, and nothing is applied then.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyWallpaper(pager.getCurrentItem());
			}
			return;
		}
		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Runs before super so the flag is set before any restored fragments are updated.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
			// read.
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void setContentView() {
		// Supplies the layout that onCreate later searches for the pager and ad views.
		setContentView(R.layout.photo_main);
	}
}
