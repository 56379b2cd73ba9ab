// Stand-in for the voice kit's OnWriteFinishListener: told when a recording has been written out completely.
package com.webank.mbank.common.voice.writer;

public interface OnWriteFinishListener {

    void onWriteFinish();
}
