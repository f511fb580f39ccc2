/*
 * Starts the system image picker and the crop screen with startActivityForResult. The activity's
 * onActivityResult tells them apart by the codes 20 and 30. crop takes a source Uri, such as the
 * one the album returns, and a destination file for the cropped image.
 */
package britenex.anxious.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * System album and crop screens; results come back to the activity under these request codes.
 */
public class SystemProgramUtils {
    public static final int REQUEST_CODE_ALBUM = 20;
    public static final int REQUEST_CODE_CROP = 30;

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /** A square 300x300 crop of source, written as JPEG to output. */
    public static void crop(Activity activity, Uri source, File output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // Lets the crop app read the source Uri and write the result.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With return-data false the crop is written to the output file instead of being returned
        // as a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }
}
