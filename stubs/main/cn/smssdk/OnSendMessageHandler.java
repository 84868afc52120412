// Stand-in for the SMS verification SDK's OnSendMessageHandler: asked before a code is sent.
package cn.smssdk;

public interface OnSendMessageHandler {
    /** Returns true to keep the message from being sent. */
    boolean onSendMessage(String country, String phone);
}
