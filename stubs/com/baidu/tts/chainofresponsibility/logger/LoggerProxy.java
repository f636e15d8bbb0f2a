/*
 * Stand-in for the speech engine SDK's logger switch, which no registry here serves: the stand-in
 * engine logs its refusals only while it is on.
 */
package com.baidu.tts.chainofresponsibility.logger;

public final class LoggerProxy {
    public static boolean printable;

    private LoggerProxy() {
    }

    public static void printable(boolean on) {
        printable = on;
    }
}
