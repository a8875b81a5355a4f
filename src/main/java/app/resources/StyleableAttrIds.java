/*
 * Holds named int constants and int arrays with no methods or state of their own; callers read the
 * values directly. The scalar constants all fall between 0 and 28 and many share a value. Each
 * array lists its values in ascending order, and several values appear in more than one array.
 */
package app.resources;

public final class StyleableAttrIds {

    /**
     * Like every scalar here, attrA is a compile-time constant that the Java compiler copies into
     * each class reading it, so a changed value only reaches callers after they are recompiled.
     */
    public static final int attrA = 5;

    public static final int attrA1 = 6;

    public static final int attrA2 = 25;

    /**
     * attrB0 is 0, as are attrC, attrE0, attrF2, attrJ and others, so a switch on these values
     * cannot use two of them as separate case labels.
     */
    public static final int attrB0 = 0;

    public static final int attrB1 = 7;

    public static final int attrB2 = 26;

    public static final int attrC = 0;

    public static final int attrC0 = 1;

    public static final int attrC1 = 8;

    public static final int attrC2 = 27;

    public static final int attrD = 1;

    public static final int attrD1 = 9;

    public static final int attrD2 = 28;

    public static final int attrE = 2;

    public static final int attrE0 = 0;

    public static final int attrE1 = 10;

    public static final int attrF = 3;

    public static final int attrF0 = 1;

    public static final int attrF1 = 11;

    public static final int attrF2 = 0;

    public static final int attrG = 4;

    public static final int attrG0 = 2;

    public static final int attrG1 = 12;

    public static final int attrG2 = 1;

    /**
     * attrH repeats attrA's value 5, so comparing a number against these names cannot tell them
     * apart.
     */
    public static final int attrH = 5;

    public static final int attrH0 = 3;

    public static final int attrH1 = 13;

    public static final int attrH2 = 2;

    public static final int attrI0 = 4;

    public static final int attrI1 = 14;

    public static final int attrJ = 0;

    public static final int attrJ0 = 5;

    public static final int attrJ1 = 15;

    public static final int attrJ2 = 0;

    public static final int attrK = 1;

    public static final int attrK1 = 16;

    public static final int attrK2 = 1;

    public static final int attrL0 = 0;

    public static final int attrL2 = 2;

    public static final int attrM = 0;

    public static final int attrM0 = 1;

    public static final int attrM1 = 0;

    public static final int attrN = 1;

    public static final int attrN0 = 2;

    public static final int attrN1 = 1;

    public static final int attrO = 2;

    public static final int attrO0 = 3;

    public static final int attrO1 = 2;

    public static final int attrP = 3;

    public static final int attrP0 = 4;

    public static final int attrP1 = 3;

    public static final int attrQ0 = 5;

    public static final int attrQ1 = 4;

    public static final int attrR = 1;

    public static final int attrR0 = 6;

    public static final int attrS = 2;

    public static final int attrS0 = 7;

    public static final int attrS1 = 0;

    public static final int attrT = 3;

    public static final int attrT0 = 8;

    public static final int attrT1 = 1;

    public static final int attrU0 = 9;

    public static final int attrU1 = 2;

    /**
     * attrV shares 0 with attrM, attrS1 and many others, so the rule on duplicate case labels
     * applies here as well.
     */
    public static final int attrV = 0;

    public static final int attrV0 = 10;

    public static final int attrV1 = 3;

    public static final int attrW = 1;

    public static final int attrW0 = 11;

    public static final int attrW1 = 4;

    public static final int attrX = 2;

    public static final int attrX0 = 12;

    public static final int attrX1 = 5;

    public static final int attrY = 3;

    public static final int attrY0 = 13;

    public static final int attrY1 = 10;

    public static final int attrZ = 4;

    public static final int attrZ0 = 14;

    public static final int attrZ1 = 11;

    public static final int attrLowerA0 = 5;

    public static final int attrLowerA1 = 15;

    public static final int attrLowerA2 = 12;

    public static final int attrLowerB = 0;

    public static final int attrLowerB0 = 6;

    public static final int attrLowerB1 = 16;

    public static final int attrLowerC = 1;

    public static final int attrLowerC1 = 17;

    public static final int attrLowerC2 = 0;

    public static final int attrLowerD = 2;

    public static final int attrLowerD0 = 1;

    public static final int attrLowerD1 = 18;

    public static final int attrLowerD2 = 2;

    public static final int attrLowerE = 3;

    public static final int attrLowerE0 = 2;

    public static final int attrLowerE1 = 19;

    public static final int attrLowerE2 = 3;

    /**
     * attrLowerF jumps to 7 after attrLowerB to attrLowerE step by one from 0, so the lower-case
     * names do not form a contiguous run.
     */
    public static final int attrLowerF = 7;

    public static final int attrLowerF0 = 3;

    public static final int attrLowerF1 = 20;

    public static final int attrLowerF2 = 4;

    public static final int attrLowerG = 9;

    public static final int attrLowerG0 = 4;

    public static final int attrLowerG1 = 21;

    public static final int attrLowerG2 = 5;

    public static final int attrLowerH = 10;

