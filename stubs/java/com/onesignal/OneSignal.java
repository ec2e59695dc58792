// Stand-in for the OneSignal push SDK (not served): keeps the settings, contacts no push server.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        Context context;
        OSInFocusDisplayOption displayOption;
        boolean unsubscribeWhenDisabled;
        boolean initialized;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption o) {
            displayOption = o;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean b) {
            unsubscribeWhenDisabled = b;
            return this;
        }

        /**
         * Only sets a flag; the SDK's init registers the device with OneSignal's push service.
         */
        public void init() {
            initialized = true;
        }
    }
}
