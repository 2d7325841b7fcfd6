// Stand-in for an outside cache library that no registry serves: what CacheFileStore keeps.
package net.owan.android.cache.storage;

public interface Cacheable {
    String serialize();

    boolean deserialize(String data);

    /**
     * How long a stored copy stays good; negative: always.
     */
    long getValidCacheTime_ms();

    String getCacheKey();
}
