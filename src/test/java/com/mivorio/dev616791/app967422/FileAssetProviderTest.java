/*
 * Robolectric tests of the app's asset content provider, reached through the content resolver by
 * URIs made of the provider prefix and an asset path. An existing asset must report its name,
 * length and JPEG type, and open at that same length both plainly and typed. A missing asset has
 * no size column and fails to open with a fixed message.
 */
package com.mivorio.dev616791.app967422;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String PREFIX = "content://com.mivorio.dev616791.app967422.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private final Uri rose = Uri.parse(PREFIX + "Gallery200964/gallery_967422_616791_200964/rose.jpg");

    @Test
    public void describesAndOpensAnAsset() throws Exception {
        // The expected length comes straight from the asset manager, so the provider's answers are
        // checked against the real asset.
        long length = RuntimeEnvironment.getApplication().getAssets()
                .openFd("Gallery200964/gallery_967422_616791_200964/rose.jpg").getLength();
        Cursor cursor = resolver.query(rose, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("rose.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", resolver.getType(rose));

        assertEquals(length, resolver.openAssetFileDescriptor(rose, "r").getLength());
        assertEquals(length, resolver.openTypedAssetFileDescriptor(rose, "image/*", null).getLength());
    }

    @Test
    public void missingAssetHasNoSizeAndDoesNotOpen() {
        Uri missing = Uri.parse(PREFIX + "Gallery200964/none.jpg");
        Cursor cursor = resolver.query(missing, null, null, null, null);
        // getColumnIndex returns -1 for an absent column, so for a missing asset the cursor
        // carries no SIZE column at all.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
