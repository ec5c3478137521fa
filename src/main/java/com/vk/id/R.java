package com.vk.id;

/**
 * Class para ganhar acesso a resources.
 */
public final class R {

    private R() {
    }

    public static final class style {

        private style() {
        }

        public static int VKID_Light_Transparent = 0x7F140343;
    }
}
