// Stand-in for the device web engine's web storage (as android.webkit.WebStorage), not the real
// library; only its quota updater is used.
package com.amazon.android.webkit;

public class AmazonWebStorage {
    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
