/*
 * Supplies static data and no behaviour: 236 int constants whose values run from 0 to 62, and 128
 * int arrays with fixed contents. Each constant has a constant initializer, so the compiler copies
 * its value into every class that reads it, and a changed value reaches those classes only after
 * they are recompiled. The arrays are built once when the class is initialised. No constant names
 * the array it goes with, and the same value recurs under many names. So the array a constant is
 * paired with is settled where it is used, and a constant can only be used with arrays longer than
 * its value.
 */
package app.resources;

/** Attribute resource id arrays, and index constants into those arrays. */
public final class ResourceIds {
    /**
     * A value of 5 is a valid position only in arrays with at least 6 entries; the two-entry
     * attrArray6 or the four-entry attrArray10 would throw ArrayIndexOutOfBoundsException for it.
     */
    public static final int resIndex1 = 5;
    public static final int resIndex2 = 31;
    public static final int resIndex3 = 7;
    /**
     * An index of 14 needs at least 15 entries: attrArray1, with 29, accepts it, while
     * attrArray11, with 8, does not.
     */
    public static final int resIndex4 = 14;
    /**
     * The first constant above 47. A value of 48 is in range only for arrays of 49 or more
     * entries, and just six arrays here are that long: attrArray18, 35, 36, 38, 60 and 118. With
     * any shorter array, such as the 29-entry attrArray1, reading index 48 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int resIndex5 = 48;
    public static final int resIndex6 = 6;
    public static final int resIndex7 = 32;
    /**
     * Zero is the first position and is in range for every array except the empty attrArray4.
     * resIndex8, resIndex14, resIndex20 and resIndex21 all hold 0, so constants with equal values
     * pick the same position in whatever array each is used with, and the value alone cannot tell
     * them apart.
     */
    public static final int resIndex8 = 0;
    public static final int resIndex9 = 8;
    public static final int resIndex10 = 49;
    public static final int resIndex11 = 33;
    public static final int resIndex12 = 1;
    public static final int resIndex13 = 9;
    public static final int resIndex14 = 0;
    public static final int resIndex15 = 50;
    public static final int resIndex16 = 34;
    public static final int resIndex17 = 2;
    public static final int resIndex18 = 51;
    public static final int resIndex19 = 35;
    public static final int resIndex20 = 0;
    public static final int resIndex21 = 0;
    public static final int resIndex22 = 52;
    public static final int resIndex23 = 36;
    public static final int resIndex24 = 1;
    public static final int resIndex25 = 0;
    public static final int resIndex26 = 1;
    /**
     * 55 fits only the six arrays longer than 48 entries; in attrArray118, whose 63 entries run
     * from index 0 to 62, it selects the 56th value.
     */
    public static final int resIndex27 = 55;
    public static final int resIndex28 = 0;
    public static final int resIndex29 = 37;
    public static final int resIndex30 = 2;
    public static final int resIndex31 = 2;
    public static final int resIndex32 = 56;
    public static final int resIndex33 = 1;
    public static final int resIndex34 = 39;
    public static final int resIndex35 = 3;
    public static final int resIndex36 = 3;
    public static final int resIndex37 = 57;
    public static final int resIndex38 = 2;
    public static final int resIndex39 = 40;
    public static final int resIndex40 = 4;
    public static final int resIndex41 = 0;
    public static final int resIndex42 = 4;
    public static final int resIndex43 = 58;
    public static final int resIndex44 = 3;
    public static final int resIndex45 = 41;
    public static final int resIndex46 = 5;
    public static final int resIndex47 = 1;
    public static final int resIndex48 = 5;
    public static final int resIndex49 = 59;
    public static final int resIndex50 = 4;
    public static final int resIndex51 = 6;
    public static final int resIndex52 = 2;
    public static final int resIndex53 = 6;
    public static final int resIndex54 = 60;
    public static final int resIndex55 = 5;
    public static final int resIndex56 = 0;
    public static final int resIndex57 = 7;
    public static final int resIndex58 = 3;
    public static final int resIndex59 = 7;
    public static final int resIndex60 = 61;
    public static final int resIndex61 = 6;
    public static final int resIndex62 = 1;
    public static final int resIndex63 = 8;
    public static final int resIndex64 = 4;
    public static final int resIndex65 = 8;
    /**
     * 62 is the largest value among the constants. It is exactly the last valid index of
     * attrArray118, which has 63 entries, while attrArray60 (76), attrArray36 (115), attrArray38
     * (122), attrArray35 (124) and attrArray18 (125) hold it with positions to spare.
     */
    public static final int resIndex66 = 62;
    public static final int resIndex67 = 7;
    public static final int resIndex68 = 2;
    public static final int resIndex69 = 9;
    public static final int resIndex70 = 5;
    public static final int resIndex71 = 9;
    public static final int resIndex72 = 8;
    public static final int resIndex73 = 3;
    public static final int resIndex74 = 6;
    public static final int resIndex75 = 10;
    public static final int resIndex76 = 0;
    public static final int resIndex77 = 9;
    public static final int resIndex78 = 4;
    public static final int resIndex79 = 7;
    public static final int resIndex80 = 11;
    /**
     * A value of 1 is already out of range for the fifteen single-entry arrays (attrArray2, 3, 24,
     * 46, 67, 79, 93, 95, 99, 100, 110, 111, 113, 117 and 127), whose only valid index is 0, and
     * for the empty attrArray4.
     */
    public static final int resIndex81 = 1;
    public static final int resIndex82 = 10;
    public static final int resIndex83 = 5;
    public static final int resIndex84 = 0;
    public static final int resIndex85 = 8;
    public static final int resIndex86 = 12;
    public static final int resIndex87 = 2;
    public static final int resIndex88 = 11;
    public static final int resIndex89 = 6;
    public static final int resIndex90 = 1;
    public static final int resIndex91 = 9;
    public static final int resIndex92 = 13;
    /**
     * Values in this stretch climb by one from name to name with zeros and small values between
     * them, so a constant's neighbours give no hint of its own value or of its array.
     */
    public static final int resIndex93 = 14;
    public static final int resIndex94 = 0;
    public static final int resIndex95 = 15;
    public static final int resIndex96 = 0;
    public static final int resIndex97 = 1;
    public static final int resIndex98 = 16;
    public static final int resIndex99 = 0;
    public static final int resIndex100 = 1;
    public static final int resIndex101 = 0;
    public static final int resIndex102 = 17;
    public static final int resIndex103 = 1;
    public static final int resIndex104 = 0;
    public static final int resIndex105 = 0;
    public static final int resIndex106 = 18;
    public static final int resIndex107 = 2;
    public static final int resIndex108 = 0;
    public static final int resIndex109 = 0;
    public static final int resIndex110 = 1;
    public static final int resIndex111 = 1;
    public static final int resIndex112 = 19;
    public static final int resIndex113 = 3;
    public static final int resIndex114 = 1;
    public static final int resIndex115 = 1;
    public static final int resIndex116 = 2;
    public static final int resIndex117 = 20;
    public static final int resIndex118 = 4;
    public static final int resIndex119 = 2;
    public static final int resIndex120 = 2;
    public static final int resIndex121 = 0;
    public static final int resIndex122 = 3;
    public static final int resIndex123 = 21;
    public static final int resIndex124 = 5;
    public static final int resIndex125 = 3;
    public static final int resIndex126 = 1;
    public static final int resIndex127 = 4;
    public static final int resIndex128 = 22;
    public static final int resIndex129 = 6;
    public static final int resIndex130 = 4;
    public static final int resIndex131 = 2;
    public static final int resIndex132 = 5;
    public static final int resIndex133 = 23;
    public static final int resIndex134 = 7;
    public static final int resIndex135 = 0;
    public static final int resIndex136 = 5;
    public static final int resIndex137 = 6;
    public static final int resIndex138 = 24;
    public static final int resIndex139 = 8;
    public static final int resIndex140 = 1;
    public static final int resIndex141 = 6;
    public static final int resIndex142 = 0;
    public static final int resIndex143 = 7;
    public static final int resIndex144 = 25;
    public static final int resIndex145 = 9;
    public static final int resIndex146 = 7;
    public static final int resIndex147 = 1;
    public static final int resIndex148 = 26;
    public static final int resIndex149 = 10;
    public static final int resIndex150 = 8;
    public static final int resIndex151 = 2;
    public static final int resIndex152 = 27;
    public static final int resIndex153 = 11;
    public static final int resIndex154 = 9;
    public static final int resIndex155 = 28;
    public static final int resIndex156 = 12;
    public static final int resIndex157 = 10;
    public static final int resIndex158 = 29;
    public static final int resIndex159 = 13;
    public static final int resIndex160 = 11;
    /**
     * Another 0; with an empty array such as attrArray4 even this smallest index fails.
     */
    public static final int resIndex161 = 0;
    public static final int resIndex162 = 30;
    public static final int resIndex163 = 14;
    public static final int resIndex164 = 12;
    public static final int resIndex165 = 31;
    public static final int resIndex166 = 15;
    public static final int resIndex167 = 13;
    public static final int resIndex168 = 32;
    public static final int resIndex169 = 16;
    public static final int resIndex170 = 14;
    public static final int resIndex171 = 33;
    public static final int resIndex172 = 17;
    public static final int resIndex173 = 15;
    public static final int resIndex174 = 34;
    public static final int resIndex175 = 0;
    public static final int resIndex176 = 18;
    public static final int resIndex177 = 16;
    public static final int resIndex178 = 35;
    public static final int resIndex179 = 1;
    public static final int resIndex180 = 19;
    /**
     * resIndex180 and resIndex181 both hold 19, so adjacent names do not imply distinct positions.
     */
    public static final int resIndex181 = 19;
    public static final int resIndex182 = 0;
    public static final int resIndex183 = 36;
    public static final int resIndex184 = 20;
    public static final int resIndex185 = 20;
    public static final int resIndex186 = 1;
    public static final int resIndex187 = 37;
    public static final int resIndex188 = 21;
    public static final int resIndex189 = 0;
    public static final int resIndex190 = 2;
    public static final int resIndex191 = 38;
    public static final int resIndex192 = 22;
    public static final int resIndex193 = 1;
    public static final int resIndex194 = 0;
    public static final int resIndex195 = 3;
    public static final int resIndex196 = 39;
    public static final int resIndex197 = 23;
    public static final int resIndex198 = 1;
    public static final int resIndex199 = 4;
    public static final int resIndex200 = 40;
    public static final int resIndex201 = 24;
    public static final int resIndex202 = 2;
    public static final int resIndex203 = 5;
    public static final int resIndex204 = 41;
    public static final int resIndex205 = 25;
    public static final int resIndex206 = 0;
    public static final int resIndex207 = 6;
    public static final int resIndex208 = 42;
    public static final int resIndex209 = 0;
    public static final int resIndex210 = 26;
    public static final int resIndex211 = 1;
    public static final int resIndex212 = 7;
    public static final int resIndex213 = 43;
    public static final int resIndex214 = 1;
    public static final int resIndex215 = 27;
    public static final int resIndex216 = 0;
    public static final int resIndex217 = 2;
    public static final int resIndex218 = 8;
    public static final int resIndex219 = 44;
    public static final int resIndex220 = 2;
    public static final int resIndex221 = 28;
    public static final int resIndex222 = 1;
    public static final int resIndex223 = 3;
    public static final int resIndex224 = 9;
    public static final int resIndex225 = 45;
    public static final int resIndex226 = 3;
    public static final int resIndex227 = 29;
    public static final int resIndex228 = 4;
    public static final int resIndex229 = 10;
    public static final int resIndex230 = 46;
    public static final int resIndex231 = 4;
    public static final int resIndex232 = 30;
    /**
     * 6 is valid for arrays of 7 or more entries, for example attrArray16 or attrArray19, but not
     * for the six-entry attrArray5 or attrArray8.
     */
    public static final int resIndex233 = 6;
    public static final int resIndex234 = 0;
    public static final int resIndex235 = 12;
    /**
     * 47 needs at least 48 entries. Only the six longest arrays qualify, because the next longest,
     * attrArray26, has 42.
     */
    public static final int resIndex236 = 47;
    /**
     * The arrays are not compile-time constants: each is created once during class initialisation,
     * and every read of the field returns that same object. This one has 29 entries in ascending
     * order, so valid indexes are 0 to 28; index 5 yields 2130903299 and index 28 yields
     * 2130904036.
     */
    public static final int[] attrArray1 = new int[] {
        2130903109, 2130903116, 2130903117, 2130903297, 2130903298, 2130903299, 2130903300, 2130903301, 2130903302, 2130903340, 2130903365,
        2130903366, 2130903392, 2130903484, 2130903491, 2130903497, 2130903498, 2130903501, 2130903521, 2130903541, 2130903659, 2130903734,
        2130903785, 2130903804, 2130903805, 2130903912, 2130903915, 2130904026, 2130904036
    };
    /**
     * One entry, so 0 is its only valid index. The same value 16842931 also opens attrArray40 and
     * attrArray62.
     */
    public static final int[] attrArray2 = new int[] {
        16842931
    };
    /**
     * Single entry 16843071, which is also the first value of attrArray25.
     */
    public static final int[] attrArray3 = new int[] {
        16843071
    };
    /**
     * Length 0: every index, 0 included, throws ArrayIndexOutOfBoundsException, and a loop over it
     * runs zero times, yet the field still refers to a real array and not null.
     */
    public static final int[] attrArray4 = new int[0];
    /**
     * Its first two values, 2130903109 and 2130903116, are also the first two of attrArray1, but
     * index 2 differs (2130903245 here against 2130903117 there). From that point on, positions in
     * the two arrays no longer line up.
     */
    public static final int[] attrArray5 = new int[] {
        2130903109, 2130903116, 2130903245, 2130903484, 2130903915, 2130904036
    };
    /**
     * Two entries: index 0 gives 2130903415 and index 1 gives 2130903527.
     */
    public static final int[] attrArray6 = new int[] {
        2130903415, 2130903527
    };
    /**
     * Eight entries: index 0 holds the smaller value 16842994, and indexes 1 to 7 hold the larger
     * values from 2130903166 upward.
     */
    public static final int[] attrArray7 = new int[] {
        16842994, 2130903166, 2130903167, 2130903648, 2130903649, 2130903730, 2130903866, 2130903868
    };
    /**
     * Holds the same six values in the same order as attrArray109. The two are separate array
     * objects, so attrArray8 == attrArray109 is false while Arrays.equals reports them equal.
     */
    public static final int[] attrArray8 = new int[] {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Its second value, 16843161, is also the first value of attrArray10 and the only value of
     * attrArray110, so the same value sits at index 1 here and at index 0 in those two.
     */
    public static final int[] attrArray9 = new int[] {
        16842960, 16843161
    };
    public static final int[] attrArray10 = new int[] {
        16843161, 16843849, 16843850, 16843851
    };
    /**
     * Eight entries, so indexes 0 to 7; index 3 holds 2130903392, which also appears in
     * attrArray21, 22, 43, 45 and 68 at other positions.
     */
    public static final int[] attrArray11 = new int[] {
        16842964, 16843919, 16844096, 2130903392, 2130903416, 2130903638, 2130903639, 2130903906
    };
    public static final int[] attrArray12 = new int[] {
        2130903900, 2130903901, 2130903903, 2130903904
    };
    public static final int[] attrArray13 = new int[] {
        2130903635, 2130903636
    };
    public static final int[] attrArray14 = new int[] {
        16843033, 2130903891, 2130904024, 2130904025
    };
    public static final int[] attrArray15 = new int[] {
        16843074, 2130904020, 2130904021, 2130904022
    };
    public static final int[] attrArray16 = new int[] {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * 21 entries, indexes 0 to 20. The four values that end attrArray116 (2130903463, 2130903472,
     * 2130903962, 2130903996) sit here at indexes 15, 16, 19 and 20.
     */
    public static final int[] attrArray17 = new int[] {
        16842804, 2130903103, 2130903104, 2130903105, 2130903106, 2130903107, 2130903374, 2130903375, 2130903376, 2130903377, 2130903379,
        2130903380, 2130903381, 2130903382, 2130903441, 2130903463, 2130903472, 2130903565, 2130903641, 2130903962, 2130903996
    };
    /**
     * The longest array, with 125 entries (indexes 0 to 124). Counting eleven values per row after
     * the first, index 48 yields 2130903253 and index 62 yields 2130903367.
     */
    public static final int[] attrArray18 = new int[] {
        16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050,
        2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
        2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903077,
        2130903080, 2130903081, 2130903082, 2130903083, 2130903102, 2130903142, 2130903159, 2130903160, 2130903161, 2130903162, 2130903163,
        2130903169, 2130903170, 2130903193, 2130903202, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259,
        2130903266, 2130903267, 2130903274, 2130903312, 2130903356, 2130903361, 2130903362, 2130903367, 2130903369, 2130903384, 2130903385,
        2130903388, 2130903389, 2130903391, 2130903497, 2130903515, 2130903644, 2130903645, 2130903646, 2130903647, 2130903650, 2130903651,
        2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903760, 2130903761, 2130903762, 2130903784,
        2130903786, 2130903812, 2130903814, 2130903815, 2130903816, 2130903839, 2130903844, 2130903846, 2130903847, 2130903879, 2130903880,
        2130903927, 2130903973, 2130903975, 2130903976, 2130903977, 2130903979, 2130903980, 2130903981, 2130903982, 2130903990, 2130903991,
        2130904038, 2130904039, 2130904040, 2130904041, 2130904073, 2130904088, 2130904089, 2130904090, 2130904091, 2130904092, 2130904093,
        2130904094, 2130904095, 2130904096, 2130904097
    };
    public static final int[] attrArray19 = new int[] {
        2130903110, 2130903120, 2130903122, 2130903499, 2130903692, 2130903740, 2130904072
    };
    public static final int[] attrArray20 = new int[] {
        16843065, 2130903489, 2130903522, 2130903703, 2130903858, 2130903860, 2130904048, 2130904051, 2130904053
    };
    /**
     * Eleven entries. Its last three values, 2130903754, 2130903756 and 2130903757 at indexes 8 to
     * 10, form the whole of attrArray54 at indexes 0 to 2.
     */
    public static final int[] attrArray21 = new int[] {
        2130903118, 2130903392, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903492, 2130903754, 2130903756, 2130903757
    };
    /**
     * Twelve entries; like attrArray21 it starts with 2130903118 and 2130903392, and the two
     * arrays diverge from index 2.
     */
    public static final int[] attrArray22 = new int[] {
        2130903118, 2130903392, 2130903533, 2130903536, 2130903538, 2130903539, 2130903542, 2130903554, 2130903555, 2130903556, 2130903564,
        2130903699
    };
    /**
     * Thirteen entries, ending with 2130903851 and 2130903854 at indexes 11 and 12, the same pair
     * that makes up attrArray75 at indexes 0 and 1.
     */
    public static final int[] attrArray23 = new int[] {
        16843840, 2130903118, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903135, 2130903136, 2130903137, 2130903478,
        2130903851, 2130903854
    };
    public static final int[] attrArray24 = new int[] {
        2130903087
    };
    /**
     * Thirteen entries. 2130903306 sits at index 10 here but at index 3 in attrArray103, which
     * also holds 2130903305 and 2130903308, values this array skips, so an index for one array
     * cannot be reused for the other.
     */
    public static final int[] attrArray25 = new int[] {
        16843071, 16843072, 2130903173, 2130903174, 2130903175, 2130903177, 2130903178, 2130903179, 2130903303, 2130903304, 2130903306,
        2130903307, 2130903309
    };
    /**
     * 42 entries, indexes 0 to 41, the longest array after the six that exceed 48 entries.
     */
    public static final int[] attrArray26 = new int[] {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903196, 2130903197, 2130903200, 2130903201, 2130903203,
        2130903204, 2130903205, 2130903207, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903218, 2130903219,
        2130903220, 2130903222, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903405, 2130903490,
        2130903502, 2130903507, 2130903827, 2130903851, 2130903854, 2130903862, 2130903992, 2130904001
    };
    public static final int[] attrArray27 = new int[] {
        2130903195, 2130903214, 2130903215, 2130903216, 2130903848, 2130903869, 2130903871
    };
    public static final int[] attrArray28 = new int[] {
        2130903523, 2130903525, 2130903526
    };
    public static final int[] attrArray29 = new int[] {
        2130903234, 2130903237
    };
    public static final int[] attrArray30 = new int[] {
        2130903235, 2130903684, 2130903849
    };
    public static final int[] attrArray31 = new int[] {
        2130903249, 2130903250, 2130903310, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903424, 2130903695,
        2130903834, 2130903836, 2130903907, 2130904026, 2130904027, 2130904037
    };
    public static final int[] attrArray32 = new int[] {
        2130903573, 2130903574
    };
    public static final int[] attrArray33 = new int[] {
        16843173, 16843551, 16844359, 2130903088, 2130903561
    };
    public static final int[] attrArray34 = new int[] {
        16843015, 2130903164, 2130903171, 2130903172
    };
    /**
     * 124 entries. It shares most values with attrArray36 and attrArray38 but not their positions:
     * index 48 is 2130903455 here, 2130903454 in attrArray36 and 2130903451 in attrArray38.
     */
    public static final int[] attrArray35 = new int[] {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
        16843840, 2130903092, 2130903093, 2130903124, 2130903125, 2130903126, 2130903191, 2130903292, 2130903293, 2130903373, 2130903443,
        2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903454,
        2130903455, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903480, 2130903575, 2130903576, 2130903577, 2130903578,
        2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589,
        2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600,
        2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611,
        2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903622, 2130903623,
        2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903633, 2130903637, 2130903724, 2130903725,
        2130903768, 2130903776, 2130903782, 2130903806, 2130903807, 2130903808, 2130904056, 2130904058, 2130904060, 2130904078
    };
    /**
     * 115 entries, indexes 0 to 114. It holds 2130903226 to 2130903230 and 2130903567, which the
     * neighbouring long arrays attrArray35 and attrArray38 lack, and this shifts its later
     * positions.
     */
    public static final int[] attrArray36 = new int[] {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001,
        16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903124,
        2130903125, 2130903126, 2130903191, 2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903289, 2130903292, 2130903293,
        2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453,
        2130903454, 2130903455, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903480, 2130903567, 2130903575, 2130903576,
        2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587,
        2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598,
        2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609,
        2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620,
        2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903633, 2130903634,
        2130903637
    };
    public static final int[] attrArray37 = new int[] {
        2130903295, 2130903781
    };
    /**
     * 122 entries. Compared with attrArray35 it adds 16843189 and 16843190 near the front, so from
     * index 13 on its values sit at different positions.
     */
    public static final int[] attrArray38 = new int[] {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
        16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
        16843702, 16843770, 16843840, 2130903092, 2130903093, 2130903124, 2130903125, 2130903126, 2130903191, 2130903288, 2130903292,
        2130903293, 2130903355, 2130903373, 2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450,
        2130903451, 2130903452, 2130903453, 2130903454, 2130903455, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903480,
        2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585,
        2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903594, 2130903595, 2130903596, 2130903597,
        2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608,
        2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903617, 2130903618, 2130903619, 2130903620,
        2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903633, 2130903637,
        2130903724, 2130903725, 2130903768, 2130903776, 2130903782, 2130903808, 2130904058, 2130904060
    };
    public static final int[] attrArray39 = new int[] {
        2130903560, 2130903905
    };
    public static final int[] attrArray40 = new int[] {
        16842931, 2130903570, 2130903571, 2130903572, 2130903621, 2130903631, 2130903632
    };
    public static final int[] attrArray41 = new int[] {
        2130903100, 2130903334, 2130903335, 2130903336, 2130903337, 2130903338, 2130903339, 2130903341, 2130903342, 2130903343, 2130903700
    };
    public static final int[] attrArray42 = new int[] {
        2130903098, 2130903099, 2130903123, 2130903252, 2130903378, 2130903477, 2130903878, 2130904008
    };
    public static final int[] attrArray43 = new int[] {
        2130903248, 2130903392, 2130903425, 2130903490, 2130903862, 2130903867
    };
    public static final int[] attrArray44 = new int[] {
        2130903127, 2130903128
    };
    public static final int[] attrArray45 = new int[] {
        16842766, 2130903118, 2130903119, 2130903141, 2130903392, 2130903405, 2130903432, 2130903433, 2130903490, 2130903500, 2130903694,
        2130903802, 2130903827, 2130903851, 2130903854, 2130903862, 2130904068
    };
    /**
     * Single value 2130903127, which is index 0 of the two-entry attrArray44.
     */
    public static final int[] attrArray46 = new int[] {
        2130903127
    };
    public static final int[] attrArray47 = new int[] {
        2130903550, 2130903642
    };
    /**
     * Seven consecutive values from 2130903464 to 2130903470, so index i holds 2130903464 + i for
     * i from 0 to 6.
     */
    public static final int[] attrArray48 = new int[] {
        2130903464, 2130903465, 2130903466, 2130903467, 2130903468, 2130903469, 2130903470
    };
    public static final int[] attrArray49 = new int[] {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130903462, 2130903471, 2130903472, 2130903473, 2130904065
    };
    public static final int[] attrArray50 = new int[] {
        16843017, 16843264, 2130903474
    };
    public static final int[] attrArray51 = new int[] {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };
    public static final int[] attrArray52 = new int[] {
        16843173, 16844052
    };
    public static final int[] attrArray53 = new int[] {
        2130903090, 2130903138, 2130903158, 2130903311, 2130903331, 2130903516, 2130903517, 2130903518, 2130903519, 2130903752, 2130903829,
        2130903830, 2130903831, 2130904080
    };
    /**
     * Three entries, the same values as indexes 8 to 10 of attrArray21 but at indexes 0 to 2.
     */
    public static final int[] attrArray54 = new int[] {
        2130903754, 2130903756, 2130903757
    };
    public static final int[] attrArray55 = new int[] {
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903333,
        2130903476, 2130903724, 2130903726, 2130904056, 2130904058, 2130904060
    };
    /**
     * 21 entries. It matches attrArray58 up to index 15, then runs 2130904082 to 2130904086, while
     * attrArray58 runs 2130904081 to 2130904085. Index 16 is therefore 2130904082 here and
     * 2130904081 there.
     */
    public static final int[] attrArray56 = new int[] {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903333, 2130903476,
        2130903724, 2130903726, 2130904058, 2130904060, 2130904082, 2130904083, 2130904084, 2130904085, 2130904086
    };
    public static final int[] attrArray57 = new int[] {
        2130903333, 2130903373, 2130903476, 2130903558, 2130903726, 2130903768, 2130903770, 2130903771, 2130903772, 2130903773, 2130903872,
        2130904058
    };
    public static final int[] attrArray58 = new int[] {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903333, 2130903476,
        2130903724, 2130903726, 2130904058, 2130904060, 2130904081, 2130904082, 2130904083, 2130904084, 2130904085
    };
    public static final int[] attrArray59 = new int[] {
        2130903476, 2130903726, 2130903727, 2130903728, 2130903742, 2130903744, 2130903745, 2130904062, 2130904063, 2130904064, 2130904075,
        2130904076, 2130904077
    };
    /**
     * 76 entries, indexes 0 to 75; index 48 yields 2130903607 and index 62 yields 2130903623.
     */
    public static final int[] attrArray60 = new int[] {
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903124, 2130903125, 2130903126,
        2130903191, 2130903292, 2130903293, 2130903480, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581,
        2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592,
        2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603,
        2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615,
        2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627,
        2130903628, 2130903629, 2130903630, 2130903633, 2130903637, 2130903693, 2130903697, 2130903702, 2130903706
    };
    public static final int[] attrArray61 = new int[] {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130903366, 2130903368, 2130903698, 2130903861
    };
    public static final int[] attrArray62 = new int[] {
        16842931, 16842996, 16842997, 16843137
    };
    public static final int[] attrArray63 = new int[] {
        2130903520, 2130903524
    };
    public static final int[] attrArray64 = new int[] {
        16843436, 16843437
    };
    public static final int[] attrArray65 = new int[] {
        2130903111, 2130903112, 2130903113, 2130903114
    };
    public static final int[] attrArray66 = new int[] {
        2130903661, 2130903662, 2130903663, 2130903664, 2130903665
    };
    public static final int[] attrArray67 = new int[] {
        16843296
    };
    public static final int[] attrArray68 = new int[] {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903118, 2130903119, 2130903319, 2130903392, 2130903501, 2130903503,
        2130903504, 2130903505, 2130903508, 2130903509, 2130903827, 2130903851, 2130903854, 2130903908, 2130903909
    };
    public static final int[] attrArray69 = new int[] {
        2130903194, 2130903848, 2130903871
    };
    public static final int[] attrArray70 = new int[] {
        16843277, 2130903344, 2130903345, 2130903346, 2130903347, 2130903739, 2130903813, 2130904098, 2130904099, 2130904100
    };
    public static final int[] attrArray71 = new int[] {
        16843191, 16843192, 16843193, 16843194, 2130903534, 2130903543, 2130903544, 2130903551, 2130903552, 2130903556
    };
    public static final int[] attrArray72 = new int[] {
        16843237, 2130903176, 2130903196, 2130903198, 2130903199, 2130903200, 2130903827, 2130903851, 2130903854, 2130903902, 2130903908,
        2130903909
    };
    /**
     * Same two values in the same order as attrArray74, as separate objects. 2130904069 is at
     * index 1 here but at index 0 of attrArray113.
     */
    public static final int[] attrArray73 = new int[] {
        2130903171, 2130904069
    };
    public static final int[] attrArray74 = new int[] {
        2130903171, 2130904069
    };
    public static final int[] attrArray75 = new int[] {
        2130903851, 2130903854
    };
    /**
     * Three entries that differ from attrArray77 only at index 0 (16843958 here, 16842804 there);
     * indexes 1 and 2 match.
     */
    public static final int[] attrArray76 = new int[] {
        16843958, 16844159, 2130903641
    };
    public static final int[] attrArray77 = new int[] {
        16842804, 16844159, 2130903641
    };
    public static final int[] attrArray78 = new int[] {
        2130903236, 2130903559
    };
    public static final int[] attrArray79 = new int[] {
        2130903733
    };
    public static final int[] attrArray80 = new int[] {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 entries, indexes 0 to 22: thirteen smaller values at indexes 0 to 12, followed by ten
     * larger ones.
     */
    public static final int[] attrArray81 = new int[] {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375,
        2130903055, 2130903073, 2130903075, 2130903089, 2130903296, 2130903508, 2130903509, 2130903741, 2130903859, 2130904043
    };
    public static final int[] attrArray82 = new int[] {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903801, 2130903910
    };
    public static final int[] attrArray83 = new int[] {
        2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712
    };
    public static final int[] attrArray84 = new int[] {
        2130903092, 2130903093, 2130903373, 2130903723, 2130903725, 2130903768, 2130903806, 2130903807, 2130903808, 2130904058
    };
    public static final int[] attrArray85 = new int[] {
        2130903743, 2130903746
    };
    public static final int[] attrArray86 = new int[] {
        2130903096, 2130903332, 2130903567, 2130903713, 2130903724, 2130903863
    };
    public static final int[] attrArray87 = new int[] {
        2130903348, 2130903568
    };
    public static final int[] attrArray88 = new int[] {
        2130903959, 2130903960, 2130903961
    };
    public static final int[] attrArray89 = new int[] {
        16842964, 16842973, 16843039, 2130903392, 2130903483, 2130903533, 2130903535, 2130903537, 2130903538, 2130903539, 2130903540,
        2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903553, 2130903556, 2130903699, 2130903851,
        2130903854
    };
    public static final int[] attrArray90 = new int[] {
        2130903233, 2130903958
    };
    /**
     * Nineteen entries, indexes 0 to 18, the last three being 2130904044 to 2130904046.
     */
    public static final int[] attrArray91 = new int[] {
        2130903101, 2130903370, 2130903371, 2130903372, 2130903640, 2130903689, 2130903696, 2130903729, 2130903737, 2130903748, 2130903828,
        2130903886, 2130903887, 2130903888, 2130903889, 2130903890, 2130904044, 2130904045, 2130904046
    };
    public static final int[] attrArray92 = new int[] {
        16843126, 16843465, 2130903751
    };
    public static final int[] attrArray93 = new int[] {
        2130903899
    };
    public static final int[] attrArray94 = new int[] {
        16842972, 16843551, 2130903609, 2130903724, 2130904078
    };
    public static final int[] attrArray95 = new int[] {
        2130903684
    };
    public static final int[] attrArray96 = new int[] {
        2130903704, 2130904071
    };
    public static final int[] attrArray97 = new int[] {
        2130903753, 2130903759
    };
    public static final int[] attrArray98 = new int[] {
        16842948, 16842987, 16842993, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903569, 2130903826, 2130903877,
        2130903892
    };
    public static final int[] attrArray99 = new int[] {
        2130903529
    };
    public static final int[] attrArray100 = new int[] {
        2130903134
    };
    /**
     * Seventeen entries; index 2 holds 16843296, the single value of attrArray67.
     */
    public static final int[] attrArray101 = new int[] {
        16842970, 16843039, 16843296, 16843364, 2130903238, 2130903287, 2130903349, 2130903479, 2130903510, 2130903566, 2130903809,
        2130903810, 2130903837, 2130903838, 2130903911, 2130903919, 2130904079
    };
    public static final int[] attrArray102 = new int[] {
        2130903314, 2130903315, 2130903316, 2130903317, 2130903318, 2130903320, 2130903321, 2130903322, 2130903323, 2130903324
    };
    public static final int[] attrArray103 = new int[] {
        2130903303, 2130903304, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903851, 2130903854, 2130903908, 2130903909
    };
    /**
     * 22 entries, indexes 0 to 21.
     */
    public static final int[] attrArray104 = new int[] {
        16842766, 16842788, 16843078, 16843486, 16843487, 2130903481, 2130903482, 2130903562, 2130903563, 2130904009, 2130904010, 2130904011,
        2130904012, 2130904013, 2130904017, 2130904018, 2130904019, 2130904023, 2130904048, 2130904049, 2130904050, 2130904052
    };
    public static final int[] attrArray105 = new int[] {
        2130903874, 2130903875, 2130903876
    };
    public static final int[] attrArray106 = new int[] {
        16843039, 2130903074, 2130903094, 2130903115, 2130903118, 2130903119, 2130903392, 2130903690
    };
    public static final int[] attrArray107 = new int[] {
        16842930, 16843126, 16843131, 16843362, 2130903785
    };
    public static final int[] attrArray108 = new int[] {
        16842960, 2130903294
    };
    /**
     * Same contents as attrArray8; for example index 4 gives 16843532 in both.
     */
    public static final int[] attrArray109 = new int[] {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] attrArray110 = new int[] {
        16843161
    };
    public static final int[] attrArray111 = new int[] {
        2130903350
    };
    public static final int[] attrArray112 = new int[] {
        16843044, 16843045, 16843074, 2130903865, 2130903885, 2130903923, 2130903924, 2130903928, 2130904014, 2130904015, 2130904016,
        2130904047, 2130904054, 2130904055
    };
    public static final int[] attrArray113 = new int[] {
        2130904069
    };
    public static final int[] attrArray114 = new int[] {
        16842754, 16842994, 16843087
    };
    /**
     * 26 entries that run upward from 2130903931 but skip 2130903954. Up to index 22 a value is
     * 2130903931 plus its index; from index 23 on it is one more, so index 23 holds 2130903955.
     */
    public static final int[] attrArray115 = new int[] {
        2130903931, 2130903932, 2130903933, 2130903934, 2130903935, 2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941,
        2130903942, 2130903943, 2130903944, 2130903945, 2130903946, 2130903947, 2130903948, 2130903949, 2130903950, 2130903951, 2130903952,
        2130903953, 2130903955, 2130903956, 2130903957
    };
    public static final int[] attrArray116 = new int[] {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903463,
        2130903472, 2130903962, 2130903996
    };
    public static final int[] attrArray117 = new int[] {
        2130903994
    };
    /**
     * Exactly 63 entries, so 62 is its last valid index and holds 2130903918; index 48 yields
     * 2130903779.
     */
    public static final int[] attrArray118 = new int[] {
        16842766, 16842906, 16843088, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154,
        2130903155, 2130903156, 2130903157, 2130903325, 2130903326, 2130903327, 2130903328, 2130903329, 2130903330, 2130903397, 2130903398,
        2130903399, 2130903400, 2130903401, 2130903402, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903414,
        2130903417, 2130903485, 2130903486, 2130903487, 2130903488, 2130903493, 2130903494, 2130903495, 2130903496, 2130903763, 2130903764,
        2130903765, 2130903766, 2130903767, 2130903778, 2130903779, 2130903780, 2130903798, 2130903799, 2130903800, 2130903851, 2130903854,
        2130903894, 2130903895, 2130903896, 2130903897, 2130903898, 2130903916, 2130903917, 2130903918
    };
    public static final int[] attrArray119 = new int[] {
        16842804, 2130903403, 2130903404
    };
    /**
     * Thirty entries, indexes 0 to 29; indexes 5 to 10 hold 2130903297 to 2130903302, values that
     * attrArray1 keeps at indexes 3 to 8.
     */
    public static final int[] attrArray120 = new int[] {
        16842927, 16843072, 2130903165, 2130903246, 2130903247, 2130903297, 2130903298, 2130903299, 2130903300, 2130903301, 2130903302,
        2130903659, 2130903660, 2130903691, 2130903699, 2130903731, 2130903732, 2130903785, 2130903912, 2130903913, 2130903914, 2130904026,
        2130904028, 2130904029, 2130904030, 2130904031, 2130904032, 2130904033, 2130904034, 2130904035
    };
    public static final int[] attrArray121 = new int[] {
        16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903118
    };
    public static final int[] attrArray122 = new int[] {
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904056
    };
    public static final int[] attrArray123 = new int[] {
        16842960, 2130903108, 2130903290, 2130903291, 2130903387, 2130903568, 2130903722, 2130903768, 2130903893, 2130904057, 2130904059
    };
    public static final int[] attrArray124 = new int[] {
        2130903294, 2130903822, 2130903823, 2130903824, 2130903825
    };
    public static final int[] attrArray125 = new int[] {
        16842752, 16842970, 2130903755, 2130903758, 2130904006
    };
    public static final int[] attrArray126 = new int[] {
        16842964, 2130903118, 2130903119
    };
    public static final int[] attrArray127 = new int[] {
        16842948
    };
    /**
     * Three entries; its first value, 16842960, is also index 0 of attrArray108 and attrArray123.
     */
    public static final int[] attrArray128 = new int[] {
        16842960, 16842994, 16842995
    };
}
