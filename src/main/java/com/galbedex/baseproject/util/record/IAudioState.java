/*
 * State base: subclasses must handle messages; enter is an empty overridable hook.
 */
package com.galbedex.baseproject.util.record;

public abstract class IAudioState {

    /**
     * 根据消息状态切换录音模块的状态
     */
    abstract void handleMessage(AudioStateMessage message);

    /**
     * 当进入此状态时
     */
    void enter() {

    }

}
