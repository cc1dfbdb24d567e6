/*
 * Serves bundled assets through a content provider, mapping a URI path minus its leading slash to
 * an asset name. query builds one-row metadata from the URI and adds a size column only when the
 * asset's descriptor reports a nonzero length. openAssetFile and openTypedAssetFile return that
 * descriptor or throw FileNotFoundException with a localized message. assetManager, set in
 * onCreate, serves every lookup; writing calls change nothing.
 */
package com.mivorio.dev616791.app967422;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider{
	private AssetManager assetManager;

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Strips the leading slash, so "/photo.jpg" becomes the asset name "photo.jpg".
		String filename = uri.getPath().substring(1);
		// Stays 0 when openFd throws, and a 0 is then treated as an unknown size.
		long size = 0;
		if (filename != null) {
			try {
				final AssetFileDescriptor fileDescriptor = assetManager.openFd(filename);
				if (fileDescriptor != null) {
					size = fileDescriptor.getLength();
					try {
						fileDescriptor.close();
					} catch (IOException e) {
						//Nothing we can do
					}
				}
			} catch (IOException e) {
			}
		}
		// With size 0 the SIZE column is left out rather than reporting zero bytes.
		final String[] columns = (size == 0) ? new String[]{
			OpenableColumns.DISPLAY_NAME,
			MediaStore.Files.FileColumns.MIME_TYPE,
			MediaStore.MediaColumns.DATA
		} : new String[]{
			OpenableColumns.DISPLAY_NAME,
			OpenableColumns.SIZE,
			MediaStore.Files.FileColumns.MIME_TYPE,
			MediaStore.MediaColumns.DATA,
		};
		//Single row describing the asset; the size column is only present when known
		MatrixCursor cursor = new MatrixCursor(columns);
		//The MIME type is always reported as JPEG
		cursor.addRow((size == 0) ? new Object[] {
			uri.getLastPathSegment(),
			"image/jpeg",
			uri.getLastPathSegment()
		} : new Object[] {
			uri.getLastPathSegment(),
			size,
			"image/jpeg",
			uri.getLastPathSegment()
		});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		//The MIME type is always reported as JPEG
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {
		// An IOException from openFd falls through to the throw below.
		String filename = uri.getPath().substring(1);
		if (filename != null) {
			try {
				return assetManager.openFd(filename);
			} catch (IOException e) {
			}
		}
		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
			Bundle opts) throws FileNotFoundException {
		// mimeTypeFilter and opts are ignored; the same asset is opened as in openAssetFile.
		String filename = uri.getPath().substring(1);
		if (filename != null) {
			try {
				return assetManager.openFd(filename);
			} catch (IOException e) {
			}
		}
		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	private static String buildErrorMessage(Uri uri) {
		// Formats the whole URI into the unable_to_open_file string.
		return MivorioApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
	}
}
