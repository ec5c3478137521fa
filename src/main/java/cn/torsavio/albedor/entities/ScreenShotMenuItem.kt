package cn.torsavio.albedor.entities

/**
 * An entry of the screenshot menu: [logo] names its drawable (`albedor_screen_shot_item_<logo>`),
 * [title] is its label.
 */
class ScreenShotMenuItem(val logo: String, val title: String)
