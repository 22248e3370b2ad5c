/*
 * Callback pair reporting either a result path or an error message.
 */
package com.quametec.eexpress.courier.camera;

public interface CameraResult {

    public void onSuccess(String path);

    public void onFail(String errorMsg);
}
