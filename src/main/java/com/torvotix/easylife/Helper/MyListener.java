/*
 * Callbacks through which background tasks report download, upload and save results.
 */
package com.torvotix.easylife.Helper;

public interface MyListener {
    void OnDownloadComplete(String result);
    void OnUploadComplete(String result);
    void OnSaveComplete(String result);
}
