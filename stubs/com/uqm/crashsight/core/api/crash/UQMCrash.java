// Stand-in for the CrashSight crash-report SDK (com.uqm.crashsight): the text attached to a report
// of the given type is the recent custom log.
package com.uqm.crashsight.core.api.crash;

import com.uqm.crashsight.crashreport.CrashSightLog;

public class UQMCrash {

    public static String attachmentMessageForException(int crashType) {
        StringBuilder builder = new StringBuilder();
        for (String line : CrashSightLog.lines()) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }
}
