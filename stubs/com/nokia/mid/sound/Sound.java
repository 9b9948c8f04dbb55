package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia sound API: it takes the tune bytes and plays nothing.
 */
public class Sound {

    private byte[] data;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loops) {
    }

    public void stop() {
    }
}
