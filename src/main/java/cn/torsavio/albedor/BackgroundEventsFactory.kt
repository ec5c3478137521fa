/*
 * Supplies a new BackgroundEvents instance on every invocation rather than a shared one.
 */
package cn.torsavio.albedor

internal object BackgroundEventsFactory : () -> BackgroundEvents {
    override fun invoke() = BackgroundEvents()
}
