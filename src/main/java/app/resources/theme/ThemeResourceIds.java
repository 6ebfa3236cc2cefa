/*
 * Holds one fixed integer identifier as a compile-time constant.
 */
package app.resources.theme;

public final class ThemeResourceIds {

    public static final int themeStyleId = 2130903857;
}
