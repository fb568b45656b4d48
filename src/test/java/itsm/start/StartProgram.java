/*
 * Builds the app's first screens in order against an external server and prints which screen comes
 * next. The server address is committed to the ServiceAddress preferences before TakeLoading is
 * built. LoginActivity is then built from the Intent that TakeLoading started, and after login the
 * request home is built and its four counters are printed. Each step needs the previous one to
 * have run.
 */
package itsm.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.itsm.R;
import com.lantavio.itsm.android.home.LoginActivity;
import com.lantavio.itsm.android.home.RequestMainActivity;
import com.lantavio.itsm.android.home.TakeLoading;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric: the launcher TakeLoading, pointed at a running ITSM
 * server (-Ditsm.server, default http://127.0.0.1:8080/). As the example, it logs in on the login
 * screen as -Ditsm.user / -Ditsm.password and shows the request home's counts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("ServiceAddress", Context.MODE_PRIVATE).edit()
				.putString("ServiceAddress", System.getProperty("itsm.server", "http://127.0.0.1:8080/")).commit();
		Activity screen = Robolectric.buildActivity(TakeLoading.class).setup().get();
		// Advancing the main looper by three seconds lets the launcher's timed work run before
		// next() looks for the Intent it starts.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		screen = Robolectric.buildActivity(LoginActivity.class, next(screen)).setup().get();
		System.out.println("screen: " + screen.getClass().getSimpleName());

		((TextView) screen.findViewById(R.id.editUname)).setText(System.getProperty("itsm.user", "admin"));
		((TextView) screen.findViewById(R.id.editUpwd)).setText(System.getProperty("itsm.password", "admin123"));
		screen.findViewById(R.id.button_login).performClick();
		Intent home = next(screen);
		System.out.println("screen: " + home.getComponent().getShortClassName());

		// The home is built from a plain Intent; the Intent that login started is only printed.
		screen = Robolectric.buildActivity(RequestMainActivity.class).setup().get();
		for (int id : new int[] { R.id.countMyRequest, R.id.countPrRequest, R.id.countHanleRequest, R.id.countHanleRequestTask }) {
			System.out.println(screen.getResources().getResourceEntryName(id) + " " + ((TextView) screen.findViewById(id)).getText());
		}
	}

	/**
	 * Polls up to 400 times, 50 ms apart (about 20 s), idling the main looper on each pass, and
	 * returns the first Intent the activity starts. The real-time sleep gives work on other
	 * threads time to finish. It throws when nothing has been started by the end.
	 */
	private static Intent next(Activity activity) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("nothing started by " + activity.getClass().getSimpleName());
	}
}
