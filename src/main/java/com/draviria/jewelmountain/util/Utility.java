package com.draviria.jewelmountain.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.jewelmountain.KiwiGame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utility {
	/**
	 * Server time minus device uptime, in ms; null until the server's time is known.
	 */
	private static Long serverTimeOffset = null;

	/**
	 * Remembers the server's time (epoch seconds) as of now, so later readings follow the server's
	 * clock rather than the device's.
	 */
	public static void setServerEpochTime(long serverEpochSeconds) {
		serverTimeOffset = serverEpochSeconds * 1000 - KiwiGame.deviceApp.getElapsedTime();
	}

	/**
	 * The server's time in epoch ms; the device's until setServerEpochTime has run.
	 */
	public static Long getCurrentEpochTimeMillisOnServer() {
		if (serverTimeOffset == null) {
			return System.currentTimeMillis();
		}
		return serverTimeOffset + KiwiGame.deviceApp.getElapsedTime();
	}

	public static long getCurrentEpochTimeOnServer() {
		return getCurrentEpochTimeMillisOnServer() / 1000;
	}

	public static String toLowerCase(String value) {
		return value.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String value) {
		return value.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * 1234567 gives "1,234,567".
	 */
	public static String addCommas(int value) {
		return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/**
	 * A price in dollars, e.g. 4.5 gives "$4.50".
	 */
	public static String getFormattedCurrency(double amount) {
		return String.format(Locale.US, "$%.2f", amount);
	}

	/**
	 * A duration in seconds as its two largest units, e.g. 93784 gives "1d 2h", 3725 "1h 2m", 45
	 * "45s".
	 */
	public static String getTimer(long seconds) {
		long[] amounts = { seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60 };
		String[] units = { "d", "h", "m", "s" };
		int first = 0;
		while (first < 3 && amounts[first] == 0) {
			first++;
		}
		String text = amounts[first] + units[first];
		if (first < 3 && amounts[first + 1] > 0) {
			text += " " + amounts[first + 1] + units[first + 1];
		}
		return text;
	}

	/**
	 * The lines of an internal (asset) file.
	 */
	public static String[] getLinesFromFile(String internalPath) {
		return Gdx.files.internal(internalPath).readString().split("\r?\n");
	}

	public static void copyDataBaseAbsoluteToAbsolute(String srcPath, String destPath) throws IOException {
		copy(new FileInputStream(srcPath), new File(destPath));
	}

	/**
	 * Copies the game database to external storage, for inspecting it off the device.
	 */
	public static void copyDataBaseDBToSDCard() {
		File db = new File(KiwiGame.deviceApp.getDatabasePath());
		try {
			copy(new FileInputStream(db), Gdx.files.external(db.getName()).file());
		} catch (IOException e) {
			Gdx.app.error("Utility", "Could not copy the database to external storage", e);
		}
	}

	private static void copy(InputStream in, File dest) throws IOException {
		OutputStream out = null;
		try {
			dest.getParentFile().mkdirs();
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	public static class ActorUtils {
		/**
		 * A point in the actor's own coordinates, in the coordinates of its stage (each ancestor's
		 * scale and position applied, rotation ignored).
		 */
		public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
			Vector2 point = new Vector2(x, y);
			for (Actor a = actor; a != null; a = a.parent) {
				point.x = point.x * a.scaleX + a.x;
				point.y = point.y * a.scaleY + a.y;
			}
			return point;
		}

		/**
		 * A stage point in window pixels (origin bottom left), through the stage's camera.
		 */
		public static Vector2 stageToScreenCoordinates(Stage stage, float x, float y) {
			Vector3 point = new Vector3(x, y, 0);
			stage.getCamera().project(point);
			return new Vector2(point.x, point.y);
		}

		/**
		 * True when the actor and all its ancestors are visible; false for no actor.
		 */
		public static boolean isVisible(Actor actor) {
			if (actor == null) {
				return false;
			}
			for (Actor a = actor; a != null; a = a.parent) {
				if (!a.visible) {
					return false;
				}
			}
			return true;
		}
	}
}
