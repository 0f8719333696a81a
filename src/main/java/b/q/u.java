package b.q;

import android.os.Environment;

import java.io.File;

/** Small math and file helpers. */
public class u {

    /** The value rounded down to an int. */
    public static int I(float value) {
        return (int) Math.floor(value);
    }

    /** The value rounded up to an int. */
    public static int c(float value) {
        return (int) Math.ceil(value);
    }

    /** The value, capped at max. */
    public static float V(float value, float max) {
        return Math.min(value, max);
    }

    /** The folder of a grade's PDFs: directory under the public Downloads folder. */
    public static File K(String directory) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), directory);
    }
}
