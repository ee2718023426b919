/*
 * Defines a flat table of int identifiers for image resources, one public static final constant
 * per name, with no methods and no mutable state. The values run one apart from 0x7f020000 to
 * 0x7f020135 in the order the names are declared. That order is plain character order of the
 * names, so numbered siblings such as planet_0 to planet_9 get consecutive values. Since every
 * value is distinct, any id maps back to exactly one name. Each field is a constant expression, so
 * javac copies the literal into every class that reads it, and such reads can serve as switch case
 * labels.
 */
package app.res;

/**
 * With no declared constructor and no instance fields, an instance would hold nothing, so callers
 * read the fields statically. Because the values are inlined into other classes at their compile
 * time, a changed literal here only reaches those classes once they are recompiled.
 */
public final class DrawableIds {
    /**
     * Names beginning with an underscore come first because '_' (0x5F) sorts before every
     * lowercase letter. So _background takes the base value 0x7f020000, and _lock and _stars
     * follow at +1 and +2.
     */
    public static final int _background = 0x7f020000;

    public static final int _lock = 0x7f020001;

    public static final int _stars = 0x7f020002;

    /**
     * The btn_ entries are ordered by character, not by meaning. btn_default_transparent precedes
     * btn_default_transparent_normal because a name that is a prefix of another sorts before it.
     */
    public static final int btn_default_pressed = 0x7f020003;

    public static final int btn_default_selected = 0x7f020004;

    public static final int btn_default_transparent = 0x7f020005;

    public static final int btn_default_transparent_normal = 0x7f020006;

    public static final int btn_del_rail = 0x7f020007;

    public static final int btn_go = 0x7f020008;

    public static final int btn_nr = 0x7f020009;

    public static final int btn_nr_auto = 0x7f02000a;

    public static final int btn_nr_stop_build = 0x7f02000b;

    public static final int btn_pause = 0x7f02000c;

    public static final int btn_play = 0x7f02000d;

    public static final int btn_prefs = 0x7f02000e;

    public static final int btn_tlg = 0x7f02000f;

    /**
     * building_0 through building_3 hold 0x7f020010 to 0x7f020013, so building_0 + n gives
     * building_n for n from 0 to 3. An n of 4 lands on call_serv_s (0x7f020014), an unrelated
     * constant, so any such arithmetic must keep n inside the range.
     */
    public static final int building_0 = 0x7f020010;

    public static final int building_1 = 0x7f020011;

    public static final int building_2 = 0x7f020012;

    public static final int building_3 = 0x7f020013;

    public static final int call_serv_s = 0x7f020014;

    public static final int crash = 0x7f020015;

    /**
     * The depo_ entries group as depo_a_, then depo_old_, then depo_v_, following 'a' < 'o' < 'v'
     * at the fifth character, rather than any pairing of their suffixes.
     */
    public static final int depo_a_d1 = 0x7f020016;

    public static final int depo_a_d2 = 0x7f020017;

    public static final int depo_a_l1 = 0x7f020018;

    public static final int depo_a_l2 = 0x7f020019;

    public static final int depo_old_0 = 0x7f02001a;

    public static final int depo_old_1 = 0x7f02001b;

    public static final int depo_v_d1 = 0x7f02001c;

    public static final int depo_v_d2 = 0x7f02001d;

    public static final int depo_v_l1 = 0x7f02001e;

    public static final int depo_v_l2 = 0x7f02001f;

    /**
     * e0m0 to e1m9 are twenty ids from 0x7f020020 to 0x7f020033, with no gap where e0m9 meets
     * e1m0. So e0m0 + 10 * x + y reaches the name exmy for x in 0..1 and y in 0..9. For example,
     * e1m3 = 0x7f020020 + 13 = 0x7f02002d.
     */
    public static final int e0m0 = 0x7f020020;

    public static final int e0m1 = 0x7f020021;

    public static final int e0m2 = 0x7f020022;

    public static final int e0m3 = 0x7f020023;

    public static final int e0m4 = 0x7f020024;

    public static final int e0m5 = 0x7f020025;

    public static final int e0m6 = 0x7f020026;

    public static final int e0m7 = 0x7f020027;

    public static final int e0m8 = 0x7f020028;

    public static final int e0m9 = 0x7f020029;

    public static final int e1m0 = 0x7f02002a;

    public static final int e1m1 = 0x7f02002b;

    public static final int e1m2 = 0x7f02002c;

    public static final int e1m3 = 0x7f02002d;

    public static final int e1m4 = 0x7f02002e;

    public static final int e1m5 = 0x7f02002f;

    public static final int e1m6 = 0x7f020030;

