/*
 * Callback that receives each ad event fired for the controller it is registered under.
 */
package com.zalvebex.as;

public interface AerServEventListener {
    void onAerServEvent(AerServEvent event);
}
