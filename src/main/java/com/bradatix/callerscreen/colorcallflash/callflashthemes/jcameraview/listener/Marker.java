/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.listener;

public interface Marker {
}
