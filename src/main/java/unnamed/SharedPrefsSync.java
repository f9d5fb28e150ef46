/*
 * Mirrors one preference set between app-private SharedPreferences and a FilePrefStore file in a
 * directory on external storage. The constructor compares stored timestamps, copies the whole set
 * from the winning side over the other, then stamps "t2" where needed. putLong and putString stage
 * each value in an internal and an external editor, both opened lazily. sync commits those
 * editors, writes "t" in primary mode, and reopens the stores so reads see committed data.
 * getString reads the internal copy first and falls back to the external one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Map;

/**
 * Keeps a SharedPreferences set in internal storage in sync with a copy on external storage.
 * Note: This class isn't thread safe.
 */
public class SharedPrefsSync {
    private SharedPreferences internalPrefs = null; //always referenced to a SharedPreference instance in Internal Storage.
    /**
     * Stays null when external storage is unavailable, dirName is empty or opening throws. sync
     * tries to open it again once the media is mounted.
     */
    private PrefStore externalStore = null;
    /**
     * Created on the first put by openEditors and kept afterwards. sync commits both editors but
     * never discards them, so later puts reuse the same editor objects.
     */
    private SharedPreferences.Editor internalEditor = null;
    private PrefEditor externalEditor;
    
    private String prefName = "";
    private String dirName = "";
    private Context context = null;
    private boolean preferExternal = false;
    private boolean externalMounted = false;
    /**
     * Set once in the constructor from the storage state and not refreshed by sync.
     * externalWritable decides whether openEditors creates an external editor.
     */
    private boolean externalWritable = false;
    
    /**
     * Directory-level store from which externalStore is reopened after each copy or commit, so
     * that its contents are reread.
     */
    private FilePrefStore externalFileStore = null;
    
    /**
     * When true, the copy direction is decided by "t2" instead of "t", and sync stops writing "t".
     */
    private boolean useSecondaryTimestamp = false;
    
