// Stand-in for the log library's status listener (com.dianping.logan).
package com.dianping.logan;

public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
