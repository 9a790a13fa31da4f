package ru.noties.jlatexmath.android;

@SuppressWarnings("WeakerAccess")
public final class R {

    private R() {}

    public static final class attr {

        private attr() {}

        public static final int jlmv_alignHorizontal = 0x7f040324;
        public static final int jlmv_alignVertical = 0x7f040325;
        public static final int jlmv_background = 0x7f040326;
        public static final int jlmv_latex = 0x7f040327;
        public static final int jlmv_textColor = 0x7f040328;
        public static final int jlmv_textSize = 0x7f040329;
    }

    public static final class id {

        private id() {}

        public static final int center = 0x7f09022b;
        public static final int end = 0x7f090424;
        public static final int start = 0x7f090c28;
    }

    public static final class styleable {

        private styleable() {}

        public static final int[] JLatexMathView;
        public static final int JLatexMathView_jlmv_alignHorizontal;
        public static final int JLatexMathView_jlmv_alignVertical;
        public static final int JLatexMathView_jlmv_background;
        public static final int JLatexMathView_jlmv_latex = 0x00000003;
        public static final int JLatexMathView_jlmv_textColor;
        public static final int JLatexMathView_jlmv_textSize;
        static {
            JLatexMathView_jlmv_alignHorizontal = 0;
            JLatexMathView_jlmv_alignVertical = 1;
            JLatexMathView_jlmv_background = 2;
            JLatexMathView_jlmv_textColor = 4;
            JLatexMathView_jlmv_textSize = 5;
            JLatexMathView = new int[]{
                    0x7f040324
                    , 0x7f040325
                    , 0x7f040326
                    , 0x7f040327
                    , 0x7f040328
                    , 0x7f040329
            };
        }
    }
}