    public static final int e1m7 = 0x7f020031;

    public static final int e1m8 = 0x7f020032;

    public static final int e1m9 = 0x7f020033;

    /**
     * fire_0 to fire_2 are three consecutive values, 0x34 to 0x36 in the low byte, and gold
     * follows directly at 0x37.
     */
    public static final int fire_0 = 0x7f020034;

    public static final int fire_1 = 0x7f020035;

    public static final int fire_2 = 0x7f020036;

    public static final int gold = 0x7f020037;

    public static final int hand_pointer = 0x7f020038;

    public static final int icon1 = 0x7f020039;

    public static final int icon_new_version = 0x7f02003a;

    /**
     * india_state_0 to india_state_9 occupy 0x3b to 0x44 in the low byte, so india_state_0 + 9 =
     * 0x3b + 9 = 0x44, which is india_state_9.
     */
    public static final int india_state_0 = 0x7f02003b;

    public static final int india_state_1 = 0x7f02003c;

    public static final int india_state_2 = 0x7f02003d;

    public static final int india_state_3 = 0x7f02003e;

    public static final int india_state_4 = 0x7f02003f;

    public static final int india_state_5 = 0x7f020040;

    public static final int india_state_6 = 0x7f020041;

    public static final int india_state_7 = 0x7f020042;

    public static final int india_state_8 = 0x7f020043;

    public static final int india_state_9 = 0x7f020044;

    /**
     * The four meteor_ suffixes sort as lb, lt, rb, rt, so they are grouped by first letter rather
     * than by top or bottom.
     */
    public static final int meteor_lb = 0x7f020045;

    public static final int meteor_lt = 0x7f020046;

    public static final int meteor_rb = 0x7f020047;

    public static final int meteor_rt = 0x7f020048;

    public static final int my_dialog_background = 0x7f020049;

    /**
     * pig_0 to pig_2 sit at 0x4a to 0x4c. The next value, 0x4d, already belongs to planet_0.
     */
    public static final int pig_0 = 0x7f02004a;

    public static final int pig_1 = 0x7f02004b;

    public static final int pig_2 = 0x7f02004c;

    /**
     * planet_0 is 0x7f02004d, so planet_0 + 3 = 0x7f020050, which is planet_3, and planet_9 ends
     * the run at 0x56.
     */
    public static final int planet_0 = 0x7f02004d;

    public static final int planet_1 = 0x7f02004e;

    public static final int planet_2 = 0x7f02004f;

    public static final int planet_3 = 0x7f020050;

    public static final int planet_4 = 0x7f020051;

    public static final int planet_5 = 0x7f020052;

    public static final int planet_6 = 0x7f020053;

    public static final int planet_7 = 0x7f020054;

    public static final int planet_8 = 0x7f020055;

    public static final int planet_9 = 0x7f020056;

    /**
     * pointer precedes pointer0 and pointer1 because a shorter name that is a prefix of a longer
     * one sorts first.
     */
    public static final int pointer = 0x7f020057;

    public static final int pointer0 = 0x7f020058;

    public static final int pointer1 = 0x7f020059;

    /**
     * rail_0 to rail_5 (0x5a to 0x5f) belong to this drawable range. Their values share nothing
     * with the RailIds constants, whose upper half is 0x7f06, so an id from one table never equals
     * one from the other.
     */
    public static final int rail_0 = 0x7f02005a;

    public static final int rail_1 = 0x7f02005b;

    public static final int rail_2 = 0x7f02005c;

    public static final int rail_3 = 0x7f02005d;

    public static final int rail_4 = 0x7f02005e;

    public static final int rail_5 = 0x7f02005f;

    public static final int rec = 0x7f020060;

    /**
     * The saucer names carry no underscore before the digit, and saucer0 to saucer6 take 0x61 to
     * 0x67, seven frames in a row.
     */
    public static final int saucer0 = 0x7f020061;

    public static final int saucer1 = 0x7f020062;

    public static final int saucer2 = 0x7f020063;

    public static final int saucer3 = 0x7f020064;

    public static final int saucer4 = 0x7f020065;

    public static final int saucer5 = 0x7f020066;

    public static final int saucer6 = 0x7f020067;

    /**
     * The six sf_ names sort as blt, brt, flb, flt, frb, frt, so the b-prefixed pair comes before
     * the f-prefixed four.
     */
    public static final int sf_blt = 0x7f020068;

    public static final int sf_brt = 0x7f020069;

    public static final int sf_flb = 0x7f02006a;

    public static final int sf_flt = 0x7f02006b;

    public static final int sf_frb = 0x7f02006c;

