package com.bramebex.securewebview;

public final class R {
    private R() { }

    public static final class style {
        private style() { }

        public static final int AlertDialogDark = 0x7f110002;
    }
}
