/*
 * Single callback handing a Bitmap to whoever implements onImageShared.
 */
package britenex.anxious.interf;

import android.graphics.Bitmap;

public interface ImageShareListener {
    void onImageShared(Bitmap bitmap);
}
