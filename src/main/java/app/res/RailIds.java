/*
 * Declares int identifiers in a second range, 0x7f060000 to 0x7f060078, for per-map rail entries
 * named eXmY, plus one planets_text entry. Unlike the drawable table, values here do not follow
 * declaration order. Each map owns a block of consecutive values starting at 0x7f060001 + 6 * g,
 * where g is 0 to 9 for e0m0 to e0m9 and 10 to 19 for e1m0 to e1m9. As compile-time constants they
 * are inlined into the classes that read them. Their upper half, 0x7f06, keeps them apart from
 * every DrawableIds value.
 */
package app.res;

/**
 * Within a block the fields are declared alphabetically but numbered in the order bg, rail, sw_ln,
 * sf_ln, build1, build2, which are offsets 0 to 5 from the _bg value. e0m0 shows this directly: bg
 * is 0x01, rail 0x02, sw_ln 0x03, sf_ln 0x04, build1 0x05 and build2 0x06.
 */
public final class RailIds {
    public static final int e0m0_rail = 0x7f060002;

    public static final int e0m0_rail_bg = 0x7f060001;

    public static final int e0m0_rail_build1 = 0x7f060005;

    public static final int e0m0_rail_build2 = 0x7f060006;

    public static final int e0m0_rail_sf_ln = 0x7f060004;

    public static final int e0m0_rail_sw_ln = 0x7f060003;

    public static final int e0m1_rail = 0x7f060008;

    public static final int e0m1_rail_bg = 0x7f060007;

    public static final int e0m1_rail_build1 = 0x7f06000b;

    public static final int e0m1_rail_build2 = 0x7f06000c;

    public static final int e0m1_rail_sf_ln = 0x7f06000a;

    public static final int e0m1_rail_sw_ln = 0x7f060009;

    public static final int e0m2_rail = 0x7f06000e;

    public static final int e0m2_rail_bg = 0x7f06000d;

    public static final int e0m2_rail_build1 = 0x7f060011;

    public static final int e0m2_rail_build2 = 0x7f060012;

    public static final int e0m2_rail_sf_ln = 0x7f060010;

    public static final int e0m2_rail_sw_ln = 0x7f06000f;

    public static final int e0m3_rail = 0x7f060014;

    public static final int e0m3_rail_bg = 0x7f060013;

    public static final int e0m3_rail_build1 = 0x7f060017;

    public static final int e0m3_rail_build2 = 0x7f060018;

    public static final int e0m3_rail_sf_ln = 0x7f060016;

    public static final int e0m3_rail_sw_ln = 0x7f060015;

    public static final int e0m4_rail = 0x7f06001a;

    public static final int e0m4_rail_bg = 0x7f060019;

    public static final int e0m4_rail_build1 = 0x7f06001d;

    public static final int e0m4_rail_build2 = 0x7f06001e;

    public static final int e0m4_rail_sf_ln = 0x7f06001c;

    public static final int e0m4_rail_sw_ln = 0x7f06001b;

    public static final int e0m5_rail = 0x7f060020;

    public static final int e0m5_rail_bg = 0x7f06001f;

    public static final int e0m5_rail_build1 = 0x7f060023;

    public static final int e0m5_rail_build2 = 0x7f060024;

    public static final int e0m5_rail_sf_ln = 0x7f060022;

    public static final int e0m5_rail_sw_ln = 0x7f060021;

    public static final int e0m6_rail = 0x7f060026;

    public static final int e0m6_rail_bg = 0x7f060025;

    public static final int e0m6_rail_build1 = 0x7f060029;

    public static final int e0m6_rail_build2 = 0x7f06002a;

    public static final int e0m6_rail_sf_ln = 0x7f060028;

    public static final int e0m6_rail_sw_ln = 0x7f060027;

    public static final int e0m7_rail = 0x7f06002c;

    public static final int e0m7_rail_bg = 0x7f06002b;

    public static final int e0m7_rail_build1 = 0x7f06002f;

    public static final int e0m7_rail_build2 = 0x7f060030;

    public static final int e0m7_rail_sf_ln = 0x7f06002e;

    public static final int e0m7_rail_sw_ln = 0x7f06002d;

    public static final int e0m8_rail = 0x7f060032;

    public static final int e0m8_rail_bg = 0x7f060031;

    public static final int e0m8_rail_build1 = 0x7f060035;

    public static final int e0m8_rail_build2 = 0x7f060036;

    public static final int e0m8_rail_sf_ln = 0x7f060034;

    public static final int e0m8_rail_sw_ln = 0x7f060033;

    /**
     * e0m9's block ends at 0x3c and e1m0_rail_bg takes 0x3d. The six-step series carries straight
     * across the switch from e0 to e1, with g = 10 giving 1 + 60 = 61 = 0x3d.
     */
    public static final int e0m9_rail = 0x7f060038;

    public static final int e0m9_rail_bg = 0x7f060037;

    public static final int e0m9_rail_build1 = 0x7f06003b;

