/*
 * Holds four fixed int identifiers referenced by name; as compile-time constants they are copied
 * into callers when compiled.
 */
package app.arch.res;

public final class StringIds {
    public static final int STRING_1 = 2131886505;
    public static final int STRING_2 = 2131886085;
    public static final int STRING_3 = 2131886518;
    public static final int STRING_4 = 2131886517;
}
