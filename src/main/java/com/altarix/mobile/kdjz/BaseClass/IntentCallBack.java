/*
 * Hook that IntentController invokes when the shared launch guard refuses an action.
 */
package com.altarix.mobile.kdjz.BaseClass;

public interface IntentCallBack {
    public abstract void CannotDO();
}
