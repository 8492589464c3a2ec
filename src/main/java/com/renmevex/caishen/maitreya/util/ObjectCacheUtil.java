/*
 * Saves a Serializable under a key as a file in the app's cache directory and reads it back.
 * Failures on either side are printed and swallowed, so readObject returns null both for a missing
 * file and for one that cannot be read or deserialised.
 */
package com.renmevex.caishen.maitreya.util;

import com.renmevex.caishen.maitreya.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：按 key 把可序列化对象存成应用缓存目录下的文件
 */
public class ObjectCacheUtil {

	public static void cache(String key, Serializable object) {
		// Replaces any file already stored under the key; try-with-resources closes the stream.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(key)))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Serializable readObject(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (Serializable) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static File getFile(String key) {
		return new File(BaseApplication.mContext.getCacheDir(), key);
	}
}
