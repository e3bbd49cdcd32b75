// Stand-in for RongCloud IM 2.x io.rong.imlib.model.Conversation (not the maker's code): only the
// conversation types, whose names appear in the conversation uri.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), CHATROOM("chatroom"),
        SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
