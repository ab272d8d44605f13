package com.telvizo.cgh.ui;

/**
 * Message keys looked up by field name (ICGHMessageKeys.class.getField(name)):
 * the algorithm names and error names read from configuration are matched
 * against the key names, and CGHMessages gives the text of the matching key.
 * A name with no key is shown as it is by the callers.
 */
public interface ICGHMessageKeys extends IMessageKeys {
}
