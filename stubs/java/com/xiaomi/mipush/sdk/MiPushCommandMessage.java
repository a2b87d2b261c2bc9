/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushCommandMessage (Xiaomi push SDK): the result of a
 * command (register, set-alias, ...; see MiPushClient). It travels in the intent extra
 * PushMessageReceiver.EXTRA_COMMAND.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    final String command;
    final List<String> commandArguments;
    /** 0 for success. */
    final long resultCode;
    final String reason;
    final String category;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode,
                                String reason, String category) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
        this.reason = reason;
        this.category = category;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", commandArguments=" + commandArguments
                + ", resultCode=" + resultCode + ", reason=" + reason + ", category=" + category + "}";
    }
}
