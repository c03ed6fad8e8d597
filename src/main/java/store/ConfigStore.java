/*
 * Holds the current configuration snapshot next to a public read-write lock. update replaces the
 * snapshot under the write lock, so any caller that holds the read lock while reading current sees
 * either the old snapshot or the new one, never a change in between.
 */
package store;

import model.ConfigSnapshot;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ConfigStore {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public ConfigSnapshot current;

    public ConfigStore(ConfigSnapshot current) {
        this.current = current;
    }

    public void update(ConfigSnapshot snapshot) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        // The lock is taken before the try, so the finally only ever unlocks a lock that is held.
        writeLock.lock();
        try {
            current = snapshot;
        } finally {
            writeLock.unlock();
        }
    }
}
