/*
 * Role fields that the game fills for submitRoleInfo and pay; each starts null.
 */
package com.torrora.android.sdk.bean

class QGRoleInfo {
    var roleId: String? = null
    var roleName: String? = null
    var roleLevel: String? = null
    var serverId: String? = null
    var serverName: String? = null
}
