/*
 * Opens one image of a URL list in any app that views images, through a single shared instance. It
 * shows a toast when no such app exists.
 */
package britenex.anxious.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;

public class UtilInstance {
    private static final UtilInstance INSTANCE = new UtilInstance();

    public static UtilInstance getInstance() {
        return INSTANCE;
    }

    /**
     * Shows urls[index] full screen in the system's image viewer. requestCode is not used: the
     * viewer returns nothing.
     */
    public void previewImages(Context context, int index, ArrayList<String> urls, int requestCode) {
        // A null list or an out-of-range index does nothing; index 3 of three URLs returns here.
        if (urls == null || index < 0 || index >= urls.size()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(urls.get(index)), "image/*");
        // NEW_TASK lets a Context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以查看图片的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
