/*
 * Looks up application resource ids by name through reflection on the app's generated R inner
 * classes. resolve caches each R class per resource type and each id per name. The typed getters
 * turn a non-zero id into a value through AndroidUtil and return null for 0. Their overloads
 * coalesce that null to a caller default. A flush listener registered at class load empties the
 * whole cache.
 */
package cz.dorvezo.reflect;

import android.graphics.drawable.Drawable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Util;
import cz.dorvezo.app.Application;

import java.util.HashMap;
import java.util.Map;

public class Resourceflector {
	private static final Log LOG = new Log(Resourceflector.class);

	private static final Map<String, Item> sCache = new HashMap<String, Item>();

	/**
	 * Kept in a static field and added in the static block, so every application cache flush also
	 * runs clear.
	 */
	private static final Application.OnFlushCache sFlushCache = Resourceflector::clear;

	static {
		Application.onFlushCache.add(sFlushCache);
	}

	/**
	 * A null cls marks a resource type whose R class was not found. cache is then null too, which
	 * makes resolve return 0 at once.
	 */
	private static final class Item {
		public final Class<?> cls;
		public final Map<String, Integer> cache;

		public Item(final Class<?> cls) {
			this.cls = cls;
			this.cache = (cls == null) ? null : new HashMap<String, Integer>();
		}
	}

	public static void clear() {
		sCache.clear();
	}

	public static Boolean getBoolean(final String id) {
		final int resId = resolve(id, "bool");
		return (resId == 0) ? null : AndroidUtil.getBoolean(resId);
	}

	public static boolean getBoolean(final String id, final boolean defaultValue) {
		return Util.coalesce(getBoolean(id), defaultValue);
	}

	public static Integer getColor(final String id) {
		final int resId = resolve(id, "color");
		return (resId == 0) ? null : AndroidUtil.getColor(resId);
	}

	public static int getColor(final String id, final int defaultValue) {
		return Util.coalesce(getColor(id), defaultValue);
	}

	public static Integer getDimension(final String id) {
		final int resId = resolve(id, "dimen");
		return (resId == 0) ? null : AndroidUtil.getDimension(resId);
	}

	public static int getDimension(final String id, final int defaultValue) {
		return Util.coalesce(getDimension(id), defaultValue);
	}

	public static Drawable getDrawable(final String id) {
		final int resId = resolve(id, "drawable");
		return (resId == 0) ? null : AndroidUtil.getDrawable(resId);
	}

	/**
	 * Returns the resolved id itself, with no resource lookup.
	 */
	public static Integer getId(final String id) {
		final int resId = resolve(id, "id");
		return (resId == 0) ? null : Integer.valueOf(resId);
	}

	public static int getId(final String id, final int defaultValue) {
		return Util.coalesce(getId(id), defaultValue);
	}

	public static Integer getInteger(final String id) {
		final int resId = resolve(id, "integer");
		return (resId == 0) ? null : AndroidUtil.getInteger(resId);
	}

	public static int getInteger(final String id, final int defaultValue) {
		return Util.coalesce(getInteger(id), defaultValue);
	}

	public static String getString(final String id) {
		final int resId = resolve(id, "string");
		return (resId == 0) ? null : AndroidUtil.getString(resId);
	}

	/**
	 * Returns 0 when the type's R class or the named field is missing. For example, ("title",
	 * "string") loads <applicationId>.R$string, reads its static field title and caches that int
	 * under "title".
	 */
	public static int resolve(final String id, final String className) {
		Item item = sCache.get(className);
		if (item == null) {
			final String fullClassName = AndroidUtil.getApplicationId() + ".R$"
					+ className;
			try {
				item = new Item(Class.forName(fullClassName));
			} catch (ClassNotFoundException e) {
				LOG.error("Failed to find class %s: %s", fullClassName, e);
			}
			if (item == null)
				item = new Item(null);
			sCache.put(className, item);
		}

		if (item.cls == null || item.cache == null)
			return 0;

		Integer resId = item.cache.get(id);
		if (resId == null) {
			try {
				// R fields are static, hence the null receiver.
				resId = item.cls.getField(id).getInt(null);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				LOG.warning("Failed to access resource %s/%s", className, id);
			}
			// Missing or inaccessible names are cached as 0, so later calls skip reflection and
			// keep returning 0 until clear.
			if (resId == null)
				resId = 0;
			item.cache.put(id, resId);
		}
		return resId;
	}
}