    public static final int e0m9_rail_build2 = 0x7f06003c;

    public static final int e0m9_rail_sf_ln = 0x7f06003a;

    public static final int e0m9_rail_sw_ln = 0x7f060039;

    public static final int e1m0_rail = 0x7f06003e;

    public static final int e1m0_rail_bg = 0x7f06003d;

    public static final int e1m0_rail_build1 = 0x7f060041;

    public static final int e1m0_rail_build2 = 0x7f060042;

    public static final int e1m0_rail_sf_ln = 0x7f060040;

    public static final int e1m0_rail_sw_ln = 0x7f06003f;

    public static final int e1m1_rail = 0x7f060044;

    public static final int e1m1_rail_bg = 0x7f060043;

    public static final int e1m1_rail_build1 = 0x7f060047;

    public static final int e1m1_rail_build2 = 0x7f060048;

    public static final int e1m1_rail_sf_ln = 0x7f060046;

    public static final int e1m1_rail_sw_ln = 0x7f060045;

    public static final int e1m2_rail = 0x7f06004a;

    public static final int e1m2_rail_bg = 0x7f060049;

    public static final int e1m2_rail_build1 = 0x7f06004d;

    public static final int e1m2_rail_build2 = 0x7f06004e;

    /**
     * e1m2_rail_build8 holds 0x72, outside e1m2's own block of 0x49 to 0x4e. No offset from
     * e1m2_rail_bg within 0 to 5 reaches it.
     */
    public static final int e1m2_rail_build8 = 0x7f060072;

    public static final int e1m2_rail_sf_ln = 0x7f06004c;

    public static final int e1m2_rail_sw_ln = 0x7f06004b;

    /**
     * e1m3 has g = 13, so its bg is 0x01 + 78 = 0x4f and its build2 is 0x4f + 5 = 0x54, matching
     * the fields below.
     */
    public static final int e1m3_rail = 0x7f060050;

    public static final int e1m3_rail_bg = 0x7f06004f;

    public static final int e1m3_rail_build1 = 0x7f060053;

    public static final int e1m3_rail_build2 = 0x7f060054;

    public static final int e1m3_rail_sf_ln = 0x7f060052;

    public static final int e1m3_rail_sw_ln = 0x7f060051;

    public static final int e1m4_rail = 0x7f060056;

    public static final int e1m4_rail_bg = 0x7f060055;

    public static final int e1m4_rail_build1 = 0x7f060059;

    public static final int e1m4_rail_build2 = 0x7f06005a;

    public static final int e1m4_rail_sf_ln = 0x7f060058;

    public static final int e1m4_rail_sw_ln = 0x7f060057;

    public static final int e1m5_rail = 0x7f06005c;

    public static final int e1m5_rail_bg = 0x7f06005b;

    public static final int e1m5_rail_build1 = 0x7f06005f;

    public static final int e1m5_rail_build2 = 0x7f060060;

    public static final int e1m5_rail_sf_ln = 0x7f06005e;

    public static final int e1m5_rail_sw_ln = 0x7f06005d;

    public static final int e1m6_rail = 0x7f060062;

    public static final int e1m6_rail_bg = 0x7f060061;

    public static final int e1m6_rail_build1 = 0x7f060065;

    public static final int e1m6_rail_build2 = 0x7f060066;

    public static final int e1m6_rail_sf_ln = 0x7f060064;

    public static final int e1m6_rail_sw_ln = 0x7f060063;

    public static final int e1m7_rail = 0x7f060068;

    public static final int e1m7_rail_bg = 0x7f060067;

    public static final int e1m7_rail_build1 = 0x7f06006b;

    public static final int e1m7_rail_build2 = 0x7f06006c;

    public static final int e1m7_rail_sf_ln = 0x7f06006a;

    public static final int e1m7_rail_sw_ln = 0x7f060069;

    /**
     * e1m8 declares five fields, from bg 0x6d through build1 0x71, and no build2. The following
     * value, 0x72, is e1m2_rail_build8. This leaves e1m9's block at the 0x73 the formula gives (1
     * + 6 * 19 = 115).
     */
    public static final int e1m8_rail = 0x7f06006e;

    public static final int e1m8_rail_bg = 0x7f06006d;

    public static final int e1m8_rail_build1 = 0x7f060071;

    public static final int e1m8_rail_sf_ln = 0x7f060070;

    public static final int e1m8_rail_sw_ln = 0x7f06006f;

    public static final int e1m9_rail = 0x7f060074;

    public static final int e1m9_rail_bg = 0x7f060073;

    public static final int e1m9_rail_build1 = 0x7f060077;

    public static final int e1m9_rail_build2 = 0x7f060078;

    public static final int e1m9_rail_sf_ln = 0x7f060076;

    public static final int e1m9_rail_sw_ln = 0x7f060075;

    /**
     * planets_text takes 0x7f060000, below every map block, even though it is declared last. The
     * lowest id in this class is therefore not its first field.
     */
    public static final int planets_text = 0x7f060000;
}