    public static final int sf_frt = 0x7f02006d;

    public static final int telega_st = 0x7f02006e;

    public static final int telega_st2 = 0x7f02006f;

    public static final int tmp = 0x7f020070;

    /**
     * tr_10_01 (0x71) precedes tr_1_01 (0xab) because after "tr_1" the character '0' (0x30) sorts
     * before '_' (0x5F). The tr_ sets therefore run 10, 11, 12, 13, then 1 through 9, then tlg.
     * Set order by number cannot be reached by adding to tr_1_01.
     */
    public static final int tr_10_01 = 0x7f020071;

    public static final int tr_10_02 = 0x7f020072;

    public static final int tr_10_03 = 0x7f020073;

    public static final int tr_10_04 = 0x7f020074;

    public static final int tr_10_05 = 0x7f020075;

    public static final int tr_10_06 = 0x7f020076;

    public static final int tr_10_07 = 0x7f020077;

    public static final int tr_10_08 = 0x7f020078;

    public static final int tr_10_09 = 0x7f020079;

    public static final int tr_10_10 = 0x7f02007a;

    public static final int tr_10_11 = 0x7f02007b;

    public static final int tr_10_12 = 0x7f02007c;

    public static final int tr_10_13 = 0x7f02007d;

    public static final int tr_10_14 = 0x7f02007e;

    public static final int tr_10_15 = 0x7f02007f;

    public static final int tr_10_16 = 0x7f020080;

    public static final int tr_10_17 = 0x7f020081;

    public static final int tr_10_18 = 0x7f020082;

    public static final int tr_10_19 = 0x7f020083;

    /**
     * tr_11 has ten frames (0x84 to 0x8d), where tr_10 has nineteen. Frame counts differ per set:
     * 19 for tr_10, tr_12, tr_1 and tr_tlg, and 10 for every other tr_ set.
     */
    public static final int tr_11_01 = 0x7f020084;

    public static final int tr_11_02 = 0x7f020085;

    public static final int tr_11_03 = 0x7f020086;

    public static final int tr_11_04 = 0x7f020087;

    public static final int tr_11_05 = 0x7f020088;

    public static final int tr_11_06 = 0x7f020089;

    public static final int tr_11_07 = 0x7f02008a;

    public static final int tr_11_08 = 0x7f02008b;

    public static final int tr_11_09 = 0x7f02008c;

    public static final int tr_11_10 = 0x7f02008d;

    /**
     * tr_12_01 is 0x8e, so frame k is 0x8e + k - 1. For example, tr_12_19 = 0x8e + 18 = 0xa0.
     */
    public static final int tr_12_01 = 0x7f02008e;

    public static final int tr_12_02 = 0x7f02008f;

    public static final int tr_12_03 = 0x7f020090;

    public static final int tr_12_04 = 0x7f020091;

    public static final int tr_12_05 = 0x7f020092;

    public static final int tr_12_06 = 0x7f020093;

    public static final int tr_12_07 = 0x7f020094;

    public static final int tr_12_08 = 0x7f020095;

    public static final int tr_12_09 = 0x7f020096;

    public static final int tr_12_10 = 0x7f020097;

    public static final int tr_12_11 = 0x7f020098;

    public static final int tr_12_12 = 0x7f020099;

    public static final int tr_12_13 = 0x7f02009a;

    public static final int tr_12_14 = 0x7f02009b;

    public static final int tr_12_15 = 0x7f02009c;

    public static final int tr_12_16 = 0x7f02009d;

    public static final int tr_12_17 = 0x7f02009e;

    public static final int tr_12_18 = 0x7f02009f;

    public static final int tr_12_19 = 0x7f0200a0;

    public static final int tr_13_01 = 0x7f0200a1;

    public static final int tr_13_02 = 0x7f0200a2;

    public static final int tr_13_03 = 0x7f0200a3;

    public static final int tr_13_04 = 0x7f0200a4;

    public static final int tr_13_05 = 0x7f0200a5;

    public static final int tr_13_06 = 0x7f0200a6;

    public static final int tr_13_07 = 0x7f0200a7;

    public static final int tr_13_08 = 0x7f0200a8;

    public static final int tr_13_09 = 0x7f0200a9;

    public static final int tr_13_10 = 0x7f0200aa;

    /**
     * tr_1_01 is 0xab, and tr_1_19 = 0xab + 18 = 0xbd. The next value, 0xbe, starts tr_2.
     */
    public static final int tr_1_01 = 0x7f0200ab;

    public static final int tr_1_02 = 0x7f0200ac;

    public static final int tr_1_03 = 0x7f0200ad;

