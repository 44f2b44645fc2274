// Stand-in for Sobot's SobotChatAvatarDisplayMode, for running here.
package com.sobot.chat.api.enumtype;

public enum SobotChatAvatarDisplayMode { Default }
