/*
 * Installs a package file through an Android installer session and reports the outcome to
 * Observable observers. install opens a full-install session for the package name, streams the
 * file in, registers a main-looper callback for that session and then commits. The result arrives
 * only later, through the callback.
 */
package com.lenovo.lsf.upgrade.installer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observable;

/**
 * Installs a package file through Android's package installer. When the installer is done, each
 * observer gets a Bundle with "packageName", "resultCode" (1 installed, -1 failed) and
 * "resultDescription".
 */
public class PackageInstaller extends Observable {
	private static final String TAG = "PackageInstaller";
	private final Context context;

	public PackageInstaller(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Hands the file to the installer; true once the installer has taken it, false when the
	 * file can't be read or the installer refuses the session.
	 */
	public boolean instatll(String path, String packageName) {
		try {
			install(path, packageName);
			return true;
		} catch (InvokeInstallPackageException e) {
			Log.i(TAG, "install failed: " + e.getMessage());
			return false;
		}
	}

	private void install(String path, final String packageName) throws InvokeInstallPackageException {
		final android.content.pm.PackageInstaller installer = context.getPackageManager().getPackageInstaller();
		android.content.pm.PackageInstaller.SessionParams params = new android.content.pm.PackageInstaller.SessionParams(
				android.content.pm.PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		params.setAppPackageName(packageName);
		try {
			// The session id ties both the callback and the pending intent to this install.
			final int sessionId = installer.createSession(params);
			android.content.pm.PackageInstaller.Session session = installer.openSession(sessionId);
			InputStream in = new FileInputStream(path);
			OutputStream out = session.openWrite("package", 0, -1);
			byte[] buffer = new byte[8192];
			int n;
			// Copies the file in 8192-byte chunks until the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			// fsync before close makes the written bytes durable in the session before commit.
			session.fsync(out);
			out.close();
			// Registered before commit so the finish event cannot be missed; the callback runs on
			// the main looper.
			installer.registerSessionCallback(new android.content.pm.PackageInstaller.SessionCallback() {
				@Override
				public void onFinished(int id, boolean success) {
					// The callback receives events for every session of the installer, so events
					// for other session ids are ignored.
					if (id != sessionId) {
						return;
					}
					// Unregisters on its own finish, so each install's callback fires once.
					installer.unregisterSessionCallback(this);
					Bundle result = new Bundle();
					result.putString("packageName", packageName);
					result.putInt("resultCode", success ? 1 : -1);
					result.putString("resultDescription", success ? "installed" : "install failed");
					// Observable notifies only after setChanged, so this call is required.
					setChanged();
					notifyObservers(result);
				}

				@Override
				public void onCreated(int id) {
				}

				@Override
				public void onBadgingChanged(int id) {
				}

				@Override
				public void onActiveChanged(int id, boolean active) {
				}

				@Override
				public void onProgressChanged(int id, float progress) {
				}
			}, new Handler(Looper.getMainLooper()));
			Intent status = new Intent("com.lenovo.lsf.upgrade.INSTALL_STATUS").setPackage(context.getPackageName());
			// The request code is the session id, so concurrent installs get distinct pending
			// intents.
			session.commit(PendingIntent.getBroadcast(context, sessionId, status,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
			session.close();
		} catch (IOException e) {
			throw new InvokeInstallPackageException(e);
		} catch (RuntimeException e) {
			throw new InvokeInstallPackageException(e);
		}
	}
}
