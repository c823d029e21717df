package app.applock.util;

/**
 * The loader engine handed through the display tasks; no member of it is called.
 */
public class ImageLoaderEngine {
}
