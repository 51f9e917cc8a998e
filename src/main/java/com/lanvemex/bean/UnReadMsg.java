package com.lanvemex.bean;

import java.io.Serializable;

/** An unread message count entry of UnreadMsgResult; no caller reads its fields yet. */
public class UnReadMsg implements Serializable {
}
