/*
 * Builds the logcat argument list: -d dumps and exits, -v time adds timestamps, and --pid keeps
 * only this process's lines.
 */
package com.garvobex.logan.sdk.util;

import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The logcat command that dumps this process's log once.
 */
public class CommandHelper {

    public static List<String> getDefaultLogcatCommand() {
        List<String> command = new ArrayList<>();
        command.add("logcat");
        command.add("-d");
        command.add("-v");
        command.add("time");
        command.add("--pid=" + Process.myPid());
        return command;
    }
}
