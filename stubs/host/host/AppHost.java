/*
 * start() chooses a path from the start property. For activities, it builds each started screen in
 * turn, up to ten, and polls the main looper for the next started intent. It then prints the texts
 * of the last screen and draws it. For the wallpaper, it drives the engine's lifecycle by hand
 * against a BitmapHolder, whose posted frames land in one bitmap.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatra.app.open.LauncherActivity;
import com.cylatra.wallpaperengine.WallpaperImplementation;

import crosspromo.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone that hosts the app: Robolectric plays the Android system. Run through
 * surefire (see README): -Dstart=launcher follows the screens that LauncherActivity starts, an
 * activity's class name starts that screen, "wallpaper" runs the live wallpaper's engine. It prints
 * the screen and its visible texts and saves a PNG screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
	@Test
	public void start() throws Exception {
		PromoServer.start();
		String start = System.getProperty("start", "launcher");
		if (start.equals("wallpaper")) {
			runWallpaper();
			return;
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent next = new Intent(app, start.equals("launcher") ? LauncherActivity.class : Class.forName(start));
		Activity shown = null;
		for (int screens = 0; next != null && next.getComponent() != null && screens < 10; screens++) {
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			next = nextStarted(app);
			if (next != null && next.getComponent() == null) System.out.println("Started outside the app: " + next);
		}
		System.out.println("Activity shown: " + shown.getClass().getName());
		printTexts(shown.getWindow().getDecorView());
		View decor = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getResources().getDisplayMetrics().widthPixels, decor.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
		decor.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
		decor.draw(new Canvas(bitmap));
		save(bitmap, "start-" + shown.getClass().getSimpleName());
	}

	/** Waits a little for a screen started from the main thread or from a background thread. */
	private static Intent nextStarted(Application app) throws InterruptedException {
		for (int i = 0; i < 60; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null) return intent;
			Thread.sleep(50);
		}
		return null;
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println("  text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
	}

	private static void save(Bitmap bitmap, String name) throws IOException {
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getPath());
	}

	private void runWallpaper() throws Exception {
		WallpaperService service = Robolectric.setupService(WallpaperImplementation.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		BitmapHolder holder = new BitmapHolder(720, 1280);
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, 720, 1280);
		java.lang.reflect.Field visible = WallpaperService.Engine.class.getDeclaredField("mReportedVisible");
		visible.setAccessible(true);
		visible.setBoolean(engine, true); // as the system does before it reports visibility
		engine.onVisibilityChanged(true);
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 640, 0));
		for (int i = 0; i < 5; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		}
		System.out.println("Wallpaper frames drawn: " + holder.frames);
		save(holder.bitmap, "start-wallpaper");
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
	}

	/** The system's surface for the wallpaper: a bitmap that each posted frame is drawn on. */
	public static class BitmapHolder implements SurfaceHolder {
		public final Bitmap bitmap;
		public int frames;

		public BitmapHolder(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		@Override public Canvas lockCanvas() { return new Canvas(bitmap); }
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
		/**
		 * Callbacks are dropped, unlike in SurfaceView's holder, which calls the ones registered
		 * with it; surface events reach the engine only through runWallpaper's direct calls.
		 */
		@Override public void addCallback(Callback callback) { }
		@Override public void removeCallback(Callback callback) { }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		/**
		 * There is no Surface here, so this gives null, unlike SurfaceView's holder; the engine
		 * can draw only through lockCanvas.
		 */
		@Override public Surface getSurface() { return null; }
	}
}
