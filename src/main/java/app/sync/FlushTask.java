/*
 * Callable that holds the SyncBuffer's lock while it trims the buffer to its limit and compacts it
 * when needed. It does no work once output is null.
 */
package app.sync;

import java.io.IOException;
import java.util.concurrent.Callable;

class FlushTask implements Callable<Void> {
    final SyncBuffer owner;
    FlushTask(SyncBuffer owner) {
        this.owner = owner;
    }

    public Void flushPending() throws IOException {
        synchronized (owner) {
            // nothing to do once the output has been closed
            if(owner.output == null) {
                return null;
            } else {
                owner.trimToLimit();
                if(owner.needsCompaction()) {
                    owner.compact();
                    // pendingCount is reset only after a compaction has run.
                    owner.pendingCount = 0;
                }

                return null;
            }
        }
    }

    @Override
    public Void call() throws IOException {
        return this.flushPending();
    }
}
