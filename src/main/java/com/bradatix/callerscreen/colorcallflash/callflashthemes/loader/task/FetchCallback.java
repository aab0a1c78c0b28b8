/*
 * Receives the ContactInfo found for a number, or null, after a lookup.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.loader.task;

import com.bradatix.callerscreen.colorcallflash.callflashthemes.model.ContactInfo;

public interface FetchCallback {

  void onFetched(ContactInfo contact);

}
