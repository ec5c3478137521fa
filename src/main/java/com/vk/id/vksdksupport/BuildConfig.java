package com.vk.id.vksdksupport;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.vk.id.vksdksupport";

    public static final String BUILD_TYPE = "release";

    public static final String VKID_VERSION_NAME = "2.3.2";

    public static final Integer CI_BUILD_NUMBER = 13;

    public static final String CI_BUILD_TYPE = "";

    public static final Long VKID_BUILD_TIME = 1742402734968L;

}
