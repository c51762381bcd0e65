/*
 * Carries seven loose string slots that are serialized along with the requests and results that
 * hold them.
 */
package com.garvobex.onesdk.frame.eneity.base;

import java.io.Serializable;

/**
 * Extra string arguments whose meaning depends on the call that fills them.
 */
public class Args implements Serializable {
    public String arg1;
    public String arg2;
    public String arg3;
    public String arg4;
    public String arg5;
    public String arg6;
    public String arg7;

    @Override
    public String toString() {
        // String concatenation turns every unset slot into the text null, so all seven always
        // print.
        return "Args{arg1='" + arg1 + "', arg2='" + arg2 + "', arg3='" + arg3 + "', arg4='" + arg4
                + "', arg5='" + arg5 + "', arg6='" + arg6 + "', arg7='" + arg7 + "'}";
    }
}
