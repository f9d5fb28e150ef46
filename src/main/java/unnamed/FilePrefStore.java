/*
 * Keeps preferences in an in-memory map of typed values. The map is loaded from a properties file
 * when a store is opened and is rewritten whole on each commit. Reads and file writes share the
 * store's lock. An Editor collects changes and a clear flag privately, then applies them under
 * that lock and writes the file. A store built from a directory path alone has no file, so use
 * open to get one that persists.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A {@link PrefStore} kept in a file. {@code new FilePrefStore(dir)} stands for a directory;
 * {@link #open} gives the store kept in one file of it. Values are written with their type
 * (s: string, i: int, l: long, f: float, b: boolean).
 */
public class FilePrefStore implements PrefStore {
    private final File dir;
    private final File file;
    /**
     * Holds Integer, Long, Float, Boolean or String values. A putString with null removes its key
     * on commit.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    public FilePrefStore(String dirPath) {
        this.dir = new File(dirPath);
        // Without a file, nothing is loaded and every commit returns false.
        this.file = null;
    }

    private FilePrefStore(File dir, File file) {
        this.dir = dir;
        this.file = file;
        // Loading happens at once, so a store opened on an existing file starts with its saved
        // values.
        load();
    }

    /**
     * The store kept in the file {@code name} of this directory (mode is ignored: the file is private to the app)
     */
    public FilePrefStore open(String name, int mode) {
        // Every call builds a new store with its own map. Two stores opened on the same name do
        // not see each other's changes, and whichever commits last overwrites the file.
        return new FilePrefStore(dir, new File(dir, name));
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        // Returns a copy, so callers cannot change the store through it.
        return new HashMap<String, Object>(values);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        Object value = values.get(key);
        // A value of another type yields the default rather than a conversion. For example, an int
        // 5 read as a string returns defValue.
        return value instanceof String ? (String) value : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Object value = values.get(key);
        // Any stored Number is accepted: an int saved with putInt reads back as a long, and a
        // float is truncated, so 2.9f gives 2.
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    @Override
    public PrefEditor edit() {
        return new Editor();
    }

    /**
     * Writes the store to its file
     */
    @Override
    public synchronized boolean commit() {
        if (file == null) {
            return false;
        }
        Properties props = new Properties();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Example: Integer 5 is written as i:5, true as b:true and the string hi as s:hi. Any
            // other type is tagged as a string.
            String tag = value instanceof Integer ? "i:" : value instanceof Long ? "l:"
                    : value instanceof Float ? "f:" : value instanceof Boolean ? "b:" : "s:";
            props.setProperty(entry.getKey(), tag + value);
        }
        OutputStream out = null;
        try {
            // The directory is created on the first write. The stream creates the file or
            // truncates the existing one.
            if (!dir.exists()) dir.mkdirs();
            out = new FileOutputStream(file);
            props.store(out, null);
            return true;
        } catch (Exception e) {
            // On any failure, the in-memory values keep the changes an Editor already applied, but
            // the file does not.
            return false;
        } finally {
            close(out);
        }
    }

    private void load() {
        // A missing file leaves the store empty without error.
        if (file == null || !file.isFile()) {
            return;
        }
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(in);
        } catch (Exception e) {
            // An unreadable file also leaves the store empty, since nothing is copied into values
            // before the read succeeds.
            return;
        } finally {
            close(in);
        }
        for (String key : props.stringPropertyNames()) {
            String raw = props.getProperty(key);
            // Entries without a tag letter and colon are skipped. For example, hello is dropped,
            // while x:hello loads as the string hello through the default branch.
            if (raw.length() < 2 || raw.charAt(1) != ':') {
                continue;
            }
            String text = raw.substring(2);
            try {
                switch (raw.charAt(0)) {
                    case 'i': values.put(key, Integer.valueOf(text)); break;
                    case 'l': values.put(key, Long.valueOf(text)); break;
                    case 'f': values.put(key, Float.valueOf(text)); break;
                    // Boolean.valueOf never throws, so any text other than true, ignoring case,
                    // loads as false.
                    case 'b': values.put(key, Boolean.valueOf(text)); break;
                    default: values.put(key, text); break;
                }
            } catch (NumberFormatException e) {
                // a damaged entry is dropped
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Changes stay in the editor until commit, so reads return the old values until then.
     */
    private class Editor implements PrefEditor {
        private final Map<String, Object> changes = new HashMap<String, Object>();
        private boolean clear = false;

        @Override
        public PrefEditor clear() {
            clear = true;
            return this;
        }

        @Override
        public PrefEditor putString(String key, String value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public PrefEditor putFloat(String key, float value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public PrefEditor putInt(String key, int value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public PrefEditor putLong(String key, long value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public PrefEditor putBoolean(String key, boolean value) {
            changes.put(key, value);
            return this;
        }

        @Override
        public boolean commit() {
            synchronized (FilePrefStore.this) {
                // The clear runs before the puts, so clear().putInt(k, 1).commit() leaves only k.
                if (clear) {
                    values.clear();
                }
                for (Map.Entry<String, Object> entry : changes.entrySet()) {
                    if (entry.getValue() == null) {
                        values.remove(entry.getKey());
                    } else {
                        values.put(entry.getKey(), entry.getValue());
                    }
                }
                // The reset lets the same editor be reused for a new batch.
                clear = false;
                changes.clear();
                // The file is written while the store's lock is still held, so no other commit or
                // read can interleave between applying the changes and saving them.
                return FilePrefStore.this.commit();
            }
        }
    }
}
