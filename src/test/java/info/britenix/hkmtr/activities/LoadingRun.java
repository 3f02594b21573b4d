/*
 * Test helper that starts the loading screen with a chosen language, can seed a location fix in
 * the application, and polls in real time, idling the paused main looper after each sleep so that
 * work the screen's background threads post there gets to run. Each wait asserts at its end, so a
 * screen that never toasts or never opens the map fails the test instead of hanging it.
 */
package info.britenix.hkmtr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the loading screen as the launcher does and waits, in real time, for it to open the map. */
final class LoadingRun {

	static MyLocation app() {
		// The manifest's application is MyLocation, and the cast gives access to its fix fields.
		return (MyLocation) RuntimeEnvironment.getApplication();
	}

	/** With the permissions that a target below 23 has from install. */
	static ActivityController<BriteNixLoading> controller(String language) {
		Application app = app();
		// Robolectric denies these unless they are granted, and the screen would then be unable to
		// read the phone state or the location.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		if (language != null)
			app.getSharedPreferences("SettingInfo", Context.MODE_PRIVATE).edit().putString("language_key", language).commit();
		return Robolectric.buildActivity(BriteNixLoading.class).setup();
	}

	static BriteNixLoading start(String language) {
		return controller(language).get();
	}

	/** A fix already held, so that the map opens within a few seconds. */
	static void holdFix() {
		app().latitude = 22.3;
		app().lontitude = 114.2;
	}

	static Intent runWithFix(String language) throws InterruptedException {
		holdFix();
		return awaitMap(start(language));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void awaitToast(String text) throws InterruptedException {
		// At most 100 polls of 50 ms, about 5 seconds.
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	static Intent awaitMap(BriteNixLoading loading) throws InterruptedException {
		// At most 300 polls of 50 ms, about 15 seconds, which covers the five-second wait for a
		// fix.
		for (int i = 0; i < 300 && !loading.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("the loading screen opened the map", loading.isFinishing());
		// One more idle lets the last posted work run before the started activity is read; the
		// result is null when none was started.
		idle();
		return shadowOf(loading).getNextStartedActivity();
	}
}
