package com.bramebex.appupdater;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int provider_paths = 2131951617;

        private xml() {
        }
    }

}
