package com.galnelor.abroad.moldel;

/**
 * content of BindingEmailOrPhone: the e-mail or phone number, platform "1" for e-mail.
 */
public class BindingContent {

    private String text;
    private String platform;

    public void setText(String text) {
        this.text = text;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
