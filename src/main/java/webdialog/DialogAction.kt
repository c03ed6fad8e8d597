/*
 * Lists dialog actions, each carrying the path string it maps to.
 */
package webdialog

// Dialog actions served from fb.gg without an API version.
enum class DialogAction(@JvmField val value: String) {
    CONTEXT_CHOOSE("context_choose"),
    JOIN_TOURNAMENT("join_tournament")
}
