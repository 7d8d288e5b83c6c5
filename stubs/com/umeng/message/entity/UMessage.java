/*
 * Stand-in for Umeng push's message (SDK not served here): only the extra fields the app reads.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
