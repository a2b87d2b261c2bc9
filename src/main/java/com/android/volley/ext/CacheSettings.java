package com.android.volley.ext;

public class CacheSettings {
    
    private int mode;

    private long maxAge;
    
    private int c;

    public int getMode() {
        return mode;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns true without looking at the time when maxAge is 0 or the mode is 4 or 8.
     */
    public boolean isFresh(long lastModified) {
        
        if(maxAge == 0 || mode == 4 || mode == 8){
            return true;
        }
        return System.currentTimeMillis() - lastModified <= maxAge;
    }

}
