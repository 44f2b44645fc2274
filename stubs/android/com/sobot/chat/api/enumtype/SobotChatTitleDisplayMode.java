// Stand-in for Sobot's SobotChatTitleDisplayMode, for running here.
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode { Default, ShowFixedText }
