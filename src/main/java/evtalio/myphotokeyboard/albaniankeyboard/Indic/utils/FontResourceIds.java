/*
 * Holds two static lookup tables of 28 entries each. fontIds lists raw resource ids, several of
 * them repeated. numericKeyboards lists numeric keypad layout XML resources, where many positions
 * share numeric_eng or numeric_hindi. Both arrays are public and can be changed by any caller.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic.utils;

import evtalio.myphotokeyboard.albaniankeyboard.R;

public class FontResourceIds {
    public static int[] fontIds = new int[]{2131820631, 2131820621, 2131820622, 2131820623, 2131820624, 2131820626, 2131820627, 2131820628, 2131820629, 2131820630, 2131820632, 2131820634, 2131820635, 2131820636, 2131820631, 2131820631, 2131820606, 2131820623, 2131820609, 2131820631, 2131820625, 2131820631, 2131820631, 2131820636, 2131820653, 2131820631, 2131820631, 2131820631};
    public static int[] numericKeyboards = new int[]{R.xml.numeric_eng, R.xml.numeric_bengali, R.xml.numeric_gujarati, R.xml.numeric_hindi, R.xml.numeric_kannada, R.xml.numeric_malayalam, R.xml.numeric_hindi, R.xml.numeric_myanmar, R.xml.numeric_oriya, R.xml.numeric_punjabi, R.xml.numeric_hindi, R.xml.numeric_tamil, R.xml.numeric_telugu, R.xml.numeric_urdu, R.xml.numeric_eng, R.xml.numeric_eng, R.xml.numeric_eng, R.xml.numeric_hindi, R.xml.numeric_eng, R.xml.numeric_eng, R.xml.numeric_khmer, R.xml.numeric_eng, R.xml.numeric_eng, R.xml.numeric_arabic, R.xml.numeric_thai, R.xml.numeric_eng, R.xml.numeric_eng, R.xml.numeric_eng};
}
