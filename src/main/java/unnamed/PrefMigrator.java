/*
 * A single hook that is given a PrefStore and a version key to migrate.
 */
package unnamed;

public interface PrefMigrator {
    public void migrate(PrefStore store, String versionKey);
}
