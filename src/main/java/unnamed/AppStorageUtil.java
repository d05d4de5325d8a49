/*
 * Works out where the app keeps its files and clears them again. getBaseDir picks a hidden folder
 * on external storage when it is mounted and writable, and otherwise the internal files directory.
 * initDirs creates "image" and "db" folders under that base and stores their paths in the shared
 * static imageDir and dbDir. getImageDir runs initDirs lazily on first use, but resolvePath reads
 * dbDir directly and so relies on initDirs having run first. Cache file names come from
 * getCacheFileName, and the delete and size helpers walk these folders.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

import com.wellatro.zuqiu.HipuApplication;

import java.io.File;

public class AppStorageUtil {
    private static final String TAG = AppStorageUtil.class.getSimpleName();
    /**
     * Null until initDirs runs; getImageDir treats null as "not yet initialised" and fills it on
     * demand.
     */
    public static String imageDir = null;
    public static String dbDir = null;

    public static String getInternalFilesDir() {
        return HipuApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Above API level 7 with external storage mounted, returns dbDir, a separator and key;
     * otherwise the bare key, so "a.db" stays "a.db".
     */
    public static String resolvePath(String key) {
        return Build.VERSION.SDK_INT > 7 && isExternalStorageMounted() ? dbDir + File.separator + key : key;
    }

    public static final String getCacheFilePath(String key, int imagemode) {
        String filename = getCacheFileName(key, imagemode);
        return getImageDir() + "/" + filename;
    }

    /**
     * Deletes old top-level files from the image folder. It then deletes old files ending in "_o",
     * the mode 0 suffix from getCacheFileName, from the internal files directory.
     */
    public static void clearExpiredFiles(int expireDays) {
        // Values below 1, including 0 and negatives, become 1, so at least the last day's files
        // are kept.
        if (expireDays < 1) {
            expireDays = 1;
        }
        // The 1000L factor makes the product a long; 3 days gives a cutoff 259,200,000 ms before
        // now.
        long expireTime = System.currentTimeMillis() - (expireDays * 24 * 3600 * 1000L);
        String imgDir = getImageDir();
        File imageDir = new File(imgDir);
        if (imageDir.isDirectory()) {
            // An image path ending in "splash" returns here, which skips the internal-storage pass
            // as well.
            if (imgDir.endsWith("splash")) {
                return;
            }
            String[] names = imageDir.list();
            for (int i = 0; i < names.length; i++) {
                File f = new File(imageDir, names[i]);
                if (!f.isDirectory()) {
                    if (f.lastModified() < expireTime) {
                        f.delete();
                    }
                }
            }
        }
        String[] names = HipuApplication.getInstance().getApplicationContext().getFilesDir().list();
        for (int i = 0; i < names.length; i++) {
            File f = new File(HipuApplication.getInstance().getApplicationContext().getFilesDir(), names[i]);
            if (!f.isDirectory()) {
                if (f.getName().endsWith("_o") && f.lastModified() < expireTime) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Deletes depth first: plain files, then subfolders by recursion, then the folder itself. That
     * last delete only succeeds once every entry is gone, and a non-directory argument is left in
     * place.
     */
    public static void deleteFolder(File dir) {
        LogUtils.debug("***", "delete folder" + dir.getAbsolutePath());
        LogUtils.verbose(TAG, "Going to delete path:\n" + dir.getPath());
        if (dir.isDirectory()) {
            String[] files = dir.list();
            for (int i = 0; i < files.length; i++) {
                File f = new File(dir, files[i]);
                if (f.isDirectory()) {
                    deleteFolder(f);
                    continue;
                }
                boolean del = f.delete();
                if (!del) {
                    LogUtils.verbose(TAG, "delete file failed:" + f.getAbsolutePath());
                }
            }
            dir.delete();
        }
    }

    /**
     * Sums file lengths recursively through subfolders; a folder that does not exist counts as 0.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        if (folder.exists()) {
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getFolderSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        }
        return size;
    }

    public static String getExternalAppDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.zuqiu";
    }

    /**
     * Mode 0 gives "_o", 1 gives "_l", 2 "_m", 3 "_s" and 6 "_n". Any other value, such as 4 or
     * -1, gives "_t". The suffix is appended to the CRC32 hex of key.
     */
    public static final String getCacheFileName(String key, int imagemode) {
        String name = null;
        String hash = CryptoUtils.crc32Hex(key);
        // the suffix marks the image size variant
        switch (imagemode) {
            case 0: {
                name = hash + "_o";
                break;
            }
            case 2: {
                name = hash + "_m";
                break;
            }
            case 1: {
                name = hash + "_l";
                break;
            }
            case 3: {
                name = hash + "_s";
                break;
            }
            case 6: {
                name = hash + "_n";
                break;
            }
            default: {
                name = hash + "_t";
            }
        }
        return name;
    }

    /**
     * The path always lies under the internal files directory, whatever getBaseDir would choose.
     */
    public static void deleteInternalFolder(String dir) {
        String filesDir = getInternalFilesDir();
        String path = filesDir + "/" + dir;

        deleteFolder(new File(path));
    }

    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        }
        return false;
    }

    public static String getBaseDir() {
        String filesDir = getInternalFilesDir();
        if (isExternalStorageMounted()) {
            File externalDir = Environment.getExternalStorageDirectory();
            if (externalDir != null && externalDir.canWrite()) {
                filesDir = externalDir.getAbsolutePath() + File.separator + ".zuqiu";
            }
        }
        return filesDir;
    }

    public static void initDirs() {
        imageDir = getBaseDir() + File.separator + "image";
        File imgdir = new File(imageDir);
        if (!imgdir.exists()) {
            imgdir.mkdirs();
        }
        dbDir = getBaseDir() + File.separator + "db";
        File dbdir = new File(dbDir);
        dbdir.mkdirs();
    }

    public static String getImageDir() {
        if (imageDir != null) {
            return imageDir;
        }
        initDirs();
        return imageDir;
    }

    /**
     * Removes the image folder, then the loose files in the base directory; subfolders such as db
     * are kept, and errors in the second step are ignored. imageDir keeps its value, so
     * getImageDir does not recreate the deleted folder.
     */
    public static void clearAll() {
        String imgDir = AppStorageUtil.getImageDir();
        AppStorageUtil.deleteFolder(new File(imgDir));
        try {
            File baseDir = new File(getBaseDir());
            String[] files = baseDir.list();
            for (int i = 0; i < files.length; i++) {
                File f = new File(baseDir, files[i]);
                if (!f.isDirectory()) {
                    f.delete();
                }
            }
        } catch (Exception e) {

        }
    }
}