    public SharedPrefsSync(Context context, String dirName, String prefName, boolean preferExternal, boolean useSecondaryTimestamp) {
        this.preferExternal = preferExternal;
        this.useSecondaryTimestamp = useSecondaryTimestamp;
        this.prefName = prefName;
        this.dirName = dirName;
        this.context = context;
        // Both stay 0 when there is no context or no external store, and the final stamping step
        // treats that as a fresh, unstamped set.
        long timeInternal = 0, timeExternal = 0;
        
        if (context != null) {
            internalPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            timeInternal = internalPrefs.getLong("t", 0);
        }
        
        String state = Environment.getExternalStorageState();
        
        if (!StringUtils.isEmpty(state)) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // We can read and write the media
                externalWritable = true;
                externalMounted = true;
            } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                // We can only read the media
                externalMounted = true;
                externalWritable = false;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need
                //  to know is we can neither read nor write
                externalWritable = false;
                externalMounted = false;
            }
        } else {
            externalWritable = false;
            externalMounted = false;
        }
        
        // externalWritable is only ever set together with externalMounted, so this needs the media
        // at least readable, a context and a non-empty directory name.
        if ((externalMounted || externalWritable) && context != null && !StringUtils.isEmpty(dirName)) {
            externalFileStore = openExternalStore(dirName);
            
            if (externalFileStore != null) {
                try {
                    // Opening and any of the copies below may throw. The exception is swallowed
                    // and construction goes on with whatever externalStore holds at that point.
                    externalStore = externalFileStore.open(prefName, Context.MODE_PRIVATE);
                    
                    long timeExternalSec = externalStore.getLong("t", 0);
                    long timeInternalSec = timeInternal;
                    timeExternal = timeExternalSec;
                    
                    if (!useSecondaryTimestamp) {//use primary timestamp
                        // Primary mode: the larger "t", meaning the later sync, wins. With
                        // internal 200 and external 100, internal is copied outward after the
                        // external file is cleared. Ties, including both 0, also copy internal
                        // outward.
                        if (timeInternalSec > timeExternalSec) {//copy from Internal to External
                            //clear the File
                            copyPrefsToStore(internalPrefs, externalStore);
                            //then reopen, to ensure the operation of writing new data filecontents from Editor has been completed
                            externalStore = externalFileStore.open(prefName, Context.MODE_PRIVATE);
                        } else if (timeInternalSec < timeExternalSec) {//copy from External to Internal
                            //clear the File
                            copyStoreToPrefs(externalStore, internalPrefs);
                            //then reopen, to ensure the operation of writing new data to Internal from Editor has been completed
                            internalPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                        } else if (timeInternalSec == timeExternalSec) {
                            //equal timestamps: reset external with current internal prefs
                            copyPrefsToStore(internalPrefs, externalStore);
                            externalStore = externalFileStore.open(prefName, Context.MODE_PRIVATE);
                        }
                    } else {//use secondary timestamp
                        // Secondary mode: "t2" is only written when both sides were unstamped, so
                        // the smaller nonzero value, the older set, wins. With internal 100 and
                        // external 200, internal is copied outward. A 0 means never stamped and
                        // loses to any nonzero value, and ties copy internal outward.
                        timeInternalSec = internalPrefs.getLong("t2", 0);
                        timeInternal = timeInternalSec;
                        
                        timeExternalSec = externalStore.getLong("t2", 0);
                        timeExternal = timeExternalSec;
                        
                        if (timeInternalSec < timeExternalSec && timeInternalSec > 0) {//copy from Internal to External
                            //clear the File
                            copyPrefsToStore(internalPrefs, externalStore);
                            //then reopen, to ensure the operation of writing new data filecontents from Editor has been completed
                            externalStore = externalFileStore.open(prefName, Context.MODE_PRIVATE);
                        } else if (timeInternalSec > timeExternalSec && timeExternalSec > 0) {//copy from External to Internal
                            //clear the File
                            copyStoreToPrefs(externalStore, internalPrefs);
                            //then reopen, to ensure the operation of writing new data to Internal from Editor has been completed
                            internalPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                        } else if (timeInternalSec == 0 && timeExternalSec > 0) {//copy from External to Internal
                            //clear the File
                            copyStoreToPrefs(externalStore, internalPrefs);
                            //then reopen, to ensure the operation of writing new data to Internal from Editor has been completed
                            internalPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                        } else if (timeExternalSec == 0 && timeInternalSec > 0) {//copy from Internal to External
                            //clear the File
                            copyPrefsToStore(internalPrefs, externalStore);
                            //then reopen, to ensure the operation of writing new data filecontents from Editor has been completed
                            externalStore = externalFileStore.open(prefName, Context.MODE_PRIVATE);
                        } else if (timeInternalSec == timeExternalSec) {
                            //equal timestamps: reset external with current internal prefs
                            copyPrefsToStore(internalPrefs, externalStore);
                            externalStore = externalFileStore.open(prefName, Context.MODE_PRIVATE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        
        // timeInternal and timeExternal still hold the values read before any copy. In primary
        // mode "t2" is rewritten with the current time on both sides whenever the "t" values
        // differed or were both 0. In secondary mode this happens only when both "t2" values were
        // 0, as on a first run, after which both sides share the same "t2".
        if (timeInternal != timeExternal || (timeInternal == 0 && timeExternal == 0)) {
            long t = System.currentTimeMillis();
            
            if (!useSecondaryTimestamp || (useSecondaryTimestamp && timeInternal == 0 && timeExternal == 0)) {
                if (internalPrefs != null) {
                    SharedPreferences.Editor editor = internalPrefs.edit();
                    editor.putLong("t2", t);
                    editor.commit();
                }
                
                try {
                    if (externalStore != null) {
                        PrefEditor editor = externalStore.edit();
                        editor.putLong("t2", t);
                        editor.commit();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Also stores the new FilePrefStore in externalFileStore, which sync relies on to reopen the
     * store later. Returns null only when externalDir does.
     */
    private FilePrefStore openExternalStore(String dirName) {
        FilePrefStore store = null;
        
        File dir = externalDir(dirName);
        if (dir != null) {
            externalFileStore = new FilePrefStore(dir.getAbsolutePath());
            store = externalFileStore;
        }
        
        return store;
    }
    
    /**
     * Builds the folder path under the external storage root and creates it when missing. The
     * result of mkdirs is ignored, so the returned folder may not exist. Returns null only when
     * the root is null.
     */
    private File externalDir(String dirName) {
        File root = Environment.getExternalStorageDirectory();
        File folder = null;
        
        if (root != null) {
            folder = new File(String.format("%s%s%s", root.getAbsolutePath(), File.separator, dirName));
            if (!folder.exists()) folder.mkdirs();
        }
        
        return folder;
    }
    
    /**
     * Replaces the store's contents with a snapshot of prefs. The target is cleared, every value
     * is staged on one editor, and the editor is committed once. Only String, Integer, Long, Float
     * and Boolean values are copied, so other types, such as a string set, are left out.
     */
    private void copyPrefsToStore(SharedPreferences prefs, PrefStore store) {
        if (prefs != null && store != null) {
            PrefEditor editor = store.edit();
            
            if (editor != null) {
                editor.clear();
                Map<String, ?> map = prefs.getAll();
                
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    }
                }
                
                editor.commit();
            }
        }
    }
    
    /**
     * Mirror of copyPrefsToStore in the other direction, with the same type filter. The
     * SharedPreferences are cleared first, so keys absent from the store are removed.
     */
    private void copyStoreToPrefs(PrefStore store, SharedPreferences prefs) {
        if (store != null && prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.clear();
                
                Map<String, ?> map = store.getAll();
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    }
                }
                
                editor.commit();
            }
        }
    }
    
    /**
     * Returns the result of externalStore.commit alone, and false when there is no external store.
     * When that commit fails, sync runs to commit both editors and reopen the stores, but its
     * outcome does not change the returned value.
     */
    private boolean commitStore() {
        boolean ok = false;
        if (externalStore != null) {
            ok = externalStore.commit();
            if (!ok)
            {
                sync();
            }
        }
        return ok;
    }
    
    /**
     * Each editor is created at most once, and the external one only if the media was writable at
     * construction. commitStore then runs on every call, so each accepted put first commits the
     * external store.
     */
    private void openEditors() {
        if (internalEditor == null && internalPrefs != null) {
            internalEditor = internalPrefs.edit();
        }
        
        if (externalWritable) {
            if (externalEditor == null && externalStore != null) {
                externalEditor = externalStore.edit();
            }
        }
        
        commitStore();
    }
    
    public void putLong(String key, long value) {
        // Empty keys and "t" are ignored because sync owns "t" as the primary timestamp. Values
        // are only staged here until sync commits them.
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            openEditors();
            
            if (internalEditor != null) {
                internalEditor.putLong(key, value);
            }
            
            if (externalEditor != null) {
                externalEditor.putLong(key, value);
            }
        }
    }
    
    public void putString(String key, String value) {
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            openEditors();
            
            if (internalEditor != null) {
                internalEditor.putString(key, value);
            }
            
            if (externalEditor != null) {
                externalEditor.putString(key, value);
            }
        }
    }
    
    /**
     * Commits the staged internal values, stamped with "t" in primary mode, then handles the
     * external side. When the media is mounted and no store is open, it opens and seeds one;
     * otherwise it commits the external editor. Returns false if either commit failed and true
     * when no editor exists.
     */
    public boolean sync() {
        boolean ok = true;
        
        long timeNow = System.currentTimeMillis();
        
        if (internalEditor != null) {
            if (!useSecondaryTimestamp && internalPrefs != null) internalEditor.putLong("t", timeNow);
            ok = ok && internalEditor.commit();
        }
        
        //reload the internal prefs
        if (internalPrefs != null) {
            if (context != null) internalPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        
        String state = Environment.getExternalStorageState();
        
        if (!StringUtils.isEmpty(state)) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                if (externalStore == null) {
                    FilePrefStore store = openExternalStore(dirName);
                    if (store != null) {
                        externalStore = store.open(prefName, Context.MODE_PRIVATE);
                        
                        // Any store in primary mode, or a store never stamped with "t2", takes the
                        // internal values. A stamped store in secondary mode overwrites the
                        // internal ones instead.
                        if (!useSecondaryTimestamp || externalStore.getLong("t2", 0) == 0) {//a new, empty store takes the internal prefs
                            copyPrefsToStore(internalPrefs, externalStore);
                        } else {
                            copyStoreToPrefs(externalStore, internalPrefs);
                        }
                        
                        externalEditor = externalStore.edit();
                    }
                } else {
                    if (externalEditor != null) {
                        // commit is called before ok is checked, so the external commit still
                        // happens after a failed internal one.
                        ok = externalEditor.commit() && ok;
                    }
                }
            }
            
            // In the read-only state the store is reopened only if one was already open.
            if (state.equals(Environment.MEDIA_MOUNTED) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalStore != null)) {//reopen to update content waiting from Editor.commit() or apply()
                try {
                    if (externalFileStore != null) {
                        externalStore = externalFileStore.open(prefName, Context.MODE_PRIVATE);
                    }
                } catch (Exception e) {
                }
            }
        }
        
        return ok;
    }
    
    /**
     * Commits the external store first. Returns the internal value unless it is empty, then the
     * external value, and otherwise "".
     */
    public String getString(String key) {
        commitStore();
        String value = "";
        
        if (internalPrefs != null) {
            // An empty string stored internally is treated like a missing key and falls through to
            // the external copy.
            value = internalPrefs.getString(key, "");
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }
        
        if (externalStore != null) {
            value = externalStore.getString(key, "");
        } else {
            value = "";
        }
        
        return value;
    }
}
