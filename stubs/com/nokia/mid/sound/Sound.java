// Stand-in for Nokia's Sound, which no registry serves. The phone's tone player is a device, so
// this plays nothing and reports state 0 while played and not stopped.
package com.nokia.mid.sound;

public class Sound {

    private boolean playing;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public int getState() {
        // Stays 0 until stop is called, unlike Nokia's Sound, whose state turns to stopped (1)
        // once the tone ends.
        return playing ? 0 : 1;
    }
}