    public static final int attrLowerH0 = 5;

    public static final int attrLowerH1 = 22;

    public static final int attrLowerH2 = 6;

    public static final int attrLowerI = 13;

    public static final int attrLowerI0 = 6;

    public static final int attrLowerI2 = 7;

    public static final int attrLowerJ = 15;

    public static final int attrLowerJ0 = 8;

    public static final int attrLowerJ1 = 1;

    public static final int attrLowerJ2 = 8;

    public static final int attrLowerK = 17;

    public static final int attrLowerK0 = 9;

    public static final int attrLowerK1 = 5;

    public static final int attrLowerK2 = 9;

    public static final int attrLowerL = 20;

    public static final int attrLowerL1 = 7;

    public static final int attrLowerL2 = 10;

    public static final int attrLowerM = 22;

    public static final int attrLowerM0 = 0;

    public static final int attrLowerM1 = 8;

    public static final int attrLowerM2 = 11;

    public static final int attrLowerN = 25;

    public static final int attrLowerN2 = 12;

    public static final int attrLowerO = 26;

    public static final int attrLowerO0 = 0;

    public static final int attrLowerO1 = 0;

    public static final int attrLowerO2 = 13;

    public static final int attrLowerP = 27;

    public static final int attrLowerP0 = 1;

    public static final int attrLowerP1 = 2;

    public static final int attrLowerP2 = 14;

    /**
     * attrLowerQ and attrD2 both hold 28, the largest scalar value in the class.
     */
    public static final int attrLowerQ = 28;

    public static final int attrLowerQ0 = 2;

    public static final int attrLowerQ2 = 15;

    public static final int attrLowerR0 = 3;

    public static final int attrLowerR1 = 0;

    public static final int attrLowerR2 = 16;

    public static final int attrLowerS = 0;

    public static final int attrLowerS0 = 4;

    public static final int attrLowerS1 = 1;

    public static final int attrLowerS2 = 17;

    public static final int attrLowerT0 = 5;

    public static final int attrLowerT2 = 18;

    public static final int attrLowerU = 0;

    public static final int attrLowerU0 = 6;

    public static final int attrLowerU1 = 0;

    public static final int attrLowerU2 = 19;

    public static final int attrLowerV0 = 7;

    public static final int attrLowerV1 = 1;

    public static final int attrLowerV2 = 20;

    public static final int attrLowerW = 0;

    public static final int attrLowerW0 = 8;

    public static final int attrLowerW1 = 2;

    public static final int attrLowerW2 = 21;

    public static final int attrLowerX = 2;

    public static final int attrLowerX1 = 3;

    public static final int attrLowerX2 = 22;

    public static final int attrLowerY = 3;

    public static final int attrLowerY0 = 0;

    public static final int attrLowerY1 = 4;

    public static final int attrLowerY2 = 23;

    public static final int attrLowerZ = 4;

    public static final int attrLowerZ0 = 3;

    public static final int attrLowerZ1 = 5;

    public static final int attrLowerZ2 = 24;

    /**
     * attrsArrayA holds 29 entries; final fixes only the reference, so any caller can overwrite an
     * element and every other reader then sees the changed value.
     */
    public static final int[] attrsArrayA = new int[]{
        0x7f030031, 0x7f030032, 0x7f030033, 0x7f03005e,
        0x7f03005f, 0x7f030060, 0x7f030061, 0x7f030062,
        0x7f030063, 0x7f03006b, 0x7f030070, 0x7f030071,
        0x7f03007c, 0x7f030091, 0x7f030092, 0x7f030093,
        0x7f030094, 0x7f030095, 0x7f03009a, 0x7f03009d,
        0x7f0300b4, 0x7f0300bb, 0x7f0300c6, 0x7f0300c9,
        0x7f0300ca, 0x7f0300ec, 0x7f0300ef, 0x7f03010a,
        0x7f030113
    };

    /**
     * themeAttrsR and themeAttrsT each hold a single value, and themeAttrsR's value also opens
     * attrsArrayX0.
     */
    public static final int[] themeAttrsR = new int[]{
        0x010100b3
    };

    public static final int[] themeAttrsT = new int[]{
        0x0101013f
    };

    /**
     * attrsArrayV shares 0x7f030031, 0x7f030032, 0x7f030091, 0x7f0300ef and 0x7f030113 with
     * attrsArrayA and adds only 0x7f03004e.
     */
    public static final int[] attrsArrayV = new int[]{
        0x7f030031, 0x7f030032, 0x7f03004e, 0x7f030091,
        0x7f0300ef, 0x7f030113
    };

    public static final int[] attrsArrayB = new int[]{
        0x0101011c, 0x01010194, 0x01010195, 0x01010196,
        0x0101030c, 0x0101030d
    };

    /**
     * The value 0x010100d0 here also occurs in attrsArrayD0, attrsArrayK0 and attrsArrayI2.
     */
    public static final int[] attrsArrayI = new int[]{
        0x010100d0, 0x01010199
    };

    /**
     * attrsArrayL starts with 0x01010199, the same value that ends attrsArrayI.
     */
    public static final int[] attrsArrayL = new int[]{
        0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };

