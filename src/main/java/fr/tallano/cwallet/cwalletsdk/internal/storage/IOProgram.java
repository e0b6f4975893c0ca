/*
 * Writes one object graph per file name under the app's private files directory and reads it back.
 * Every object reachable from the saved one must be Serializable, or save throws
 * NotSerializableException. load throws FileNotFoundException when nothing was saved under that
 * name.
 */
package fr.tallano.cwallet.cwalletsdk.internal.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores objects with Java serialization, one file per name in the app's files directory.
 */
public class IOProgram {
    public static void save(Context context, Object object, String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        // FileOutputStream truncates the file, so each save replaces the previous content.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        }
    }

    public static Object load(Context context, String fileName) throws IOException, ClassNotFoundException {
        File file = new File(context.getFilesDir(), fileName);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }
}
