// Stand-in for an outside cache library that no registry serves: keeps each Cacheable as encoded
// text in a file under its cache key, in a folder of the app's files named by the store.
package net.owan.android.cache.storage;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CacheFileStore {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File folder;
    private final CacheCodec codec;

    public CacheFileStore(Context context, String name, CacheCodec codec) {
        this.folder = new File(context.getFilesDir(), name);
        this.codec = codec;
    }

    public boolean save(Cacheable cacheable) throws Exception {
        folder.mkdirs();
        final FileOutputStream out = new FileOutputStream(new File(folder, cacheable.getCacheKey()));
        try {
            out.write(codec.encode(cacheable.serialize()).getBytes(UTF8));
        } finally {
            out.close();
        }
        return true;
    }

    /**
     * False when nothing is stored, the stored copy is too old, or it does not deserialize.
     */
    public boolean load(Cacheable cacheable) throws Exception {
        final File file = new File(folder, cacheable.getCacheKey());
        final long validTime = cacheable.getValidCacheTime_ms();
        if (!file.isFile()
                || (validTime >= 0 && System.currentTimeMillis() - file.lastModified() > validTime)) {
            return false;
        }
        final byte[] bytes = new byte[(int) file.length()];
        final DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return cacheable.deserialize(codec.decode(new String(bytes, UTF8)));
    }

    public static String toCacheKey(String name) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes(UTF8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
