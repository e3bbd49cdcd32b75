// Stand-in for RongCloud IM 2.x io.rong.imlib.model.MessageContent (not the maker's code): the base of
// the message kinds in io.rong.message; Serializable so a Message can be put in a Bundle.
package io.rong.imlib.model;

import java.io.Serializable;

public abstract class MessageContent implements Serializable {
}
