// Stand-in for Mob SMSSDK (cn.smssdk.EventHandler): receives the SMSSDK's answers.
package cn.smssdk;

public class EventHandler {
    /**
     * @param event  SMSSDK.EVENT_*
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on success the event's data, on error a Throwable
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
