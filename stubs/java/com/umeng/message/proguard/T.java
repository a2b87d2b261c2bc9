/*
 * Stand-in for com.umeng.message.proguard.T (an obfuscated class of the Umeng push SDK). The app
 * names it only as a type argument (ResponseInfo<T>); it has no members.
 */
package com.umeng.message.proguard;

public class T {
}
