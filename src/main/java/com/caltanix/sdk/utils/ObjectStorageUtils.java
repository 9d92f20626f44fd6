/*
 * Stores an object with Java serialization in a private app file, replacing what the file held,
 * and reads it back; both streams close themselves.
 */
package com.caltanix.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps a Serializable object in a private app file. */
public class ObjectStorageUtils {

    public static void writeState(Object object, Context context, String name) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        }
    }

    public static Object readState(Context context, String name) throws IOException, ClassNotFoundException {
        // A file never written throws FileNotFoundException, and a stored class changed
        // incompatibly since writing throws an IOException.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            return in.readObject();
        }
    }
}
