/*
 * Contract for a recording engine: start recording to a path, pause, stop, read or set a duration
 * value, and register a listener for recorder lifecycle events.
 */
package com.lanravio.alliance.media;

public interface RecorderEngine {
    public static interface RecorderEngineListener {
        
        void onRecorderPrepared();
        
        void onRecorderStart();
 
        void onRecorderStop();
        
        void onRecorderProgress(int during);
        
        void onRecorderStreamError();
    }
    
    /*
     * after u pause ,u can invoke stop() to stop recording
     */
    void pause();
    
    void stop();


    void startRecord(String filepath);
    
    void setRecorderListener(RecorderEngineListener listener);
    
    int getDuring();
    
    void setDuring(int during);

}
