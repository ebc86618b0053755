/*
 * Gson naming strategies that turn a Java field name into a JSON key, all built on separateWords
 * and capitalizeFirst. For the field someFieldName the constants give, in order: someFieldName,
 * SomeFieldName, Some Field Name, some_field_name and some-field-name.
 */
package app.naming;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;
import java.util.Locale;

public enum FieldNameStyle implements FieldNamingStrategy {
    /**
     * 原始名称，保持原样
     */
    IDENTITY {
        @Override
        public String translateName(Field field) {
            return field.getName();
        }
    },

    /**
     * 驼峰首字母大写，lowerCamelCase => UpperCamelCase
     */
    UPPER_CAMEL_CASE {
        @Override
        public String translateName(Field field) {
            return capitalizeFirst(field.getName());
        }
    },

    /**
     * Separates the words first and then capitalises, so "someFieldName" becomes "Some Field
     * Name".
     */
    UPPER_CAMEL_CASE_WITH_SPACES {
        @Override
        public String translateName(Field field) {
            return capitalizeFirst(separateWords(field.getName(), " "));
        }
    },

    /**
     * 下划线连接，lowerCamelCase => lower_camel_case
     */
    LOWER_CASE_WITH_UNDERSCORES {
        @Override
        public String translateName(Field field) {
            // Lowercasing uses Locale.ENGLISH so the result does not depend on the device locale;
            // for example, Turkish would map "I" to a dotless i.
            return separateWords(field.getName(), "_").toLowerCase(Locale.ENGLISH);
        }
    },

    /**
     * 破折线连接，lowerCamelCase => lower-camel-case
     */
    LOWER_CASE_WITH_DASHES {
        @Override
        public String translateName(Field field) {
            return separateWords(field.getName(), "-").toLowerCase(Locale.ENGLISH);
        }
    },
    ;

    /**
     * If index is past the end it returns just the character, which avoids a substring call on an
     * empty rest.
     */
    private static String charAndRest(char character, String name, int index) {
        return index < name.length() ? character + name.substring(index) : String.valueOf(character);
    }

    /**
     * 在每个大写字母前插入分隔符（开头除外）
     */
    static String separateWords(String name, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            // The separator is skipped while the builder is empty, so a leading capital gets none,
            // and every later capital gets one: "URL" with "_" becomes "U_R_L".
            if (Character.isUpperCase(ch) && sb.length() != 0) {
                sb.append(separator);
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    static String capitalizeFirst(String name) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Expects a non-empty name, as every Java field name is; charAt(0) would throw on an empty
        // string.
        char ch = name.charAt(i);
        // Copies leading non-letters as they are, so "_name" keeps "_" and then capitalises the
        // "n", giving "_Name".
        while (i < name.length() - 1 && !Character.isLetter(ch)) {
            sb.append(ch);
            i++;
            ch = name.charAt(i);
        }
        if (i == name.length()) {
            return sb.toString();
        }

        // If the first letter is already upper case, the name is returned unchanged.
        return ! Character.isUpperCase(ch) ? sb.append(charAndRest(Character.toUpperCase(ch), name, i + 1)).toString() : name;
    }
}
