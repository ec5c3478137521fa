/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package cn.torsavio.albedor.entities

abstract class GameConfigBase
