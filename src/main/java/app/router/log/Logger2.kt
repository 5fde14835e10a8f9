/*
 * Logging entry point; log as shown does nothing with tag or message.
 */
package app.router.log

object Logger2 {

    var printer: Printer2 = DefaultPrinter()
    fun log(tag: String, msg: String) {}

    interface Printer2
    class DefaultPrinter : Printer2
}
