// Stand-in for the app's remote-config service (not rebuilt): every key answers its default.
package app.util;

public class AppConfig {

    public static String getConfig(String key, String defaultValue) {
        return defaultValue;
    }
}