    public static final int tr_1_04 = 0x7f0200ae;

    public static final int tr_1_05 = 0x7f0200af;

    public static final int tr_1_06 = 0x7f0200b0;

    public static final int tr_1_07 = 0x7f0200b1;

    public static final int tr_1_08 = 0x7f0200b2;

    public static final int tr_1_09 = 0x7f0200b3;

    public static final int tr_1_10 = 0x7f0200b4;

    public static final int tr_1_11 = 0x7f0200b5;

    public static final int tr_1_12 = 0x7f0200b6;

    public static final int tr_1_13 = 0x7f0200b7;

    public static final int tr_1_14 = 0x7f0200b8;

    public static final int tr_1_15 = 0x7f0200b9;

    public static final int tr_1_16 = 0x7f0200ba;

    public static final int tr_1_17 = 0x7f0200bb;

    public static final int tr_1_18 = 0x7f0200bc;

    public static final int tr_1_19 = 0x7f0200bd;

    /**
     * tr_2 through tr_9 each hold ten frames back to back. Set n starts at 0xbe + 10 * (n - 2);
     * for example, tr_5_01 = 0xbe + 30 = 0xdc and tr_9_01 = 0xbe + 70 = 0x104.
     */
    public static final int tr_2_01 = 0x7f0200be;

    public static final int tr_2_02 = 0x7f0200bf;

    public static final int tr_2_03 = 0x7f0200c0;

    public static final int tr_2_04 = 0x7f0200c1;

    public static final int tr_2_05 = 0x7f0200c2;

    public static final int tr_2_06 = 0x7f0200c3;

    public static final int tr_2_07 = 0x7f0200c4;

    public static final int tr_2_08 = 0x7f0200c5;

    public static final int tr_2_09 = 0x7f0200c6;

    public static final int tr_2_10 = 0x7f0200c7;

    public static final int tr_3_01 = 0x7f0200c8;

    public static final int tr_3_02 = 0x7f0200c9;

    public static final int tr_3_03 = 0x7f0200ca;

    public static final int tr_3_04 = 0x7f0200cb;

    public static final int tr_3_05 = 0x7f0200cc;

    public static final int tr_3_06 = 0x7f0200cd;

    public static final int tr_3_07 = 0x7f0200ce;

    public static final int tr_3_08 = 0x7f0200cf;

    public static final int tr_3_09 = 0x7f0200d0;

    public static final int tr_3_10 = 0x7f0200d1;

    public static final int tr_4_01 = 0x7f0200d2;

    public static final int tr_4_02 = 0x7f0200d3;

    public static final int tr_4_03 = 0x7f0200d4;

    public static final int tr_4_04 = 0x7f0200d5;

    public static final int tr_4_05 = 0x7f0200d6;

    public static final int tr_4_06 = 0x7f0200d7;

    public static final int tr_4_07 = 0x7f0200d8;

    public static final int tr_4_08 = 0x7f0200d9;

    public static final int tr_4_09 = 0x7f0200da;

    public static final int tr_4_10 = 0x7f0200db;

    public static final int tr_5_01 = 0x7f0200dc;

    public static final int tr_5_02 = 0x7f0200dd;

    public static final int tr_5_03 = 0x7f0200de;

    public static final int tr_5_04 = 0x7f0200df;

    public static final int tr_5_05 = 0x7f0200e0;

    public static final int tr_5_06 = 0x7f0200e1;

    public static final int tr_5_07 = 0x7f0200e2;

    public static final int tr_5_08 = 0x7f0200e3;

    public static final int tr_5_09 = 0x7f0200e4;

    public static final int tr_5_10 = 0x7f0200e5;

    public static final int tr_6_01 = 0x7f0200e6;

    public static final int tr_6_02 = 0x7f0200e7;

    public static final int tr_6_03 = 0x7f0200e8;

    public static final int tr_6_04 = 0x7f0200e9;

    public static final int tr_6_05 = 0x7f0200ea;

    public static final int tr_6_06 = 0x7f0200eb;

    public static final int tr_6_07 = 0x7f0200ec;

    public static final int tr_6_08 = 0x7f0200ed;

    public static final int tr_6_09 = 0x7f0200ee;

    public static final int tr_6_10 = 0x7f0200ef;

    public static final int tr_7_01 = 0x7f0200f0;

    public static final int tr_7_02 = 0x7f0200f1;

    public static final int tr_7_03 = 0x7f0200f2;

    public static final int tr_7_04 = 0x7f0200f3;

    public static final int tr_7_05 = 0x7f0200f4;

    public static final int tr_7_06 = 0x7f0200f5;

