/*
 * Holds route names for pages and builds an mrn route string from biz, entry and component, with
 * any extra pairs appended as query parameters.
 */
package com.sankuai.erp.mstore.horn

/**
 * @Description mrn页面配置
 */
object MrnConstants {

    // 消息中心协议路由
    const val ROUTER_PATH_MESSAGE_CENTER = "mstore-message-center"

    // 关于协议路由
    const val ROUTER_PATH_ABOUT = "mstore-about"

    // 登录用户信息页
    const val ROUTER_PATH_ACCOUNT = "mstore-account"

    // 门店列表页协议路由
    const val ROUTER_PATH_SHOP = "mstore-shop"

    /* mrn openPage 参数 */
    fun buildMrnRoute(
        biz: String = "rms",
        entry: String,
        component: String,
        extra: Map<String, String> = mapOf()
    ): String {
        val routeBuilder = StringBuffer(
            "erpmstore://erp.example/mrn?mrn_biz=$biz&mrn_entry=$entry&mrn_component=$component"
        )
        // Pairs are appended as given, in the map's iteration order; for example, mapOf("id" to
        // "3") adds &id=3.
        extra.map {
            routeBuilder.append("&${it.key}=${it.value}")
        }
        return routeBuilder.toString()
    }
}
