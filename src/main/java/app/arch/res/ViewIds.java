/*
 * Holds twenty fixed int identifiers that other code refers to by name rather than by value.
 * Because each is a static final int initialised with a literal, the compiler copies the value
 * into every class that uses it, so changing one here only takes effect in code that is
 * recompiled.
 */
package app.arch.res;

public final class ViewIds {
    /**
     * The numbering of the names does not follow the order of the values, so look each constant up
     * by name.
     */
    public static final int VIEW_1 = 2131558427;
    public static final int VIEW_2 = 2131558416;
    public static final int VIEW_3 = 2131558415;
    public static final int VIEW_4 = 2131558413;
    public static final int VIEW_5 = 2131558424;
    public static final int VIEW_6 = 2131558412;
    public static final int VIEW_7 = 2131558421;
    public static final int VIEW_8 = 2131558425;
    public static final int VIEW_9 = 2131558411;
    public static final int VIEW_10 = 2131558423;
    public static final int VIEW_11 = 2131558418;
    public static final int VIEW_12 = 2131558419;
    public static final int VIEW_13 = 2131558402;
    public static final int VIEW_14 = 2131558400;
    public static final int VIEW_15 = 2131558405;
    public static final int VIEW_16 = 2131558403;
    public static final int VIEW_17 = 2131558699;
    public static final int VIEW_18 = 2131558422;
    public static final int VIEW_19 = 2131558414;
    public static final int VIEW_20 = 2131558417;
}
