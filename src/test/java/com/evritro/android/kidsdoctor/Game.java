/*
 * Helpers that drive Robolectric's paused main looper and read back what the app produced: the
 * latest AlertDialog and its message, button clicks, and log items by tag. Each action idles the
 * main looper afterwards, so posted callbacks have run before the test checks anything. AsyncTask
 * work waits in the paused executor until waitOutProgress is called.
 */
package com.evritro.android.kidsdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.cocos2dx.cpp.ShadowKidsDoctor;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** What the tests do as the game and its player: answers arrive, dialogs are read and pressed. */
class Game {

	/** Runs the progress dialog's background wait when the test says so. */
	final PausedExecutorService background = new PausedExecutorService();

	Game() {
		// This applies only to AsyncTasks started afterwards, so a test makes its Game before it
		// launches the app.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The 2 s behind the progress dialog pass. */
	void waitOutProgress() {
		background.runAll();
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Gives null, not an exception, when the tag has no log items.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	/** The native callbacks that the game has received. */
	static List<String> callbacks() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ShadowKidsDoctor.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}
}
