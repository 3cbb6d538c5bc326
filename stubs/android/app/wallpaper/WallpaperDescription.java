// Stand-in for Android 16's (API 36) WallpaperDescription, which the SDK 35 jar lacks and
// Robolectric's WallpaperManager shadow refers to: without it WallpaperManager.getInstance fails.
package android.app.wallpaper;

public class WallpaperDescription {
}
