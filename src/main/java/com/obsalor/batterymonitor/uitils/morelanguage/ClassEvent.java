package com.obsalor.batterymonitor.uitils.morelanguage;

/**
 * Posted on the EventBus after the language has changed; subscribers re-translate their views.
 */
public class ClassEvent {
    public String msg;

    @Override
    public String toString() {
        return "ClassEvent{msg='" + msg + "'}";
    }
}
