/*
 * Fixed integer identifiers, compiled in as constants and referred to by name.
 */
package app.resources.ids;

public final class ResourceIds {

    public static final int mainLayoutId = 2130903087;
    public static final int suggestionViewId = 2130903588;
    public static final int candidateViewId = 2130903788;
}
