/*
 * Stand-in for pl.droidsonroids.gif's GifDrawable (android-gif-drawable), whose decoder is native and
 * does not load on the JVM. It shows the image's first frame; start() redraws it.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void start() {
        invalidateSelf();
    }
}
