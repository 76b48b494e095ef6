/*
 * Application subclass that stores itself in a static field and sets the game's control URL at
 * startup, then lets game code register Crashlytics through Fabric, active only when Game allows
 * crash reporting and analytics; both crash methods need onCreate to have set instance first.
 */
package com.obneza.beltalor.android;

import io.fabric.sdk.android.Fabric;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.beltalor.Game;

public class HLgameApplication extends Application {

	static HLgameApplication instance;
	static boolean crashReportingStarted = false;

	@Override
	public void onCreate() {
        super.onCreate();

		try {
			// Loads AsyncTask's class on the main thread during startup; any failure is swallowed.
			Class.forName("android.os.AsyncTask");
        } catch(Throwable t) {
        }

		instance = this;
        Game.controlUrl = "https://config.example/control.json"; // Configure control.json on this site.

	}

	public static void initCrashReporting() {
		CrashlyticsCore crashlyticsKit = new CrashlyticsCore.Builder()
			.disabled(true)
			.build();

		// The core is built disabled, so this registration sends no reports.
		Fabric.with(instance, new Crashlytics.Builder().core(crashlyticsKit).build());
	}

	public static void startCrashReporting() {
		if (Game.crashReportingDisabled)
			return;

		// Set even when analytics is refused and the disabled kit is installed.
		crashReportingStarted = true;

		if (Game.allowedAnalytics) {
			CrashlyticsCore crashlyticsKit = new CrashlyticsCore.Builder()
					.disabled(false)
					.build();

			Fabric.with(instance, new Crashlytics.Builder().core(crashlyticsKit).build());
		} else {
			initCrashReporting();
		}
	}

}
