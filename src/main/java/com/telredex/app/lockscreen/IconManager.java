/*
 * Finds icon-theme folders on external storage and builds light descriptors for them. The
 * constructor points mCurrentPath at the default icon folder. getIconPacketList checks that
 * storage is mounted, makes sure the default folder tree exists, then lists mCurrentPath, sorting
 * it with FileComparator and turning each subfolder into an IconPacket. setCurrentPath redirects
 * later listings and the background path, and deleteTheme removes a theme folder recursively.
 */
package com.telredex.app.lockscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class IconManager {
    public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/iconnect/";
    public static final String ROOT_PATH = "iconstyle";
    public static final String ICON_PATH = "icon";
    private Context mContext;
    private String mCurrentPath;


    public IconManager(Context context) {
        mContext = context;
        // The default resolves to BASE_PATH + "iconstyle/icon", the same deepest folder that
        // makeFolder creates.
        mCurrentPath = BASE_PATH + IconManager.ROOT_PATH + '/' + IconManager.ICON_PATH;
    }

    public void setCurrentPath(String path) {
        mCurrentPath = path;
    }

    /**
     * Folders are made one level at a time with mkdir, which makes no parents, so base, root and
     * icon must be made in that order; it stops with false at the first level that can't be made.
     */
    public static boolean makeFolder() {
        final File baseDirectory = new File(BASE_PATH);
        final File rootDirectory = new File(BASE_PATH + "/" + ROOT_PATH);
        final File currentDirectory = new File(BASE_PATH + ROOT_PATH + "/" + ICON_PATH);

        if (!baseDirectory.exists()) {
            if (!baseDirectory.mkdir())
                return false;
        }
        if (!rootDirectory.exists()) {
            if (!rootDirectory.mkdir())
                return false;
        }
        if (!currentDirectory.exists()) {
            if (!currentDirectory.mkdir())
                return false;
        }
        return true;
    }

    /**
     * Returns one packet per subfolder of the current path, sorted by name. Returns empty when
     * storage isn't mounted, the folders can't be made or the current path can't be listed.
     * Preview paths are built but not checked to exist.
     */
    public Vector<IconPacket> getIconPacketList() {
        Vector<IconPacket> vec = new Vector<IconPacket>();
        if (!checkSdCard()) {
            return vec;
        }
        if (!makeFolder()) {
            return vec;
        }
        // After setCurrentPath this may be a folder that makeFolder did not make; a missing or
        // unreadable folder lists as null.
        File[] list = new File(mCurrentPath).listFiles();
        if (list == null) {
            return vec;
        }
        // Directories sort ahead of plain files, so packets come out in name order.
        Arrays.sort(list, new FileComparator());
        try {
            for (File file : list) {
                if (file.isDirectory()) {
                    IconPacket packet = new IconPacket();
                    packet.path = file.toString();
                    packet.imagePreviewPath = packet.path + "/icon_preview.ic";
                    packet.backgroundPreviewPath = packet.path + "/back_preview.ic";
                    vec.add(packet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vec;
    }

    @SuppressWarnings("unchecked")
    public class FileComparator<T> implements Comparator<File> {
        public int compare(File file1, File file2) {
            String name1 = file1.getName();
            String name2 = file2.getName();
            // Names compare case-sensitively by String.compareTo, so "Blue" sorts before "aqua".
            if (file1.isDirectory() && file2.isDirectory()) {
                return name1.compareTo(name2);
            } else if (file1.isDirectory()) {
                return -1;
            } else if (file2.isDirectory()) {
                return 1;
            } else {
                return name1.compareTo(name2);
            }
        }
    }

    /**
     * Returns whether the given path itself was removed; a missing path gives false.
     */
    public boolean deleteTheme(String path) {
        File f = new File(path);
        File list[];
        if (f.exists()) {
            list = f.listFiles();
        } else {
            return false;
        }
        // listFiles gives null for a plain file, so a single file is deleted directly.
        if (list == null) {
            if (f.delete()) {
                return true;
            }
            return false;
        }
        // Results of child deletions are not checked; if any child stays, the final delete of the
        // directory fails and false is returned.
        for (int i = 0; i < list.length; i++) {

            if (list[i].isDirectory()) {
                deleteTheme(list[i].toString());
            } else {
                list[i].delete();
            }
        }
        if (f.delete()) {
            return true;
        }
        return false;
    }

    public String getCurrentBackGroundPath() {
        return mCurrentPath + "/background.ic";
    }

    /**
     * True only for MEDIA_MOUNTED; read-only or absent storage gives false.
     */
    public boolean checkSdCard() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (sdCardExist) {
            return true;
        } else
            return false;
    }

    /**
     * getIconPacketList fills only path and the two preview paths.
     */
    public class IconPacket {
        public String path;
        public String pkg;
        public String activity;
        public String title;
        public int status;
        public String imagePreviewPath;
        public Drawable imagePreview;
        public String backgroundPreviewPath;
        public Drawable backgroundPreview;
        public String appName;
        public boolean isSelected;
    }
}
