package com.vk.id.tracking.tracer;

/**
 * Class para ganhar acesso a resources.
 */
public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static int tracer_mapping_uuid = 0x7F130332;
    }
}
