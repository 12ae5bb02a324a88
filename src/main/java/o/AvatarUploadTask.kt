/*
 * Compresses the file at path in the background step, then in the foreground step passes the
 * returned string, value and holder to AccountAPI.Companion.updateAvatarInfo.
 */
package o

import app.core.Task

class AvatarUploadTask(
    private val path: String,
    private val value: String,
    private val holder: IAPICallback,
    o: Any?,
) : Task<Void, String>(o) {
    override fun onDoInBackground(aVoid: Void): String {
        return CompressImageUtil.compressFile(path)
    }

    override fun onPostExecuteForeground(result: String) {
        AccountAPI.Companion.updateAvatarInfo(AccountAPI.apiClient, value, holder, result)
    }
}
