/*
 * Maps single characters to toneless pinyin through pinyin4j, and falls back to the character
 * unchanged.
 */
package app.applock.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese characters, for the blacklist's transliterated names.
 */
public class PinyinUtils {

    /** True for a character of the CJK unified ideographs block. */
    public static boolean isChinese(char c) {
        // Bounds are inclusive; Latin letters, digits and punctuation give false.
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** The first reading of the character, without tone, e.g. "zhang"; the character itself if none. */
    public static String toPinyin(char c) {
        // A new format object on each call, carrying only the tone setting.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A character with several readings yields several entries, and only the first is
            // kept. A non-Chinese character gives null or nothing, so 'A' returns "A".
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return String.valueOf(c);
    }
}
