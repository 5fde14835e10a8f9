/*
 * As a singleton Function1, it can be passed wherever a (CalidgeConfigBuilder) -> Unit block is
 * expected.
 */
package app.config4

/**
 * 默认的空配置块，不对 CalidgeConfigBuilder 做任何修改
 */
internal object ConfigBuilderBlock : Function1<CalidgeConfigBuilder, Unit> {
    override fun invoke(builder: CalidgeConfigBuilder) {}
}
