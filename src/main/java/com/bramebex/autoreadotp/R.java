package com.bramebex.autoreadotp;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int custom_progressbar = 2131165294;

        private drawable() {
        }
    }

    public static final class anim {
        public static final int rotate = 2130837531;

        private anim() {
        }
    }


    public static final class layout {
        public static final int spinner = 2131492915;

        public static final int activity_read_otp = 2131492893;

        private layout() {
        }
    }

    public static final class style {
        public static final int AlertDialogDark = 2131820546;

        private style() {
        }
    }


    public static final class color {
        public static final int yellow = 2131034292;

        private color() {
        }
    }


    public static final class id {
        public static final int dialogContainer = 2131296343;
        public static final int progressBar = 2131296435;

        public static final int timerTextView = 2131296488;

        private id() {
        }
    }


    public static final class font {
        public static final int poppins_medium = 2131230720;
        public static final int poppins_medium_font = 2131230721;

        private font() {
        }
    }
}
