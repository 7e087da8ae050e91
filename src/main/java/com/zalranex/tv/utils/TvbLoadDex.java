package com.zalranex.tv.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

public class TvbLoadDex {
	private static final String TAG = TvbLoadDex.class.getName();

	public static final String APK_DIR = "tvb_dex";

	private static final String FILE_FILTER = ".dex";

	/**
	 * Copies nothing; it only loads the .dex files already in the private "tvb_dex" dir. A null
	 * context or any failure ends quietly, and nothing is injected.
	 */
	public static void loadDex(Context context) {
		if (null == context) {
			return;
		}
		try {
			File filesDir = context.getDir(APK_DIR, Context.MODE_PRIVATE);
			// Only names ending in ".dex" pass, so the "opt_dex" output dir made below is never
			// picked up. A null from listFiles fails in the sort and ends in the catch.
			File[] files = filesDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					System.out.println(filename);
					return filename.endsWith(FILE_FILTER);
				}
			});
			// Newest first: a larger lastModified sorts earlier. Equal times keep no set order.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					long val = lhs.lastModified() - rhs.lastModified();
					if (val > 0)
						return -1;
					if (val == 0)
						return 0;
					return 1;
				}
			});

			doDexInject(context, filesDir, files);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each file gets its own DexClassLoader and is injected in turn. Every pass prepends, so the
	 * last file in the sorted order ends up first in dexElements.
	 */
	private static void doDexInject(Context appContext, File filesDir, File[] files) {
		String dexopt = filesDir.getAbsolutePath() + File.separator + "opt_dex";
		File fopt = new File(dexopt);
		if (!fopt.exists()) {
			fopt.mkdirs();
		}
		try {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String filename = file.getName();
				DexClassLoader dexloader = new DexClassLoader(file.getAbsolutePath(), fopt.getAbsolutePath(), null,
						appContext.getClassLoader());
				inject(dexloader, appContext);
				// Only the newest file is checked. For "tvblack_Main.dex": dropping 4 chars gives
				// "tvblack_Main", then substring(8) gives "Main".
				if (i == 0 && filename.startsWith("tvblack")) {
					int len = filename.length() - 4;
					String name = filename.substring(0, len);
					String actName = name.substring(8);
					TvbLog.e(TAG, actName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注入Dex到 PathClassLoader
	 * 
	 * @param dexClassLoader
	 * @param appContext
	 */
	private static void inject(DexClassLoader dexClassLoader,
			Context appContext) {
		try {
			// 获取 appPathClassLoader
			PathClassLoader pathClassLoader = (PathClassLoader) appContext.getClassLoader();

			// dex elements
			Object dexObj = getDexElements(getPathList(dexClassLoader));
			// A null from either lookup makes combineArray throw. That lands in the catch, so the
			// app loader's dexElements stays unchanged.
			Object pathObj = getDexElements(getPathList(pathClassLoader));
			// combine
			Object combined = combineArray(dexObj, pathObj);

			// 获取 app pathList
			Object pathList = getPathList(pathClassLoader);
			Class classType = pathList.getClass();
			setField(pathList, classType, "dexElements", combined);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取属性 , pathList
	 * 
	 * @param dexClassLoader
	 * @return
	 */
	private static Object getPathList(Object dexClassLoader) {
		try {
			// pathList is declared on BaseDexClassLoader, and getDeclaredField does not search
			// superclasses. So the subclass's own class cannot be used here.
			Class classType = Class.forName("dalvik.system.BaseDexClassLoader");
			return getField(dexClassLoader, classType, "pathList");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取 dexElements 属性值
	 * 
	 * @param pathList
	 * @return
	 */
	private static Object getDexElements(Object pathList) {
		try {
			return getField(pathList, pathList.getClass(), "dexElements");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 成功获取目标对象的属性
	 * 
	 * @param target
	 * @param classType
	 * @param key
	 * @return
	 */
	private static Object getField(Object target, Class classType, String key) {
		try {
			Field field = classType.getDeclaredField(key);
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			return field.get(target);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void setField(Object target, Class classType, String key,
			Object values) {
		try {
			Field field = classType.getDeclaredField(key);
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			field.set(target, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 合并两个数组
	 * 
	 * @param first
	 * @param second
	 * @return
	 */
	private static Object combineArray(Object first, Object second) {
		// The result has the element type of first, so second's elements must fit that type. Order
		// is all of first, then all of second.
		Class classType = first.getClass().getComponentType();
		int firstLen = Array.getLength(first);
		int secondLen = Array.getLength(second);
		int sumLen = firstLen + secondLen;
		Object result = Array.newInstance(classType, sumLen);
		for (int i = 0; i < sumLen; i++) {
			if (i < firstLen) {
				Array.set(result, i, Array.get(first, i));
			} else {
				Array.set(result, i, Array.get(second, i - firstLen));
			}
		}
		return result;
	}

	public static void copyAllAssetsApk(Context ctx) {// 有改动才会拷贝
		// assets文件夹下的所有文件和文件夹
		AssetManager assetManager = ctx.getAssets();
		long startTime = System.currentTimeMillis();
		try {
			File filesDir = ctx.getDir(APK_DIR, Context.MODE_PRIVATE);
			filesDir.mkdir();
			String[] asset = assetManager.list("");
			for (String s : asset) {
				if (s.endsWith(".dex") || s.endsWith(".apk")) {
					InputStream open = assetManager.open(s);
					File file = new File(filesDir, s);
					Boolean copyIt = false;
					if (file.exists()) {
						// Size alone decides a change, with available() taken as the asset length.
						// A same-size file with new content is not copied again.
						if (file.length() == open.available()) {
							copyIt = false;
						} else {
							copyIt = true;
						}
					} else {
						copyIt = true;
					}
					if (copyIt) {
						Log.e(TAG, s + " chaneged");

						FileOutputStream fout = new FileOutputStream(file);
						byte[] buffer = new byte[2048];
						int len = 0;
						while ((len = open.read(buffer)) != -1) {
							fout.write(buffer, 0, len);

						}
						open.close();
						fout.flush();
						fout.close();
						Log.e(TAG, s + " copy over");
					} else {
						Log.e(TAG, s + "  no change");
						open.close();
					}
				} else {
					Log.e(TAG, s);
				}

			}
			Log.e(TAG, "###copyAssets time = " + (System.currentTimeMillis() - startTime));
		} catch (Exception e) {
			Log.e(TAG, "出错了啊");
			e.printStackTrace();
		}
	}

}
