package com.renrafen.lib.filemanager;

import android.os.Environment;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's cache folder on the phone's storage is {@code Android/data/<package>/cache} under the
 * primary volume, as on a phone. Robolectric's own puts {@code <package>-cache} at the storage
 * root, where it shows among the user's folders. (Java: a Kotlin class cannot hide the static
 * method it replaces.)
 */
@Implements(Environment.class)
public class PhoneEnvironment extends ShadowEnvironment {
    @Implementation
    protected static File[] buildExternalStorageAppCacheDirs(String packageName) {
        return new File[] {new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache")};
    }
}
