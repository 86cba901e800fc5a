package com.torratra.activity.owner;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns Chinese names into pinyin initials, for grouping neighbours by letter.
 *
 * The first-level characters of GB2312 (the 3755 common ones) are ordered by pinyin, so the
 * code of a character tells its initial through the table of codes where each letter starts.
 * Second-level characters are ordered by radical instead; the common surnames among them are
 * listed in a small table, as are a few surnames whose reading as a surname differs from the
 * one GB2312 files them under.
 */
public class CharacterParser {

    /** GB2312 codes where the characters of each initial start; the last entry ends the table. */
    private static final int[] LETTER_START = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    /** Common surnames outside GB2312 level one, and common traditional forms: char, initial. */
    private static final String EXTRA_INITIALS =
            "闫y覃q滕t缪m褚c窦d岑c晏y瞿q佟t臧z闵m邬w栾l佘s邝k胥x鄢y谌c奚x冼x蔺l仝t郜g阚k扈h"
            + "晁c芮r阙q邸d裘q亓q邰t逯l嵇j於y昝z"
            + "張z陳c劉l黃h趙z吳w楊y許x鄭z謝x韓h馮f鄧d蕭x葉y蘇s盧l鍾z譚t陸l賈j韋w鄒z錢q"
            + "嚴y龔g顧g賀h龍l羅l孫s馬m蔣j湯t閻y";

    /** Surnames read differently from the reading GB2312 files them under: char, initial. */
    private static final String SURNAME_INITIALS =
            "翟z单s解x仇q查z乐y区o秘b召s种c重c繁p句g";

    private static final Map<Character, Character> EXTRA = toMap(EXTRA_INITIALS);
    private static final Map<Character, Character> SURNAMES = toMap(SURNAME_INITIALS);

    private static CharacterParser instance;

    private final Charset gb2312;

    private CharacterParser() {
        gb2312 = Charset.isSupported("GB2312") ? Charset.forName("GB2312") : Charset.forName("GBK");
    }

    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private static Map<Character, Character> toMap(String pairs) {
        Map<Character, Character> map = new HashMap<Character, Character>();
        for (int i = 0; i + 1 < pairs.length(); i += 2) {
            map.put(pairs.charAt(i), pairs.charAt(i + 1));
        }
        return map;
    }

    /**
     * Replaces each Chinese character with the lower-case initial of its pinyin and keeps every
     * other character, e.g. "张三" gives "zs" and "Tom李" gives "Toml". The first character is
     * read as a surname, so "单丽" gives "sl". A character with no known reading is kept as it
     * is. Null gives "".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            Character initial = null;
            if (c >= 0x80) {
                if (i == 0) {
                    initial = SURNAMES.get(c);
                }
                if (initial == null) {
                    initial = EXTRA.get(c);
                }
                if (initial == null) {
                    initial = initialByCode(c);
                }
            }
            sb.append(initial == null ? c : initial.charValue());
        }
        return sb.toString();
    }

    /**
     * The initial of a GB2312 level-one character, or null for any other character.
     */
    private Character initialByCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2 || (bytes[0] & 0xff) < 0xA1 || (bytes[1] & 0xff) < 0xA1) {
            return null;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= LETTER_START[i] && code < LETTER_START[i + 1]) {
                return LETTERS[i];
            }
        }
        return null;
    }
}