    public static final int tr_7_07 = 0x7f0200f6;

    public static final int tr_7_08 = 0x7f0200f7;

    public static final int tr_7_09 = 0x7f0200f8;

    public static final int tr_7_10 = 0x7f0200f9;

    public static final int tr_8_01 = 0x7f0200fa;

    public static final int tr_8_02 = 0x7f0200fb;

    public static final int tr_8_03 = 0x7f0200fc;

    public static final int tr_8_04 = 0x7f0200fd;

    public static final int tr_8_05 = 0x7f0200fe;

    public static final int tr_8_06 = 0x7f0200ff;

    public static final int tr_8_07 = 0x7f020100;

    public static final int tr_8_08 = 0x7f020101;

    public static final int tr_8_09 = 0x7f020102;

    public static final int tr_8_10 = 0x7f020103;

    public static final int tr_9_01 = 0x7f020104;

    public static final int tr_9_02 = 0x7f020105;

    public static final int tr_9_03 = 0x7f020106;

    public static final int tr_9_04 = 0x7f020107;

    public static final int tr_9_05 = 0x7f020108;

    public static final int tr_9_06 = 0x7f020109;

    public static final int tr_9_07 = 0x7f02010a;

    public static final int tr_9_08 = 0x7f02010b;

    public static final int tr_9_09 = 0x7f02010c;

    public static final int tr_9_10 = 0x7f02010d;

    /**
     * tr_tlg follows tr_9 because 't' sorts after every digit. Its nineteen frames span 0x10e to
     * 0x120.
     */
    public static final int tr_tlg_01 = 0x7f02010e;

    public static final int tr_tlg_02 = 0x7f02010f;

    public static final int tr_tlg_03 = 0x7f020110;

    public static final int tr_tlg_04 = 0x7f020111;

    public static final int tr_tlg_05 = 0x7f020112;

    public static final int tr_tlg_06 = 0x7f020113;

    public static final int tr_tlg_07 = 0x7f020114;

    public static final int tr_tlg_08 = 0x7f020115;

    public static final int tr_tlg_09 = 0x7f020116;

    public static final int tr_tlg_10 = 0x7f020117;

    public static final int tr_tlg_11 = 0x7f020118;

    public static final int tr_tlg_12 = 0x7f020119;

    public static final int tr_tlg_13 = 0x7f02011a;

    public static final int tr_tlg_14 = 0x7f02011b;

    public static final int tr_tlg_15 = 0x7f02011c;

    public static final int tr_tlg_16 = 0x7f02011d;

    public static final int tr_tlg_17 = 0x7f02011e;

    public static final int tr_tlg_18 = 0x7f02011f;

    public static final int tr_tlg_19 = 0x7f020120;

    /**
     * Every tr_ name sorts before train_arrived because the third character '_' (0x5F) comes
     * before 'a' (0x61).
     */
    public static final int train_arrived = 0x7f020121;

    /**
     * train_ready_0 to train_ready_6 span 0x122 to 0x128, seven consecutive values.
     */
    public static final int train_ready_0 = 0x7f020122;

    public static final int train_ready_1 = 0x7f020123;

    public static final int train_ready_2 = 0x7f020124;

    public static final int train_ready_3 = 0x7f020125;

    public static final int train_ready_4 = 0x7f020126;

    public static final int train_ready_5 = 0x7f020127;

    public static final int train_ready_6 = 0x7f020128;

    public static final int wait = 0x7f020129;

    /**
     * wich sorts before all witch_ names because 'c' precedes 't' at the fourth character.
     */
    public static final int wich = 0x7f02012a;

    /**
     * witch_0_ precedes witch_0_0 as its prefix, and the digit-suffixed names come before
     * witch_0_a0 to witch_0_a3 because '0' sorts before 'a'.
     */
    public static final int witch_0_ = 0x7f02012b;

    public static final int witch_0_0 = 0x7f02012c;

    public static final int witch_0_1 = 0x7f02012d;

    public static final int witch_0_a0 = 0x7f02012e;

    public static final int witch_0_a1 = 0x7f02012f;

    public static final int witch_0_a2 = 0x7f020130;

    public static final int witch_0_a3 = 0x7f020131;

    /**
     * The witch_star_ names follow the witch_0_ ones because 's' sorts after '0'. witch_star_3
     * closes the table at base + 309, giving 310 constants in all.
     */
    public static final int witch_star_0 = 0x7f020132;

    public static final int witch_star_1 = 0x7f020133;

    public static final int witch_star_2 = 0x7f020134;

    public static final int witch_star_3 = 0x7f020135;
}
