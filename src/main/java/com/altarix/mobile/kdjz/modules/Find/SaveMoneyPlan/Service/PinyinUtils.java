package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells names in pinyin (through pinyin4j) for the A-Z pickers. A character with several
 * readings takes its first one, which is why some names in the pickers start with the Latin
 * spelling of their first character.
 */
public class PinyinUtils {

    private static PinyinUtils instance;

    private HanyuPinyinOutputFormat format;

    private PinyinUtils() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    /**
     * The name spelt out in upper-case pinyin: Chinese characters by their reading, Latin letters
     * upper-cased, anything else kept as it is. "Cheng都银行" gives "CHENGDUYINHANG".
     */
    public String getPinyin(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * The index letter of a name: the upper-case first letter of its pinyin, or "#" when the name
     * starts with neither a letter nor a Chinese character.
     */
    public String getAlpha(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        String pinyin = getPinyin(name.trim());
        char first = pinyin.charAt(0);
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        return "#";
    }
}
