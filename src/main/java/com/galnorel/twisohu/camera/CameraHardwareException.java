package com.galnorel.twisohu.camera;

/**
 * @Title: CameraHardwareException.java
 * @package com.galnorel.twisohu.camera
 * @Description:  相机异常
 */
public class CameraHardwareException extends Exception {
	public CameraHardwareException(Throwable Throwable) {
        super(Throwable);
    }
}
