package app.util;

import android.os.Environment;

import java.io.File;

/** Small math and file helpers. */
public class Utils {

    /** The value rounded down to an int. */
    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    /** The value rounded up to an int. */
    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    /** The folder of a grade's PDFs: directory under the public Downloads folder. */
    public static File gradeFolder(String directory) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), directory);
    }
}
