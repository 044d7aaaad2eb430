package com.evmero.eyetv.autogen;

public final class R {

    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int satellite_satellites = 0x7f110000;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0e002c;
    }
}
