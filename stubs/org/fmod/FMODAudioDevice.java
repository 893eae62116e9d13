// Stand-in for FMOD's audio device: the sound comes from the native engine, which is not rebuilt.
package org.fmod;

public class FMODAudioDevice {

    /**
     * This body is empty, so no sound is played, unlike FMOD's device.
     */
    public void start() {
    }

    public void stop() {
    }
}
