package com.obnorio.tools;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Finds the app's resources by name, for library code that can't see the app's R.
 */
public class HelperUtils {

	private static final String LOG_FILE_NAME = "log.txt";

	public static int getStyleResource(String name, Context context) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}

	public static int getDrawableResource(String name, Context context) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Appends the text as a line to the app's private log file.
	 */
	public static void logToFile(Context context, String text) {
		try {
			FileOutputStream out = context.openFileOutput(LOG_FILE_NAME, Context.MODE_APPEND);
			out.write((text + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
