package com.bramebex.phonepeupi;

public final class R {
    private R() { }

    public static final class string {
        private string() { }

        public static final int title_activity_phone_pe_transaction = 0x7f100068;
    }

    public static final class style {
        private style() { }

        public static final int Theme_AppinopnAndroidPlugin = 0x7f11011e;
    }
}
