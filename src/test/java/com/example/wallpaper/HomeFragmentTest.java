/*
 * Robolectric tests of the launcher grid, with native graphics so that decoded bitmaps hold real
 * pixels. launch starts Picasso's provider and MainActivity, then polls until each visible
 * thumbnail has a drawable; StartApp reuses it too. The tests check the item count, the
 * multi-column layout and the scaled thumbnail of one card. They also check that a tap on a card
 * opens DetalleActivity with photoId set, and that a drag opens nothing.
 */
package com.example.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

    /**
     * Starts the app as Android does (Picasso's provider, then the launcher activity) and waits
     * until Picasso has set every shown thumbnail. Its dispatcher batches results on a delay, so
     * the clock moves on too.
     */
    static MainActivity launch() throws InterruptedException {
        // Picasso takes its context from this provider, so the provider must exist before the grid
        // asks for images.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // At most 500 rounds of 10 ms. If loading never finishes, the loop just ends and the later
        // assertions fail.
        for (int i = 0; i < 500 && !thumbnailsSet(rv); i++) {
            // The real sleep lets Picasso's background threads decode. idleFor then moves the main
            // looper's clock so the delayed batch gets delivered.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return activity;
    }

    private static boolean thumbnailsSet(RecyclerView rv) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((ImageView) rv.getChildAt(i).findViewById(R.id.person_photo)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid returns false, so launch keeps waiting until cards exist.
        return rv.getChildCount() > 0;
    }

    @Test
    public void browseShowsAGridOfThe42Wallpapers() throws Exception {
        RecyclerView rv = launch().findViewById(R.id.rv);

        assertEquals(42, rv.getAdapter().getItemCount());
        // Cards one and two share a top, and card two sits further right, so the grid has more
        // than one column.
        assertEquals(rv.getChildAt(0).getTop(), rv.getChildAt(1).getTop());
        assertTrue(rv.getChildAt(1).getLeft() > rv.getChildAt(0).getLeft());
        // Child 4 is the fifth card, which is expected to show img5.
        ImageView photo = rv.getChildAt(4).findViewById(R.id.person_photo);
        Bitmap thumbnail = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(200, thumbnail.getWidth());
        assertEquals(355, thumbnail.getHeight());
        Bitmap img5 = BitmapFactory.decodeResource(rv.getResources(), R.drawable.img5);
        // (100, 177) is the centre of 200×355 by integer halves, 200/2 and 355/2.
        assertEquals(img5.getPixel(0, 0), thumbnail.getPixel(100, 177));
    }

    @Test
    public void aTapOpensThatWallpaperAndADragOpensNothing() throws Exception {
        MainActivity activity = launch();
        RecyclerView rv = activity.findViewById(R.id.rv);
        View card = rv.getChildAt(4);
        float x = card.getLeft() + card.getWidth() / 2f;
        // A point inside the card: its horizontal centre, a third of the way down.
        float y = card.getTop() + card.getHeight() / 3f;

        touch(rv, x, y, x, y);
        // getNextStartedActivity consumes the intent, so the null check below sees only what the
        // drag starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetalleActivity.class.getName(), started.getComponent().getClassName());
        // The grid sets the static photoId before starting the detail screen.
        assertEquals(R.drawable.img5, DetalleActivity.photoId);

        // The finger lands 150 px lower and moves up to the tap point. This drag exceeds the touch
        // slop, so the list treats it as a scroll and not a click.
        touch(rv, x, y + 150, x, y);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A finger goes down at (x0, y0), moves to (x1, y1) and lifts there. */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        // All three events share one timestamp and meta state 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
