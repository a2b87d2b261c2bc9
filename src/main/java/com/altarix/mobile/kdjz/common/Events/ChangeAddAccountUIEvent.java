/*
 * Event carrying one field change for the add-account screen: eventFlag names the field, and one
 * of name, type, money or color holds the value. Each public constructor funnels into the private
 * one, which leaves the other values null or zero.
 */
package com.altarix.mobile.kdjz.common.Events;

import com.altarix.mobile.kdjz.Models.AccountType;
import com.altarix.mobile.kdjz.event.BaseEvent;

/**
 * 修改添加账户的界面用的事件
 */
public class ChangeAddAccountUIEvent extends BaseEvent {

    public static final String FLAG_Money = "money";
    public static final String FLAG_LIMIT = "limit";
    public static final String FLAG_NAME = "name";
    public static final String FLAG_COLOR = "color";
    public static final String FLAG_DEBT = "debt";
    public static final String FLAG_TYPE = "type";


    public String eventFlag = "";

    public String name = "";
    public AccountType type = null;
    public double money = 0;
    public int color = 0;

    public ChangeAddAccountUIEvent(String flag, String text) {
        this(flag, text, null, 0, 0);
    }

    public ChangeAddAccountUIEvent(String flag, AccountType aType) {
        this(flag, null, aType, 0, 0);
    }

    public ChangeAddAccountUIEvent(String flag, double amount) {
        this(flag, null, null, amount, 0);
    }

    /**
     * An int argument resolves to this overload, so (FLAG_Money, 100) sets color to 100 and money
     * to 0; passing 100.0 reaches the amount constructor.
     */
    public ChangeAddAccountUIEvent(String flag, int aColor) {
        this(flag, null, null, 0, aColor);
    }

    private ChangeAddAccountUIEvent(String flag, String text, AccountType aType, double amount, int aColor) {
        eventFlag = flag;
        // This overwrites the empty-string default, so events built with a type, amount or colour
        // carry a null name.
        name = text;

        type = aType;
        money = amount;
        color = aColor;
    }
}
