// Stand-in for an outside cache library that no registry serves: encodes the cache file's text
// with its key and version, and decodes it back.
package net.owan.android.cache.storage;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

public class CacheCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final byte[] key;

    public CacheCodec(Context context, String key, int version) {
        this.key = (key + "#" + version).getBytes(UTF8);
    }

    public String encode(String text) {
        return Base64.encodeToString(mask(text.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public String decode(String text) {
        return new String(mask(Base64.decode(text, Base64.NO_WRAP)), UTF8);
    }

    private byte[] mask(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        return bytes;
    }
}
