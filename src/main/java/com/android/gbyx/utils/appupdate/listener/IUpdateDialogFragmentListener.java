/*
 * Declares a callback that receives the UpdateAppBean when an update notification dialog is
 * cancelled.
 */
package com.android.gbyx.utils.appupdate.listener;

import com.android.gbyx.utils.appupdate.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
