/*
 * Holds one stack frame's caller, file and line, printed as "caller (file:line)".
 */
package cn.torsavio.albedor.logging

class TraceElement {

    var caller: String = ""
    var fileName: String = ""
    var lineNumber: String = "0"

    override fun toString(): String {
        return "$caller ($fileName:$lineNumber)"
    }
}
