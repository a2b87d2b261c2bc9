package com.android.volley.ext;

public class BitFlags {
    
    private int a = 0;
    
    /**
     * True only if test is nonzero and all of its bits are set. For example, a=0b110 with
     * test=0b010 gives true, and test=0 gives false.
     */
    public final boolean a(int test){
        return test != 0 && test == (a & test);
    }
    
    public final void b(int flags){
        a |= flags;
    }
    
    @Override
    public String toString() {
        
        return Integer.toBinaryString(a);
    }
}
