/*
 * Logging facade with empty method bodies, so calls to it, such as the key-error messages, produce
 * no output; DEBUG is a constant false.
 */
package com.music.player.for_.tube.log;

public class MyLg {

    public static final boolean DEBUG = false;

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, String error) {
    }

    public static void i(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }
}
