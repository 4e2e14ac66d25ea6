package com.tencent.habo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * The host's part that Android does for the app on a phone: binding HaboService, letting the
 * clock run, and reading the screen.
 */
final class Host {
	private Host() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates HaboService and hands its binder to whoever binds it, as Android would. */
	static HaboService bindService() {
		HaboService service = Robolectric.buildService(HaboService.class).create().get();
		IBinder binder = service.onBind(new Intent(app(), HaboService.class));
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), HaboService.class), binder);
		return service;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper, and lets background work finish, until done() or the timeout. */
	static boolean waitFor(java.util.function.BooleanSupplier done, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
			Robolectric.flushBackgroundThreadScheduler();
		}
		return done.getAsBoolean();
	}

	/** The visible texts of a view tree, one a line, in drawing order. */
	static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
