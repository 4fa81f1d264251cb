// Empty stand-in for an SDK 36 class that Robolectric's WallpaperManager shadow names; android-all
// 15 lacks it, and without it WallpaperManager does not load under the test host.
package android.app.wallpaper;

public class WallpaperDescription {
}
