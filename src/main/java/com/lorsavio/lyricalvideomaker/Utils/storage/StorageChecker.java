/*
 * Answers one question: whether external storage can be written right now.
 */
package com.lorsavio.lyricalvideomaker.Utils.storage;

import android.content.Context;
import android.os.Environment;

public class StorageChecker {

    /**
     * The context is not kept: the storage state does not depend on it.
     */
    public StorageChecker(Context context) {
    }

    /**
     * True when external storage is mounted for reading and writing.
     */
    public boolean isAvailable() {
        // A read-only mount, a removed card and every other state give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
