/*
 * Derives a full set of text, button, text-field, line, background and cell styles from a
 * GameThemeBase when it is constructed. Each color reads gameThemeBase.display, which picks the
 * palette for the base's current appearance, and puts the same value in both the light and dark
 * slot of its ThemeColor. The properties are initialised only once, so later changes to the base's
 * appearance or palettes are not reflected, and a new GameTheme must be built to pick them up. The
 * properties are mutable, so individual styles can be replaced afterwards.
 */
package cn.torsavio.albedor.entities

class GameTheme(gameThemeBase: GameThemeBase) {
  /**
   * Shares textButtonTitleColor and bold with textButton and differs only in size: 18 against 14.
   */
  var headline: ThemeTitle =
    ThemeTitle(
      fontSize = 18f,
      textColor = ThemeColor(
        light = gameThemeBase.display.textButtonTitleColor,
        dark = gameThemeBase.display.textButtonTitleColor
      ),
      bold = true
    )

  var title: ThemeTitle =
    ThemeTitle(
      fontSize = 18f,
      textColor = ThemeColor(
        light = gameThemeBase.display.titleColor,
        dark = gameThemeBase.display.titleColor
      ),
      bold = true
    )

  var littleTitle: ThemeTitle =
    ThemeTitle(
      fontSize = 16f,
      textColor = ThemeColor(
        light = gameThemeBase.display.littleTitleColor,
        dark = gameThemeBase.display.littleTitleColor
      )
    )

  var descriptionTitle: ThemeTitle =
    ThemeTitle(
      fontSize = 14f,
      textColor = ThemeColor(
        light = gameThemeBase.display.descriptionTitleColor,
        dark = gameThemeBase.display.descriptionTitleColor
      )
    )

  /**
   * Uses the same color as descriptionTitle but is two points smaller: 12 against 14.
   */
  var littleDescriptionTitle: ThemeTitle =
    ThemeTitle(
      fontSize = 12f,
      textColor = ThemeColor(
        light = gameThemeBase.display.descriptionTitleColor,
        dark = gameThemeBase.display.descriptionTitleColor
      )
    )

  var textButton =
    ThemeTitle(
      fontSize = 14f,
      textColor = ThemeColor(
        light = gameThemeBase.display.textButtonTitleColor,
        dark = gameThemeBase.display.textButtonTitleColor
      ),
      bold = true
    )

  /**
   * The label takes highlightLittleTitleColor rather than a button-title color. Its highlight
   * background comes from buttonHighlightBackgroundColor, not from the general
   * highlightBackgroundColor that cell uses.
   */
  var button: ThemeButton =
    ThemeButton(
      fontSize = 16f,
      bold = true,
      textColor = ThemeColor(
        light = gameThemeBase.display.highlightLittleTitleColor,
        dark = gameThemeBase.display.highlightLittleTitleColor
      ),
      backgroundColor = ThemeColor(
        light = gameThemeBase.display.buttonBackgroundColor,
        dark = gameThemeBase.display.buttonBackgroundColor
      ),
      highlightBackgroundColor = ThemeColor(
        light = gameThemeBase.display.buttonHighlightBackgroundColor,
        dark = gameThemeBase.display.buttonHighlightBackgroundColor
      )
    )

  var borderTextField: ThemeBorderTextField =
    ThemeBorderTextField(
      fontSize = 16f,
      textColor = ThemeColor(
        light = gameThemeBase.display.littleTitleColor,
        dark = gameThemeBase.display.littleTitleColor
      ),
      placeholder = ThemeColor(
        light = gameThemeBase.display.descriptionTitleColor,
        dark = gameThemeBase.display.descriptionTitleColor
      ),
      borderColor = ThemeColor(
        light = gameThemeBase.display.textFieldBorderColor,
        dark = gameThemeBase.display.textFieldBorderColor
      ),
      focusBorderColor = ThemeColor(
        light = gameThemeBase.display.focusTextFieldBorderColor,
        dark = gameThemeBase.display.focusTextFieldBorderColor
      )
    )

  /**
   * ThemeLine is built from positional arguments, so their order must match its constructor.
   */
  var splitLine =
    ThemeLine(
      ThemeColor(
        light = gameThemeBase.display.splitLineBackgroundColor,
        dark = gameThemeBase.display.splitLineBackgroundColor
      ),
      1f
    )

  var mainViewBackgroundColor =
    ThemeColor(
      light = gameThemeBase.display.backgroundColor,
      dark = gameThemeBase.display.backgroundColor
    )

  var contentViewBackgroundColor =
    ThemeColor(
      light = gameThemeBase.display.contentBackgroundColor,
      dark = gameThemeBase.display.contentBackgroundColor
    )

  var contentViewAlpha = 0.95f

  /**
   * All eight arguments are positional and five of them are ThemeColor, so reordering ThemeCell's
   * parameters would still compile but would swap colors. The two booleans are passed as false,
   * then true.
   */
  var cell =
    ThemeCell(
      ThemeColor(
        light = gameThemeBase.display.contentBackgroundColor,
        dark = gameThemeBase.display.contentBackgroundColor
      ),
      ThemeColor(
        light = gameThemeBase.display.highlightBackgroundColor,
        dark = gameThemeBase.display.highlightBackgroundColor
      ),
      ThemeColor(
        light = gameThemeBase.display.textButtonTitleColor,
        dark = gameThemeBase.display.textButtonTitleColor
      ),
      16f,
      ThemeColor(
        light = gameThemeBase.display.littleTitleColor,
        dark = gameThemeBase.display.littleTitleColor
      ),
      ThemeColor(
        light = gameThemeBase.display.highlightLittleTitleColor,
        dark = gameThemeBase.display.highlightLittleTitleColor
      ),
      false,
      true
    )

  /**
   * Copied once, so it keeps the appearance the base had at construction even if the base switches
   * later.
   */
  var appearance = gameThemeBase.appearance
}
