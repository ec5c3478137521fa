package com.elmetia.b;

import android.content.Context;
import android.content.SharedPreferences;

import dalvik.system.DexClassLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Unpacks a dex from the "elmetia" raw resource, loads it, and runs callbacks now or later
 * depending on mode.
 */
public class DexLoader {

	public static interface Callback {
		public Object run(boolean first);
	}

	static Vector<Callback> queue = new Vector<DexLoader.Callback>();
	static int mode = 0;

	/**
	 * Returns null when instance is null or when lookup or invocation throws. getDeclaredMethod
	 * only finds methods declared on the runtime class itself, not inherited ones.
	 */
	public synchronized static Object invokeMethod(Object instance,
			String methodName, Class[] paramsType, Object... params) {
		if (instance == null) {
			return null;
		}
		Class c = instance.getClass();
		try {
			Method method = c.getDeclaredMethod(methodName, paramsType);
			Object res = method.invoke(instance, params);
			return res;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unlike invokeMethod, a null instance throws here instead of returning null. getField only
	 * sees public fields.
	 */
	public static Object getFieldValue(Object instance, String name) {
		Class c = instance.getClass();
		try {
			Field field = c.getField(name);
			return field.get(instance);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns {classLoader, delegateClass}, or null if reading the resource fails. The delegate
	 * entry is null when the class cannot be loaded.
	 */
	static public Object[] loadDex(Context context) {

		String dexFile = context.getFilesDir() + "/elmetia-dex/dex/";
		File dexDir = new File(dexFile);
		if (!dexDir.exists()) {
			dexDir.mkdirs();
		}
		String dexoutFile = context.getFilesDir() + "/elmetia-dex/output/";
		dexFile += "elmetia.dex";
		DexClassLoader dexClassLoader;
		String oldDexFileHash;
		String newDexFileHash;
		try {
			dexClassLoader = null;

			int rawResId = context.getResources().getIdentifier("elmetia", "raw",
					context.getPackageName());
			InputStream is = context.getResources().openRawResource(rawResId);

			DataInputStream dis = new DataInputStream(is);
			SharedPreferences sp = context.getSharedPreferences("elmetia", 0);
			oldDexFileHash = sp.getString("kt_dex_version", null);

			// The resource starts with a modified-UTF version string, which is compared to the
			// stored one to decide whether the dex must be rewritten.
			newDexFileHash = dis.readUTF();

			boolean needToWriteDexFile = true;
			if (newDexFileHash.equals(oldDexFileHash)) {
				try {
					dexClassLoader = new DexClassLoader(new File(dexFile)
							.getAbsolutePath(), new File(dexoutFile)
							.getAbsolutePath(), null, context.getClass()
							.getClassLoader());
					needToWriteDexFile = false;
				} catch (Exception e) {
					dexClassLoader = null;
				}
			}
			if (needToWriteDexFile) {
				{
					// skip the "elmetia" marker that follows the version string
					int stringLen = new String("elmetia").getBytes().length;
					while (stringLen-- > 0) {
						dis.readByte();
					}
				}
				{
					// the rest of the resource is the dex with every byte inverted
					FileOutputStream fos = new FileOutputStream(dexFile);
					byte[] blob = new byte[100 * 1024];
					int len;
					while (true) {
						int l = is.read(blob);
						len = l;
						if (l <= 0) {
							break;
						}
						for (int i = 0; i < len; i++) {
							blob[i] = (byte) (blob[i] ^ 0xFFFFFFFF);
						}
						fos.write(blob, 0, len);
					}
					fos.flush();
					fos.close();
				}
			}

			is.close();
		} catch (Exception nnfe) {
			return null;
		}
		// Reached when the dex was freshly written, or when the cached dex would not load.
		if (dexClassLoader == null) {
			File outputFile = new File(dexoutFile);
			if (!outputFile.exists()) {
				outputFile.mkdirs();
			}
			dexClassLoader = new DexClassLoader(new File(dexFile)
					.getAbsolutePath(), new File(dexoutFile).getAbsolutePath(),
					null, context.getClass().getClassLoader());
		}
		Class<?> delegate = null;
		try {
			delegate = dexClassLoader.loadClass("com.elmetia.bridge.ElmeTia");
			if (delegate != null) {
				// The version is saved only after the delegate class loads, so a failed load
				// rewrites the dex on the next call.
				if (newDexFileHash != null
						&& !newDexFileHash.equals(oldDexFileHash)) {
					SharedPreferences sp = context.getSharedPreferences(
							"elmetia", 0);
					SharedPreferences.Editor editor = sp.edit();

					editor.putString("kt_dex_version", newDexFileHash);
					editor.commit();
				}
			}
		} catch (Exception e) {
		}
		Object ret[] = new Object[] { dexClassLoader, delegate };
		return ret;
	}

	/**
	 * mode 1 runs cb with true, mode 2 with false, and mode 0 queues it and returns null. Any
	 * other mode drops cb.
	 */
	public synchronized static Object runOrQueue(Callback cb) {
		if (mode == 1) {
			return cb.run(true);
		} else if (mode == 2) {
			return cb.run(false);
		} else if (mode == 0) {
			queue.add(cb);
			return null;
		}
		return null;
	}

	public synchronized static Context wrapContext(Context c) {
		return c;
	}

	/**
	 * Queued callbacks always get true, whatever the mode is. This method is not synchronized, so
	 * adding through runOrQueue while it iterates can throw ConcurrentModificationException.
	 */
	public static void flush() {
		for (Callback callback : queue) {
			callback.run(true);
		}
		queue.clear();
	}

	public static void setMode(int mode) {
		DexLoader.mode = mode;
	}
}
