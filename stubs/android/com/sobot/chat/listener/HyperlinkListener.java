// Stand-in for Sobot's HyperlinkListener, for running here.
package com.sobot.chat.listener;

public interface HyperlinkListener {
    void onEmailClick(String email);

    void onPhoneClick(String phone);

    void onUrlClick(String url);
}
