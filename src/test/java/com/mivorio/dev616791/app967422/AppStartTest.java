/*
 * Robolectric checks at app start: Glide's decode format, read through reflection after Glide.get
 * builds it, and a write and read back of an AudioItem through a Parcel.
 */
package com.mivorio.dev616791.app967422;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Parcel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void glideAppliesTheRegisteredConfiguration() throws Exception {
        // getDecodeFormat is not public, so it is reached by reflection and made accessible first.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void audioItemComesBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // Rewinding to position 0 is needed before reading back what was just written.
        parcel.setDataPosition(0);
        assertNotNull(parcel.<AudioItem>readParcelable(AudioItem.class.getClassLoader()));
    }
}
