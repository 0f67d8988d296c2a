// Stand-in for React Native (its bridge needs its own native JavaScript engine, which cannot load here).
package com.facebook.react.bridge;

/** Reaches JavaScript as the error of the call that threw it. */
public class JSApplicationIllegalArgumentException extends RuntimeException {
    /**
     * Its superclass here is RuntimeException; in React Native it is
     * JSApplicationCausedNativeException.
     */
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
