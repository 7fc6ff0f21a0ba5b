package com.lanravio.alliance.media;

/**
 * Recording parameters: sample rate (Hz), channel count and encoder bit rate (bit/s).
 */
public class AudioConfig {

    /** 16 kHz mono, 32 kbit/s: enough for voice clips */
    public static final AudioConfig DefaultQuality = new AudioConfig(16000, 1, 32000);

    public final int sampleRate;
    public final int channels;
    public final int bitRate;

    public AudioConfig(int sampleRate, int channels, int bitRate) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitRate = bitRate;
    }
}