    public static final int[] attrsArrayQ = new int[]{
        0x01010119, 0x7f0300e6, 0x7f030108, 0x7f030109
    };

    /**
     * attrsArrayU holds 7 entries and begins with 0x01010034, which also begins attrsArrayC0.
     */
    public static final int[] attrsArrayU = new int[]{
        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f,
        0x01010170, 0x01010392, 0x01010393
    };

    /**
     * attrsArrayC0 holds 11 entries; its last two values, 0x7f030085 and 0x7f0300f5, also close
     * attrsArrayR1.
     */
    public static final int[] attrsArrayC0 = new int[]{
        0x01010034, 0x7f03002c, 0x7f03002d, 0x7f03002e,
        0x7f03002f, 0x7f030030, 0x7f030083, 0x7f030085,
        0x7f03009f, 0x7f0300a8, 0x7f0300f5
    };

    public static final int[] attrsArrayL0 = new int[]{
        0x7f030026
    };

    /**
     * attrsArrayN0 holds 9 entries; 0x010100af also opens attrsArrayB2 and 0x7f030071 also appears
     * in attrsArrayA.
     */
    public static final int[] attrsArrayN0 = new int[]{
        0x010100af, 0x010100c4, 0x01010126, 0x01010127,
        0x01010128, 0x7f030071, 0x7f030073, 0x7f0300b7,
        0x7f0300dd
    };

    public static final int[] attrsArrayX0 = new int[]{
        0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };

    public static final int[] attrsArrayA0 = new int[]{
        0x010102ac, 0x010102ad
    };

    public static final int[] attrsArrayD0 = new int[]{
        0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
        0x010101df, 0x010101e0
    };

    /**
     * attrsArrayK0 holds 23 entries, the most in the class after attrsArrayA and attrsArrayB2.
     */
    public static final int[] attrsArrayK0 = new int[]{
        0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
        0x01010194, 0x010101de, 0x010101df, 0x010101e1,
        0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
        0x0101026f, 0x7f03000d, 0x7f03001f, 0x7f030020,
        0x7f030028, 0x7f03005d, 0x7f030096, 0x7f030097,
        0x7f0300bc, 0x7f0300dc, 0x7f030118
    };

    public static final int[] attrsArrayI1 = new int[]{
        0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e,
        0x0101012f, 0x01010130, 0x01010131, 0x7f0300c8,
        0x7f0300ea
    };

    /**
     * attrsArrayN1 shares 0x01010176 with attrsArrayL1.
     */
    public static final int[] attrsArrayN1 = new int[]{
        0x01010176, 0x010102c9, 0x7f0300bd
    };

    public static final int[] attrsArrayQ1 = new int[]{
        0x7f0300be, 0x7f0300c1
    };

    /**
     * attrsArrayT1 holds 17 entries, all in ascending order like every other array here.
     */
    public static final int[] attrsArrayT1 = new int[]{
        0x010100da, 0x0101011f, 0x01010220, 0x01010264,
        0x7f03004d, 0x7f03005c, 0x7f03006c, 0x7f030090,
        0x7f030098, 0x7f0300a0, 0x7f0300cb, 0x7f0300cc,
        0x7f0300d6, 0x7f0300d7, 0x7f0300eb, 0x7f0300f0,
        0x7f03011e
    };

    public static final int[] attrsArrayL1 = new int[]{
        0x010100b2, 0x01010176, 0x0101017b, 0x01010262,
        0x7f0300c6
    };

    /**
     * attrsArrayR1 holds 13 entries.
     */
    public static final int[] attrsArrayR1 = new int[]{
        0x01010095, 0x01010096, 0x01010097, 0x01010098,
        0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
        0x01010163, 0x01010164, 0x010103ac, 0x7f030085,
        0x7f0300f5
    };

    /**
     * attrsArrayB2 holds 29 entries, as many as attrsArrayA, and shares 0x7f03005e through
     * 0x7f030063 and 0x7f0300c6 with it.
     */
    public static final int[] attrsArrayB2 = new int[]{
        0x010100af, 0x01010140, 0x7f03003d, 0x7f03004f,
        0x7f030050, 0x7f03005e, 0x7f03005f, 0x7f030060,
        0x7f030061, 0x7f030062, 0x7f030063, 0x7f0300b4,
        0x7f0300b5, 0x7f0300b6, 0x7f0300b9, 0x7f0300ba,
        0x7f0300c6, 0x7f0300ec, 0x7f0300ed, 0x7f0300ee,
        0x7f03010a, 0x7f03010b, 0x7f03010c, 0x7f03010d,
        0x7f03010e, 0x7f03010f, 0x7f030110, 0x7f030111,
        0x7f030112
    };

    /**
     * attrsArrayE2 and attrsArrayI2 hold three entries each; attrsArrayI2 begins with 0x010100d0,
     * shared with attrsArrayI.
     */
    public static final int[] attrsArrayE2 = new int[]{
        0x010100d4, 0x7f030034, 0x7f030035
    };

    public static final int[] attrsArrayI2 = new int[]{
        0x010100d0, 0x010100f2, 0x010100f3
    };
}
