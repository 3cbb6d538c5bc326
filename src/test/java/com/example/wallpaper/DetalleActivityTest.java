/*
 * Robolectric tests of DetalleActivity. Each test picks the shown image through the static
 * photoId, builds the activity, clicks one of its controls and checks the result: the wallpaper
 * recorded by the WallpaperManager shadow, the toast, the insert seen by the content resolver
 * shadow, the favorites JSON in the "MyPref" preferences, and back and up navigation. Within a
 * test, photoId and the preferences carry over from one opened activity to the next.
 */
package com.example.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetalleActivityTest {

    /** Opens the detail screen as the grid does: photoId first, then the activity. */
    private static DetalleActivity open(int photoId) {
        // Must be set before the activity is built. Every later open replaces it for each activity
        // built after that.
        DetalleActivity.photoId = photoId;
        return Robolectric.buildActivity(DetalleActivity.class).setup().get();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. The assertions below read the favorites from this same file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    private static boolean showsFavorite(DetalleActivity activity) {
        // Tells the favorite state by the resource id that Robolectric records for the FAB
        // drawable. A null drawable counts as not favorite.
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        return fab.getDrawable() != null
                && shadowOf(fab.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_white_24dp;
    }

    @Test
    public void setAsWallpaperAppliesTheShownDrawable() {
        DetalleActivity activity = open(R.drawable.img7);
        activity.findViewById(R.id.btnset).performClick();

        // True only if the activity handed that same resource id to WallpaperManager.
        assertTrue(WallpaperManager.getInstance(activity).hasResourceWallpaper(R.drawable.img7));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveToGallerySavesTheShownWallpaper() {
        DetalleActivity activity = open(R.drawable.img7);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes the activity writes to the URI of its inserted row go to saved, so the image can
        // be decoded afterwards.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        activity.findViewById(R.id.btngallery).performClick();

        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        byte[] jpeg = saved.toByteArray();
        // JPEG is lossy, so the pixel is compared by nearness and not for equality.
        int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(4, 8);
        Bitmap img7 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img7);
        Bitmap img1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img1);
        // Passes only if the saved sample is closer to img7's corner colour than to img1's.
        assertTrue(distance(pixel, img7.getPixel(0, 0)) < distance(pixel, img1.getPixel(0, 0)));
    }

    /**
     * Sums the absolute differences of the three low bytes (blue, green, red) and ignores alpha.
     * For example, 0xFF102030 against 0xFF0F2535 gives 5 + 5 + 1 = 11.
     */
    private static int distance(int a, int b) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            d += Math.abs((a >> shift & 0xff) - (b >> shift & 0xff));
        }
        return d;
    }

    @Test
    public void aFavoriteIsStoredOnceAndRemembered() throws Exception {
        DetalleActivity activity = open(R.drawable.img7);
        assertFalse(showsFavorite(activity));
        // Two clicks: the second must neither add a duplicate nor clear the favorite.
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fab).performClick();
        // Runs posted main-thread work, such as showing the snackbar, before its text view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsFavorite(activity));
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("favorite", snackbar.getText().toString());
        // Builds a new activity for another image. Its entry must be appended after img7's.
        open(R.drawable.img9).findViewById(R.id.fab).performClick();

        // Favorites are a JSON array string. Each object's "index" holds the drawable id as a
        // string.
        JSONArray favorites = new JSONArray(prefs().getString("favoritos", null));
        assertEquals(2, favorites.length());
        assertEquals("" + R.drawable.img7, favorites.getJSONObject(0).getString("index"));
        assertEquals("" + R.drawable.img9, favorites.getJSONObject(1).getString("index"));
        // A freshly opened activity takes its favorite state from the stored list.
        assertTrue(showsFavorite(open(R.drawable.img7)));
        assertFalse(showsFavorite(open(R.drawable.img8)));
    }

    @Test
    public void aStoredEntryWithoutIndexDropsTheAdd() {
        // commit writes synchronously, so the entry is in place before the activity reads it.
        prefs().edit().putString("favoritos", "[{}]").commit();
        DetalleActivity activity = open(R.drawable.img7);
        activity.findViewById(R.id.fab).performClick();

        // An entry lacking "index" makes the add fail without writing anything, and the icon stays
        // unchanged.
        assertEquals("[{}]", prefs().getString("favoritos", null));
        assertFalse(showsFavorite(activity));
    }

    @Test
    public void backAndUpLeaveForTheGrid() {
        DetalleActivity activity = open(R.drawable.img7);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Up is handled by navigating to the manifest's parent activity, which the host carries out.
        activity = open(R.drawable.img7);
        // clickMenuItem returns true only if the activity handled the home item.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = activity.getSupportParentActivityIntent();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
    }
}
