package com.zalmelin.app.usersystem.thirdpart;

public class SocialSDK {
    /**
     * Base address string; it is private, so only code inside this class can read it.
     */
    private static final String url = "http://www.sample-novels.example";
}
