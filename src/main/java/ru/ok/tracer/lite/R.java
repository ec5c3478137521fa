package ru.ok.tracer.lite;

/**
 * Class para ganhar acesso a resources.
 */
public final class R {

    private R() {
    }

    public static final class raw {

        private raw() {
        }

        public static int rootca_ssl_rsa2022 = 0x7F120004;
    }
}
