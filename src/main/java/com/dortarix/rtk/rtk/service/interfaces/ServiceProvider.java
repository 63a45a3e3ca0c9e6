/*
 * Lets a caller get an RTKService instance from any object that implements getService.
 */
package com.dortarix.rtk.rtk.service.interfaces;

import com.dortarix.rtk.rtk.service.RTKService;

public interface ServiceProvider {
    RTKService getService();
}
