/*
 * Builds size-tagged cache keys and orders keys by the part before the size. For the uri "img" and
 * the size 100x50, buildSizedKey gives "img_100x50".
 */
package app.applock.util;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import java.util.Comparator;

/**
 * App uses this class for preparations of keys for different cache implementations
 */
public final class CacheKeys {

    public static String buildSizedKey(String uri, ImageSize imageSize) {
        return new StringBuilder(uri).append("_").append(imageSize.getWidth()).append("x").append(imageSize.getHeight()).toString();
    }

    public static Comparator<String> keyComparator(){
        return  new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return compareWithoutSize(s1,s2);
            }

            /*
               * sort the keys without size.
               */
            public int compareWithoutSize(String oldKey, String newKey) {
                // Cuts each key at its last underscore, so keys for one uri with different sizes
                // compare equal. A key without an underscore gives index -1, and substring then
                // throws.
                return oldKey.substring(0, oldKey.lastIndexOf("_")).compareTo(newKey.substring(0, newKey.lastIndexOf("_")));
            }
        };
    }


}
