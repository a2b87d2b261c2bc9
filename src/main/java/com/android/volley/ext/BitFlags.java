package com.android.volley.ext;

public class BitFlags {
    
    private int flags = 0;
    
    /**
     * True only if test is nonzero and all of its bits are set. For example, flags=0b110 with
     * test=0b010 gives true, and test=0 gives false.
     */
    public final boolean hasAll(int test){
        return test != 0 && test == (flags & test);
    }
    
    public final void add(int flags){
        this.flags |= flags;
    }
    
    @Override
    public String toString() {
        
        return Integer.toBinaryString(flags);
    }
}
