package com.vk.id.network;

/**
 * Class para ganhar acesso a resources.
 */
public final class R {

    private R() {
    }

    public static final class raw {

        private raw() {
        }

        public static int vkid_cacerts_pins = 0x7F120005;
    }
}
