// Stand-in for com.github.chrisbanes.photoview.PhotoView, which no registry here serves:
// an image view whose zooming is handed on to the served io.getstream:photoview (its PhotoView is final).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.getstream.photoview.PhotoViewAttacher;

public class PhotoView extends AppCompatImageView {
    private final PhotoViewAttacher attacher;

    /**
     * Only the inflation constructor here; the library PhotoView also has one- and three-argument
     * constructors.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // null while the super constructor sets a drawable from the layout
        if (attacher != null) {
            attacher.update();
        }
    }
}
