/*
 * Holds the PIN keypad settings with no setters; it is filled by reflection, so the field names
 * must match the JSON keys. The top object gives the theme id and background image and nests
 * NumberInfoBean. NumberInfoBean holds the cancel key's two images and two lists of image pairs,
 * one for the password dots and one for the digit keys. Each pair is the default and selected
 * image for the same slot.
 */
package com.brivanix.applock.entity;

import java.util.List;

/**
 * The PIN keypad part of a theme, read by Gson from num_conf.json. Image values are file names
 * inside the theme's extracted folder. indicatorInfos has one entry per password dot and
 * numberInfos one per digit, in digit order.
 */
public class NumberEntity {
    private String themeId;
    private String bgImagePath;
    private NumberInfoBean numberInfo;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public static class NumberInfoBean {
        /**
         * The cancel key's image at rest (normal) and while pressed.
         */
        private String cancelNormalfilePath;
        private String cancelPressfilePath;
        private List<IndicatorInfosBean> indicatorInfos;
        private List<NumberInfosBean> numberInfos;

        public String getCancelNormalfilePath() {
            return cancelNormalfilePath;
        }

        public String getCancelPressfilePath() {
            return cancelPressfilePath;
        }

        public List<IndicatorInfosBean> getIndicatorInfos() {
            return indicatorInfos;
        }

        public List<NumberInfosBean> getNumberInfos() {
            return numberInfos;
        }

        /**
         * Same shape as NumberInfosBean: a dot's default image and its selected image.
         */
        public static class IndicatorInfosBean {
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }
        }

        public static class NumberInfosBean {
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }
        }
    }
}
