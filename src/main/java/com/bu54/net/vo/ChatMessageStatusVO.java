package com.bu54.net.vo;

import java.io.Serializable;

/** Chat message status record registered with the zjson layer; no caller reads a field of it. */
public class ChatMessageStatusVO implements Serializable {
}
