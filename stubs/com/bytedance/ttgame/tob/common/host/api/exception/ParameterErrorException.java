// Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob): thrown for a missing argument.
package com.bytedance.ttgame.tob.common.host.api.exception;

public class ParameterErrorException extends Exception {
    public ParameterErrorException(String message) {
        super(message);
    }
}
