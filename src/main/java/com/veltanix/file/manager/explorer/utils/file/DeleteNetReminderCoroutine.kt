/*
 * Stores false under the remote-connection delete-reminder key only when the user chose no more
 * reminders.
 */
package com.veltanix.file.manager.explorer.utils.file

import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData

internal suspend fun deleteNetReminderCoroutine(noMoreReminder:Boolean) {
    if (noMoreReminder){
        getDataStore2().setData("SP_KEY_DELETE_REMIND_FOR_REMOTE_CONNECTION", false)
    }

}
