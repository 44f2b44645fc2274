package com.galrovio.rastar.data.model

/** 版主角色权限; a null or empty moduleList applies to every module. */
data class RolePermission(val moduleList: List<Int>? = null, val permissions: List<Permission>? = null) {
    data class Permission(val type: Int = 0, val permission: String = "")
}
