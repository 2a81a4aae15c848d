/*
 * Gathers device and app details, caches objects in the app's private files through Java
 * serialization, and turns an object into XML by reflection. objectToXML hands the root object to
 * appendElement, which recurses: a list goes item by item, dates and plain values become text, and
 * any other object goes field by field. isHomeButtonEvent asks ActivityManager whether the app's
 * process is still in front. The methods share no state and take all they need from the Context
 * passed in.
 */
package com.evsatix.usagetrackingclient.helper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The device details, the cache file and the XML that UsageClient posts to the tracking service.
 */
public class UsageTrackingHelper {

	/**
	 * @return the object cached in the app's private file, or null when there is none
	 */
	public static Object readCachedFile(Context context, String fileName) {
		// A missing file is the usual no-cache case and returns null quietly. A stream that can't
		// be read, or a cached class that no longer matches, also gives null, so callers can't
		// tell these cases apart.
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Without MODE_APPEND the file's earlier contents are replaced. A write failure is only
	 * printed, so the caller isn't told.
	 */
	public static void cacheObjectToFile(Context context, String fileName, Object object) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getApplicationVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// Null only when the package manager doesn't know the app's own package.
			return null;
		}
	}

	public static String getConnectionType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network this gives "none" rather than null, so the value can be posted as
		// is. Otherwise it gives the network's type name, such as WIFI.
		return info == null ? "none" : info.getTypeName();
	}

	public static String getDeviceLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getDeviceMode() {
		return Build.MODEL;
	}

	public static String getDeviceCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getOSVersionName() {
		return "Android";
	}

	public static String getOSVersionNumber() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The object as XML: its class's name as root, an element for each field under the field's own
	 * name, a list's items under their class's names, dates in ISO 8601. Null fields are left out.
	 */
	public static String objectToXML(Object object) {
		// The root element takes the class's simple name, so an object of class Foo becomes
		// <Foo>…</Foo>.
		StringBuilder xml = new StringBuilder();
		appendElement(xml, object.getClass().getSimpleName(), object);
		return xml.toString();
	}

	private static void appendElement(StringBuilder xml, String name, Object value) {
		// A null value returns before any tag is written, so it leaves no empty element.
		if (value == null) {
			return;
		}
		xml.append('<').append(name).append('>');
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				// Each item is named by its own class. A list field UserCustomData holding two
				// UserCustomDataItem objects gives
				// <UserCustomData><UserCustomDataItem>…</UserCustomDataItem><UserCustomDataItem>…</UserCustomDataItem></UserCustomData>.
				appendElement(xml, item.getClass().getSimpleName(), item);
			}
		} else if (value instanceof Date) {
			// XXX writes the zone offset, such as +01:00, or Z at UTC.
			xml.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format((Date) value));
		} else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			// & is replaced first so that the & of the entities added next isn't escaped again.
			// For example, "a<b" becomes "a&lt;b". Quotes are left as they are, which is valid in
			// element text.
			xml.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		} else {
			// Only fields declared by the object's own class are written, in the order the runtime
			// returns them; inherited fields are not included.
			for (Field field : value.getClass().getDeclaredFields()) {
				// Skipping static and synthetic fields keeps out constants and compiler-added
				// fields, such as an inner class's reference to its outer instance.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				// Needed because the written classes keep their fields private or package-private.
				field.setAccessible(true);
				try {
					appendElement(xml, field.getName(), field.get(value));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		xml.append("</").append(name).append('>');
	}

	/**
	 * @return true once the app's process is no longer in front, as after the home button
	 */
	public static boolean isHomeButtonEvent(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					// Any importance other than foreground counts as having left, including an
					// importance of visible.
					return process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// A process list that is null, or that lacks the app's process, also counts as having
		// left.
		return true;
	}
}
