/*
 * Carries one IM library Message, set in the constructor and read only through getMessage.
 */
package com.caltania.www.logic.api.even;

import io.rong.imlib.model.Message;

public class ArticleEvent {
    private Message message;

    public ArticleEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
