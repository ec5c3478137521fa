package com.vk.id.tracking.tracer;

public final class R {
    private R() {}

    public static final class string {
        public static int tracer_mapping_uuid = 0x7f130340;

        private string() {}
    }
}
