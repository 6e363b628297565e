// Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, absent from the SDK 35 framework:
// Robolectric's WallpaperManager shadow names it in its members, so WallpaperManager fails to load without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
