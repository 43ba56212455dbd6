// Stand-in for Qiniu PLDroid MediaStreaming (vendor SDK, not served): callback of captured audio buffers.
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer buffer, int size, long timestamp, boolean isEof);
}
