// Stand-in for the SMS verification SDK's EventHandler: told the outcome of each request.
package cn.smssdk;

public class EventHandler {
    /**
     * event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE or RESULT_ERROR; data: on error the
     * Throwable, else what the event gives (see SMSSDK).
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
