// Stand-in for Mob SMSSDK (cn.smssdk): receives the results of SMSSDK calls.
package cn.smssdk;

public abstract class EventHandler {
    /** result is SMSSDK.RESULT_COMPLETE or RESULT_ERROR; on error data is the Throwable. */
    public void afterEvent(int event, int result, Object data) {
    }
}
