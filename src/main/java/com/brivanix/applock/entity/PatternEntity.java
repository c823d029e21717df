/*
 * Holds the pattern pad settings, filled by reflection with the field names as JSON keys. Besides
 * the theme id and background image, it has one default/selected image pair shared by all nine
 * dots. It also has the path colour as four separate channel ints and the path width.
 */
package com.brivanix.applock.entity;

/**
 * The pattern keypad part of a theme, read by Gson from pattern_conf.json. Image values are file
 * names inside the theme's extracted folder; numberInfo holds the dot images, drawlineColor the
 * path colour (0-255 each) and drawLineSize the path width.
 */
public class PatternEntity {
    private String themeId;
    private String bgImagePath;
    private NumberInfoBean numberInfo;
    private DrawlineColorBean drawlineColor;
    /**
     * Stays 0 when the JSON has no such key, as does any missing colour channel.
     */
    private int drawLineSize;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public DrawlineColorBean getDrawlineColor() {
        return drawlineColor;
    }

    public int getDrawLineSize() {
        return drawLineSize;
    }

    public static class NumberInfoBean {
        private String defaultbgfilePath;
        private String selectedbgfilePath;

        public String getDefaultbgfilePath() {
            return defaultbgfilePath;
        }

        public String getSelectedbgfilePath() {
            return selectedbgfilePath;
        }
    }

    /**
     * Four separate ints rather than one packed colour, so a consumer has to combine them into a
     * colour itself.
     */
    public static class DrawlineColorBean {
        private int r;
        private int g;
        private int b;
        private int alpha;

        public int getR() {
            return r;
        }

        public int getG() {
            return g;
        }

        public int getB() {
            return b;
        }

        public int getAlpha() {
            return alpha;
        }
    }
}
