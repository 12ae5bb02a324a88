package com.quavivik.normandy.app.message

import app.core.MessageNotifyView

/**
 * A page that shows whether unread messages wait; registered with MessageUpdateManager.
 */
interface MessageUpdateListener : MessageNotifyView
