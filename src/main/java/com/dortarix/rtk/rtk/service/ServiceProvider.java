/*
 * Declares a single method through which implementers supply an RTKService.
 */
package com.dortarix.rtk.rtk.service;

public interface ServiceProvider {
    RTKService getService();
}
