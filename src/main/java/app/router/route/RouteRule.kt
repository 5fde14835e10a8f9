/*
 * Binding of one full path to its class, stored by Router under fullPath.
 */
package app.router.route

@Suppress("MemberVisibilityCanBePrivate", "unused")
data class RouteRule(
        /**
         * 不包含参数的完整路径（带域名）
         */
        val fullPath: String,
        /**
         * 绑定的Activity类型
         */
        val clazz: Class<*>,
)
