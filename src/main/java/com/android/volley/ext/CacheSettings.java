package com.android.volley.ext;

public class CacheSettings {
    
    private int b;

    private long a;
    
    private int c;

    public int a() {
        return b;
    }
    
    public void a(int mode) {
        this.b = mode;
    }

    /**
     * Returns true without looking at the time when a is 0 or the mode b is 4 or 8.
     */
    public boolean a(long lastModified) {
        
        if(a == 0 || b == 4 || b == 8){
            return true;
        }
        return System.currentTimeMillis() - lastModified <= a;
    }

}
