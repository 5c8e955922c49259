// Stand-in for AOSP FrameSequence (android.support.rastermill): a decoded GIF, through android.graphics.Movie.
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FrameSequence {

    private final Movie mMovie;
    /** The first frame alone, where Movie cannot decode the stream. */
    private final Bitmap mFrame;

    private FrameSequence(Movie movie, Bitmap frame) {
        mMovie = movie;
        mFrame = frame;
    }

    /** Null when the stream holds no image. */
    public static FrameSequence decodeStream(InputStream stream) {
        if (stream == null) throw new IllegalArgumentException("stream is null");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        try {
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            return null;
        }
        byte[] data = out.toByteArray();
        Movie movie = Movie.decodeByteArray(data, 0, data.length);
        if (movie != null && movie.width() > 0) return new FrameSequence(movie, null);
        Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        return frame == null ? null : new FrameSequence(null, frame);
    }

    public int getWidth() {
        return mMovie != null ? mMovie.width() : mFrame.getWidth();
    }

    public int getHeight() {
        return mMovie != null ? mMovie.height() : mFrame.getHeight();
    }

    /** Length of one loop in ms; 0 for a still image. */
    int getDuration() {
        return mMovie != null ? mMovie.duration() : 0;
    }

    /** Draws the frame shown at this time (ms into the loop), scaled to the bounds. */
    void draw(Canvas canvas, Rect bounds, int time, Paint paint) {
        if (mMovie == null) {
            canvas.drawBitmap(mFrame, null, bounds, paint);
            return;
        }
        mMovie.setTime(time);
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) getWidth(), bounds.height() / (float) getHeight());
        mMovie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
    }
}
