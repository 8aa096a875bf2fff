package internal;

/** What a sync frame header holds: sample rate, total frame size and samples per frame. */
public final class FrameInfo {

    public final int sampleRate;
    /**
     * Total frame size, so the next frame starts this far from the start of this one.
     */
    public final int frameSize;
    public final int sampleCount;

    public FrameInfo(int sampleRate, int frameSize, int sampleCount) {
        this.sampleRate = sampleRate;
        this.frameSize = frameSize;
        this.sampleCount = sampleCount;
    }
}
