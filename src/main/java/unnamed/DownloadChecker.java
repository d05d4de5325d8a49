/*
 * Reads, writes, checks and deletes files in AppStorageUtil's image directory by file name.
 * writeBytes first writes to name.tmp and then renames that file to the final name, so contains
 * and getBytes see the file only after its bytes have been written.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The downloaded-image cache on disk: files in the image directory named by AppStorageUtil.getCacheFileName.
 */
public class DownloadChecker {

	public static boolean contains(String name) {
		return new File(AppStorageUtil.getImageDir(), name).exists();
	}

	public static byte[] getBytes(String name) {
		File file = new File(AppStorageUtil.getImageDir(), name);
		try {
			FileInputStream in = new FileInputStream(file);
			// The array is sized from the file's length when it is opened.
			byte[] bytes = new byte[(int) file.length()];
			int offset = 0;
			int read;
			// read may return fewer bytes than asked for, so the loop runs until the array is full
			// or the stream ends.
			while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) > 0) {
				offset += read;
			}
			in.close();
			return bytes;
		} catch (IOException e) {
			// A missing or unreadable file gives null.
			return null;
		}
	}

	public static void remove(String name) {
		new File(AppStorageUtil.getImageDir(), name).delete();
	}

	public static void writeBytes(String name, byte[] bytes) {
		File tmp = new File(AppStorageUtil.getImageDir(), name + ".tmp");
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			out.write(bytes);
			out.close();
			// The rename puts the finished file under its final name.
			tmp.renameTo(new File(AppStorageUtil.getImageDir(), name));
		} catch (IOException e) {
			LogUtils.error("DownloadChecker", "write cache file failed: " + name);
		}
	}
}
