/*
 * Turns each what-0 upload result map from FileUploadTask into a service notification when the
 * PREFERENCES_NOTIFICATION preference is on, which is its default; other codes go straight to the
 * base handler.
 */
package com.tencent.habo;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class ServiceHandler extends Handler {
	final HaboService service;
	
	ServiceHandler(HaboService service) {
		this.service = service;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
	        case 0: {
	        	Map detail = (Map)msg.obj;

				if (HaboUtils.getBooleanPref(service,
						"PREFERENCES_NOTIFICATION", true)) {
					service.showNotification(detail);
				}
	      		break;
	      	}
        }

        super.handleMessage(msg);
    }
}
