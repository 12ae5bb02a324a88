/*
 * Adapts a request's outcome for holder: a success result goes to
 * AccountAPI.Companion.handleAvatarUploadResponse together with holder, a failure is handed to
 * holder unchanged, and start and finish do nothing.
 */
package o

class AvatarUploadCallback(
    private val holder: IAPICallback,
) : IAPICallback {
    override fun onRequestStart() {
    }

    override fun onRequestFinish() {
    }

    override fun onRequestSuccess(i: Int, result: String) {
        AccountAPI.Companion.handleAvatarUploadResponse(
            AccountAPI.apiClient,
            result,
            holder,
        )
    }

    override fun onRequestFail(i: Int, s: String?, throwable: Throwable?) {
        holder.onRequestFail(i, s, throwable)
    }
}
