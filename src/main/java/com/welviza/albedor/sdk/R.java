package com.welviza.albedor.sdk;

public final class R {

    private R() {
    }
}
