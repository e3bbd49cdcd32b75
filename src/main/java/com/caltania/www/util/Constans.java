/*
 * Shared constants: integer codes for a form's add, edit or detail mode, and string keys for the
 * message, group-chat and system message types.
 */
package com.caltania.www.util;

public class Constans {

    //form表格类别
    public static final int FORM_ADD = 0;
    public static final int FORM_EDIT = 1;
    public static final int FORM_DETAIL = 2;

    /**
     * 系统消息类型
     * CHAT_MESSAGE-----消息
     * CHAT_COUNT-------群聊
     * SYSTEM_MESSAGE---系统
     */
    public static final String CHAT_MESSAGE = "message";
    public static final String CHAT_COUNT = "chat";
    public static final String SYSTEM_MESSAGE = "system";
}
