/*
 * Receives timestamped float sample arrays through write, plus a flush call.
 */
package app.playback;

public interface AudioSink {
    void write(long timestamp, float[] samples);

    void flush();
}
